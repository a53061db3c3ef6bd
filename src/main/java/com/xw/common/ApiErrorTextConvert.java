package com.xw.common;

/**
 * Text shown for an error the server reports: its own message, or the code when it sent none.
 */
public class ApiErrorTextConvert {

    public static String getServerErrorText(int errCode, String message) {
        if (message != null && message.trim().length() > 0) {
            return message;
        }
        return "服务器异常（" + errCode + "）";
    }
}
