/*
 * Pairs an uploaded photo with its place in a training record; only the file can be read back.
 */
package com.xw.dsp.entity;

/**
 * 学时记录里的一张照片：上传后的文件和它在记录里的次序（0 开始的照片，1 结束的照片）
 */
public class Pics {
    private MyFile file;// 照片文件
    private int order;// 次序

    public Pics(MyFile file, int order) {
        this.file = file;
        this.order = order;
    }

    public MyFile getFile() {
        return file;
    }
}
