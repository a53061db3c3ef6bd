/*
 * Declares the contract for loading a named question set and sending back its answers.
 */
package com.xw.dsp.paper;

import com.xw.dsp.module.Question;

import java.util.List;

public interface QuestionOperation {
    List<Question> getQuestions(String questionName);

    void sentAnswers(List<Question> questionList, String questionName);

}
