package com.zalvino.student.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程学习进度
 */
public class LessonProgress implements Serializable {
    /**
     * 课程ID
     */
    public String lessonId;
    /**
     * 已学完的资源ID列表
     */
    public ArrayList<String> learnedResourceIds;
    /**
     * 总的资源ID列表
     */
    public ArrayList<String> totalResourceIds;
    /**
     * 已学完的业务ID列表
     */
    public ArrayList<Integer> learnedBusinessIds;
}
