/*
 * Holds one exam material video bound from JSON by exact field name; it mirrors Part3ExamArticle
 * except that uri takes the place of detailurl.
 */
package com.zalvino.student.entity;

import java.util.List;

/**
 * 三分部考试资料--视频类
 */

public class Part3ExamVideo {
    public String id;

    public String title;

    public String description;

    /**
     * 内容视频地址
     */
    public String uri;

    /**
     * 图片地址
     */
    public List<String> images;
    /**
     * The status and type codes below stay raw integers, with no enum decoding.
     */
    public int enable;
    public String org_name;
    public int sub_type;
    public long createtime;
    public long updatetime;
    public long pass_count;
    public long view_count;
    public int region;
    public String remark;
    public int source_type;
}
