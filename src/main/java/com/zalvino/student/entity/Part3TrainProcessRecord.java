/*
 * Holds one lane training record as JSON-bound fields; Part3TrainRecordDetail extends it, so
 * renaming a field here also changes which JSON key the detail reads.
 */
package com.zalvino.student.entity;

/**
 * 车道培训过程记录
 */
public class Part3TrainProcessRecord {
    public String id;
    /**
     * 开始时间
     */
    public long starttime;
    public long endtime;

    /**
     * 训练总时间
     */
    public long totaltime;
    public String mapid;
    public String mapname;
    public long studentid;
    public int vehicle_id;
    public String vehicle_no;

    public int linecfgid;

    public int traintype;
    public int level;
    public int finalscore;
    public long createtime;
    public long coach_id;
    public String coach_name;
    public String studentname;

}
