/*
 * Encrypts a string with an RSA public key built from hex modulus and exponent and returns the
 * ciphertext as lower-case hex, or null on any failure.
 */
package com.xw.ext.http.retrofit.api.rsa;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密：公钥由十六进制的指数与模数给出，密文以十六进制返回
 */
public class SecurityRSA {

    /**
     * @param data     明文
     * @param exponent 公钥指数（十六进制）
     * @param modulus  公钥模数（十六进制）
     * @return 十六进制密文（RSA/ECB/PKCS1Padding），失败时为 null
     */
    public static String encrypt_hex(String data, String exponent, String modulus) {
        try {
            RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16));
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // With PKCS1 padding the UTF-8 bytes may be at most the key length minus 11, e.g. 117
            // bytes for a 1024-bit key; longer input fails and returns null.
            byte[] encrypted = cipher.doFinal(data.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(encrypted.length * 2);
            for (byte b : encrypted) {
                // Masking with 0xff keeps negative bytes as two digits, e.g. -1 gives ff; the
                // result is twice the key length in bytes.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
