package com.zalvino.student.entity;

// 视频关联数据
public class VideoRelateData extends StudyVideoData {
}
