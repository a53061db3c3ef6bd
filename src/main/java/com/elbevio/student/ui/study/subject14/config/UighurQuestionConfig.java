/*
 * Declares what a question panel asks of its configuration: an entry id, the subject, whether to
 * record questions and upload study hours, and an asynchronous question fetch that reports back
 * through a callback.
 */
package com.elbevio.student.ui.study.subject14.config;

import android.content.Context;

import com.elbevio.student.ui.study.subject14.question.UighurQuestionUtil;
import com.zalvino.student.entity.Subject;

import java.io.Serializable;

/**
 * <pre>
 * @Description
 *      题目需要的相关的配置信息
 *
 * </pre>
 **/
public interface UighurQuestionConfig extends Serializable {

    String getEntryId();

    boolean needRecordQuestion();

    /**
     * subject info
     *
     * @return
     */
    Subject getSubject();

    void getQuestions(Context context, UighurQuestionUtil.QueryQuestionCallback callback);

    /**
     * 是否需要上传学时
     *
     * @return
     */
    boolean needUploadStudyHour();
}
