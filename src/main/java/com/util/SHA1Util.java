package com.util;

import java.io.IOException;

/**
 * 文件的 SHA-1 摘要（小写十六进制），用于校验下载的安装包和增量包；与 com.xw.lib.install.SHA1Util 同一算法
 */
public class SHA1Util {

    public static String sumFile(String path) throws IOException {
        return com.xw.lib.install.SHA1Util.sumFile(path);
    }
}
