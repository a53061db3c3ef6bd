/*
 * Host callbacks giving the pager's current index and receiving each graded answer.
 */
package com.zalvino.student.ui.study.subject14.question;

public interface OnQuestionFragmentListener {
    int getCurrentPosition();
    void onAnswerQuestion(Question question, int position, boolean isRight);
}
