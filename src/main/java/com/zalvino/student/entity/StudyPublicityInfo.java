/*
 * Carries a session's publicity media (images, intro text, cover, video and logo), read by field
 * name because no key is renamed.
 */
package com.zalvino.student.entity;

import java.io.Serializable;

/**
 * 环节公示信息
 */
public class StudyPublicityInfo  implements Serializable{

    public String id;
    /**
     * 图片
     */
    public String[] images;
    /**
     * 图文简介
     */
    public String introduce;
    /**
     * 封面
     */
    public String thumbnail;
    /**
     * 视频
     */
    public String video;
    /**
     * 图标
     */
    public String logo;
}
