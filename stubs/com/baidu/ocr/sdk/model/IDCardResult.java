// Stand-in for the Baidu OCR SDK: the fields read from an ID card photo.
package com.baidu.ocr.sdk.model;

/**
 * Nothing sets these fields here, so each getter gives null or 0; the Baidu SDK fills them from
 * its recognition reply.
 */
public class IDCardResult {
    private String idCardSide;
    private int direction;
    private int wordsResultNumber;
    private Word name;
    private Word gender;
    private Word address;
    private Word idNumber;
    private Word birthday;
    private Word ethnic;
    private Word signDate;
    private Word expiryDate;
    private Word issueAuthority;

    public String getIdCardSide() {
        return idCardSide;
    }

    public int getDirection() {
        return direction;
    }

    public int getWordsResultNumber() {
        return wordsResultNumber;
    }

    public Word getName() {
        return name;
    }

    public Word getGender() {
        return gender;
    }

    public Word getAddress() {
        return address;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getSignDate() {
        return signDate;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }

    public Word getIssueAuthority() {
        return issueAuthority;
    }
}
