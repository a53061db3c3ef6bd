/*
 * Computes the SHA-1 digest of a file by streaming it through MessageDigest, and returns it as 40
 * lower-case hex characters.
 */
package com.xw.lib.install;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of files, as lower-case hex, to check downloaded packages against their file key.
 */
public class SHA1Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String sumFile(String path) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is rethrown as IOException, so callers handle one exception
            // type.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            // Closed in finally, so a failed read still releases the file.
            in.close();
        }
        byte[] sum = digest.digest();
        char[] hex = new char[sum.length * 2];
        for (int i = 0; i < sum.length; i++) {
            // Each byte becomes two chars, high nibble first; the mask drops sign extension, e.g.
            // byte 0xAF (-81) >> 4 is -6, & 0x0f gives 10 ('a'), and the low nibble 15 gives 'f'.
            hex[i * 2] = HEX[(sum[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX[sum[i] & 0x0f];
        }
        return new String(hex);
    }
}
