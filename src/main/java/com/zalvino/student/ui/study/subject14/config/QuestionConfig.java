/*
 * Contract for a question screen's settings: an entry id, a subject, whether to record answers and
 * upload study hours, and an asynchronous question load reported through a callback. Because it is
 * Serializable, the fields of any implementation must be serializable too.
 */
package com.zalvino.student.ui.study.subject14.config;

import android.content.Context;

import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.study.subject14.question.QuestionUtil;

import java.io.Serializable;

/**
 * 获取问题\记录答案并上传studyhour\拿到科目类型等
 */
public interface QuestionConfig extends Serializable {

    String getEntryId();

    Subject getSubject();

    boolean needRecordQuestion();  // 是否需要记录做题情况

    boolean needUploadStudyHour(); // 是否需要上传学时

    void getQuestions(Context context, QuestionUtil.QueryQuestionCallback callback);
}
