/*
 * Names a deduction point and its count label; the one-argument constructor starts the label at
 * "0次".
 */
package com.zalvino.student.entity;

/**
 * 扣分点
 */
public class DeductionPoint {

    public String name;
    public String times;

    public DeductionPoint() {
    }

    public DeductionPoint(String name) {
        this.name = name;
        this.times = "0次";
    }
}
