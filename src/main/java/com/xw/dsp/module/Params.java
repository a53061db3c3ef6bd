/*
 * One page of a flip view: a background resource, and a flag that starts true and that callers
 * clear through setFirstSetPrimary.
 */
package com.xw.dsp.module;

/**
 * 翻页图的一页：背景图资源，以及这一页是否还没当过当前页
 */
public class Params {
    private int res;// 背景图资源
    private boolean firstSetPrimary = true;// 还没当过当前页

    public int getRes() {
        return res;
    }

    public boolean isFirstSetPrimary() {
        return firstSetPrimary;
    }

    public void setFirstSetPrimary(boolean firstSetPrimary) {
        this.firstSetPrimary = firstSetPrimary;
    }
}
