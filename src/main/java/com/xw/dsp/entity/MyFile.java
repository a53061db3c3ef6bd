/*
 * Wraps the server id of an uploaded file; the id can't change after construction.
 */
package com.xw.dsp.entity;

/**
 * 已上传的文件，只记它在服务器上的编号
 */
public class MyFile {
    private int id;// 文件编号

    public MyFile(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
