/*
 * Graduation history payload with application and graduation dates, total learn times, per-subject
 * p1 to p4 times, coach and license type, all matched to JSON keys by name.
 */
package com.zalvino.student.entity;

import java.util.List;

public class JourneyEventGraduation {

    public long id;
    public List<String> images;
    public long applydate;
    public long graduationdate;
    public int learntimes;
    public int p1times;
    public int p2times;
    public int p3times;
    public int p4times;
    public String coachname;
    public String traintype;

}
