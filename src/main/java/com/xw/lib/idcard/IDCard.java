/*
 * Holds ID-card fields recognized by the OCR SDK as plain serializable objects. convertToFront
 * copies name, sex, address, number, birthday, ethnicity, direction and field count into
 * IDCardFront. convertToBack copies the issue and expiry dates and the issuing authority into
 * IDCardBack. IDCardHelper chooses the converter from the side the result reports.
 */
package com.xw.lib.idcard;

import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.Serializable;

/**
 *
 * 身份证信息描述
 *
 */
public class IDCard implements Serializable {
    public static IDCardFront convertToFront(IDCardResult result) {
        IDCardFront front = new IDCardFront();
        // Appending an empty string turns each value into a String. A null field becomes the text
        // null rather than a null reference, so these fields are never null, but callers must
        // treat that text as missing.
        front.name = result.getName() + "";
        front.sex = result.getGender() + "";
        front.address = result.getAddress() + "";
        front.idNumber = result.getIdNumber() + "";
        front.birthday = result.getBirthday() + "";
        front.ethnic = result.getEthnic() + "";
        front.wordsResultNumber = result.getWordsResultNumber();
        front.direction = result.getDirection();
        return front;
    }

    /**
     * Uses the same empty-string append, so a missing date or authority also becomes the text
     * null.
     */
    public static IDCardBack convertToBack(IDCardResult result) {
        IDCardBack back = new IDCardBack();
        back.signDate = result.getSignDate() + "";
        back.expiryDate = result.getExpiryDate() + "";
        back.issueAuthority = result.getIssueAuthority() + "";
        return back;
    }

    public static class IDCardFront extends IDCard {
        public String name;
        public String sex;
        public String address;
        public String idNumber;
        public String birthday;
        public String ethnic;
        /**
         * 图片方向
         */
        public int direction = 0;
        /**
         * 表示识别返回结果中的关键信息字段数量。
         */
        public int wordsResultNumber;

        @Override
        public String toString() {
            return "IDCardFront{" +
                    "name='" + name + '\'' +
                    ", sex='" + sex + '\'' +
                    ", address='" + address + '\'' +
                    ", idNumber='" + idNumber + '\'' +
                    ", birthday='" + birthday + '\'' +
                    ", ethnic='" + ethnic + '\'' +
                    ", wordsResultNumber=" + wordsResultNumber +
                    ", direction=" + direction +
                    '}';
        }
    }


    public static class IDCardBack extends IDCard {
        public String signDate;
        public String expiryDate;
        public String issueAuthority;

        @Override
        public String toString() {
            return "IDCardBack{" +
                    "signDate='" + signDate + '\'' +
                    ", expiryDate='" + expiryDate + '\'' +
                    ", issueAuthority='" + issueAuthority + '\'' +
                    '}';
        }
    }
}
