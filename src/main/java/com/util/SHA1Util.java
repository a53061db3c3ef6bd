package com.util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的 SHA-1 摘要（小写十六进制），用于校验下载的安装包和增量包；与 com.xw.lib.install.SHA1Util 同一算法；
 * 文本的 SHA-1 摘要用于请求签名
 */
public class SHA1Util {

    public static String sumFile(String path) throws IOException {
        return com.xw.lib.install.SHA1Util.sumFile(path);
    }

    /**
     * 文本（UTF-8）的 SHA-1 摘要，小写十六进制
     */
    public static String sum(String text) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] sum = digest.digest(text.getBytes(Charset.forName("UTF-8")));
        StringBuilder hex = new StringBuilder(sum.length * 2);
        for (byte b : sum) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
