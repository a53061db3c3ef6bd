/*
 * Configures practice over a fixed list of question ids and fetches those questions asynchronously
 * by id. It keeps the exercise defaults: start at 0, nothing restored and no chapter split. It
 * uses a constant entry id of "0" and turns off study-hour upload regardless of the train type.
 */
package com.elbevio.student.ui.study.subject14.config;

import android.content.Context;

import com.elbevio.student.ui.study.subject14.question.UighurQuestionUtil;
import com.zalvino.student.entity.Subject;

import java.util.List;

/**
 * <pre>
 * @Description
 *      收藏和错误的题目的question config
 * </pre>
 **/
public class UighurCollectionQuestionConfig extends UighurDefaultQConfig {


    private Subject subject;
    private List<String> idList;

    public UighurCollectionQuestionConfig(Subject subject, List<String> idList) {
        this.subject = subject;
        this.idList = idList;
    }

    @Override
    public String getEntryId() {
        return "0";
    }

    @Override
    public Subject getSubject() {
        return subject;
    }

    @Override
    public void getQuestions(Context context, UighurQuestionUtil.QueryQuestionCallback callback) {
        UighurQuestionUtil.asyncGetQuestionsById(context, idList, callback);
    }

    @Override
    public boolean needUploadStudyHour() {
        return false;
    }
}
