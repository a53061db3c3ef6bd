/*
 * Host callback that receives each answered question with its index and result, and reports the
 * current index.
 */
package com.elbevio.student.ui.study.subject14.setting;

import com.elbevio.student.ui.study.subject14.question.UighurQuestion;

public interface OnUighurQFragmentListener {
    //答题
    void onAnswerQuestion(UighurQuestion question, int position, boolean isRight);
    //返回当前的题目的索引
    int getCurrentPosition();
}
