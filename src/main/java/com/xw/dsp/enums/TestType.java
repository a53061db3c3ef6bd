package com.xw.dsp.enums;

public enum TestType {
    //章节练习 错题练习 全真模拟 视频学习 自主评测
    章节练习,错题练习,全真模拟,视频学习,自主评测;
}
