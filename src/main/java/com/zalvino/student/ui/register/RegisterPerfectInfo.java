/*
 * Serializable holder of registration details: apply type, previous licence type, number and date,
 * liveCardNo, liveCardExpired, two address strings and a photo URL.
 */
package com.zalvino.student.ui.register;

import com.zalvino.ui.student.details.entity.LicenseType;

import java.io.Serializable;

public class RegisterPerfectInfo implements Serializable {
    public ApplyLicenseType applyType;
    public LicenseType lastLicenseType;
    public String lastLicenseNo;
    public String lastLicenseDate;
    public String liveCardNo;
    public String liveCardExpired;
    public String addressSimple;
    public String addressDetail;
    public String photoUrl;
}
