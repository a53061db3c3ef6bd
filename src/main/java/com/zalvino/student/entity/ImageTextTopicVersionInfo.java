package com.zalvino.student.entity;

/**
 * 图文题版本
 */
public class ImageTextTopicVersionInfo {

    /**
     * 版本信息
     */
    public String version = "";
    /***
     * 准驾车型
     *
     */
    public String trainType;

}
