/*
 * Holds one training session record bound from JSON by exact field name; subject decodes through
 * the SerializedName codes "1" to "5" of Part2TrainSubject.
 */
package com.zalvino.student.entity;

/**
 * ECC培训过程记录
 */
public class Part2TrainProcessRecord {
    public String id;
    public long starttime;
    public long endtime;
    public long totaltime;
    public long studentid;
    public int vehicle_id;
    public String vehicle_no;
    public int placeid;
    public String placename;
    public int traintype;
    public int level;
    public int finalscore;
    public long createtime;
    public long coach_id;
    public String coach_name;
    public String studentname;

    /**
     * An unknown subject code leaves this null under Gson's enum handling.
     */
    public Part2TrainSubject subject;
}
