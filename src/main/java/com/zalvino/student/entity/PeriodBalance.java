package com.zalvino.student.entity;

/**
 * 学员剩余学时
 */
public class PeriodBalance {
    /**
     * 科目一剩余学时
     */
    public int p1balance;
    /**
     * 科目二剩余学时
     */
    public int p2balance;
    /**
     * 科目三剩余学时
     */
    public int p3balance;
    /**
     * 科目四剩余学时
     */
    public int p4balance;
}
