/*
 * Sets up practice over a given list of question ids. getQuestions passes the ids unchanged to
 * QuestionUtil.asyncGetQuestionsByTopicId, and the entry id is the constant "0". Study hours are
 * never uploaded, while answer recording still follows the train-type check inherited from
 * DefaultQuestionConfig.
 */
package com.zalvino.student.ui.study.subject14.config;

import android.content.Context;

import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.study.subject14.question.QuestionUtil;

import java.util.List;

public class CollectionQuestionConfig extends DefaultQuestionConfig {

    private Subject subject;
    private List<Integer> idList;

    public CollectionQuestionConfig(Subject subject, List<Integer> idList) {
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
    public boolean needUploadStudyHour() {
        return false;
    }//study hour不记录

    @Override
    public void getQuestions(Context context, QuestionUtil.QueryQuestionCallback callback) {
        QuestionUtil.asyncGetQuestionsByTopicId(context, idList, callback);
    }
}
