/*
 * Holds one mock exam result: when, where, which map, time used and score.
 */
package com.zalvino.student.entity;

public class MockExamRecord {
    public long createtime;
    public String placename;
    public String mapname;
    public int usetime;
    public short score;
}
