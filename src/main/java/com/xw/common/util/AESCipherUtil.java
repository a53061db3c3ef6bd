/*
 * Encrypts and decrypts strings with AES in CBC mode under a fixed key built from a UTF-8 string.
 * encrypt draws a fresh IV for each call and puts it in front of the cipher text before Base64
 * encoding. decrypt splits the decoded bytes after the first 16 to recover the IV. Both methods
 * pass any cipher failure on to the caller.
 */
package com.xw.common.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with the app's key. The output is Base64 of a random 16-byte IV followed by the
 * cipher text, so the same text encrypts differently each time.
 */
public class AESCipherUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "xw.common.aes.k1".getBytes(UTF_8);
    private static final int IV_LENGTH = 16;

    public static String encrypt(String src) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(src.getBytes(UTF_8));
        // The layout is IV then cipher text: 5 bytes of text pad to one 16-byte block, giving 32
        // bytes in all, which is 44 Base64 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String src) throws Exception {
        byte[] in = Base64.decode(src, Base64.NO_WRAP);
        // At least one cipher block must follow the IV, so a decoded length of 16 or less cannot
        // be valid.
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF_8);
    }
}
