/*
 * Implements QuestionOperation without data: getQuestions returns a new empty list, which it also
 * stores in questionList, and sentAnswers does nothing.
 */
package com.xw.dsp.paper;

import com.xw.dsp.module.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据的加载与发送（空实现）。
 *
 */
public class QuestionOperationImp implements QuestionOperation {

    private List<Question> questionList;

    private List<Question> answerList;

    @Override
    public List<Question> getQuestions(String questionName) {
        questionList = new ArrayList<Question>();

        return questionList;
    }

    @Override
    public void sentAnswers(List<Question> queList, String questionName) {

    }

}
