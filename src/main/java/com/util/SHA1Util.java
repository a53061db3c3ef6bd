package com.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的 SHA-1 摘要（小写十六进制），用于校验下载的安装包和增量包
 */
public class SHA1Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String sumFile(String path) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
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
            in.close();
        }
        byte[] sum = digest.digest();
        char[] hex = new char[sum.length * 2];
        for (int i = 0; i < sum.length; i++) {
            hex[i * 2] = HEX[(sum[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX[sum[i] & 0x0f];
        }
        return new String(hex);
    }
}
