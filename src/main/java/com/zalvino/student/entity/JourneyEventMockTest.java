/*
 * Mock-exam history payload with the subject phase, score, question count, time used and creation
 * time; its id is a String, unlike the long ids of the drop-out, enroll and graduation payloads.
 */
package com.zalvino.student.entity;

import com.zalvino.ui.student.details.entity.Phase;

import java.util.List;

public class JourneyEventMockTest {

    public String id;
    public List<String> images;
    public Phase part;//模拟考科目
    public int score;//模拟考分数
    public String traintype;//准驾车型
    public int tpcount;
    public int usetime;
    public long createtime;

}
