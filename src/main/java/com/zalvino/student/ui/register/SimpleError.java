/*
 * Maps a recognition failure code to a short user message; codes not listed get the generic
 * failure text.
 */
package com.zalvino.student.ui.register;

public class SimpleError {

    public static String getErrorMsg(int code) {
        if (code == 216633) {
            return "图片无法识别";
        } else if (code == 216600 || code == 216601) {
            return "身份证不合法";
        } else {
            return "识别失败";
        }
    }
}
