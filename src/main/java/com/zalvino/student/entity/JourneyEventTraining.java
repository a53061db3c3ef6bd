/*
 * Holds one training entry of a student journey as plain public fields, filled by exact field name
 * from JSON or set directly; it has no logic, and traintype and subjectpart are read as the
 * LicenseType and Phase enums.
 */
package com.zalvino.student.entity;

import com.zalvino.ui.student.details.entity.LicenseType;
import com.zalvino.ui.student.details.entity.Phase;

import java.util.List;

public class JourneyEventTraining {
    public String id;

    public long starttime;

    public long endtime;

    public int duration;

    public String message;

    public List<String> images;

    public int schooltime;

    public float durntime;

    public int mileage;

    public int avevelocity;

    public float validtime;

    public int validmaxmil;

    public String platno;

    public LicenseType traintype;

    public int coursetype;

    public Phase subjectpart;

    public String recnum;

    public String coachname;

    public long createtime;
}
