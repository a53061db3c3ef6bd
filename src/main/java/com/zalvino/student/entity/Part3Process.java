/*
 * Holds one lane training process as JSON-bound fields with start, end and total time, map,
 * vehicle, level, score and coach; its field set matches Part3TrainProcessRecord one for one.
 */
package com.zalvino.student.entity;

/**
 * 车道培训过程实体
 */

public class Part3Process {
    public String id;

    /**
     * 开始时间
     */
    public long starttime;
    /**
     * 结束时间
     */
    public long endtime;
    /**
     * 训练总时间
     */
    public long totaltime;
    /**
     * 地图ID
     */
    public String mapid;
    /**
     * 区域名称
     */
    public String mapname;
    public long studentid;
    /**
     * 车辆id
     */
    public int vehicle_id;
    /**
     * 车辆号牌
     */
    public String vehicle_no;
    /**
     * 车道配置id
     */
    public int linecfgid;

    /**
     * traintype stays a raw int here, not decoded to LicenseType as in JourneyEventTraining.
     */
    public int traintype;

    /**
     * 摸底等级
     */
    public int level;

    /**
     * 最终成绩
     */
    public int finalscore;

    /**
     * 最后更新时间
     */
    public long createtime;

    public long coach_id;
    public String coach_name;
    public String studentname;

}
