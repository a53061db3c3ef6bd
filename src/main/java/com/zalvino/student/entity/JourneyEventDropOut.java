/*
 * Drop-out history payload whose field names match the lower-case JSON keys; the dates are raw
 * longs that are not converted here.
 */
package com.zalvino.student.entity;

import java.util.List;

public class JourneyEventDropOut {

    public long id;
    public List<String> images;
    public long applydate;
    public long dropouttime;
    public int learntimes;
    public String coachname;
    public String traintype;

}
