/*
 * Carries only the integer id of one wrong question, zero until set.
 */
package com.zalvino.student.api.data;

/**
 * 描述：一道错题
 */
public class ErrorQuestion {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
