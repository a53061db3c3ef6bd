/*
 * Operations the fragment uses on an option adapter to record answers, show results and resize
 * text.
 */
package com.zalvino.student.ui.study.subject14.question;

import java.util.List;

public interface OptionAdapter {
    void displayAnsweredResult(boolean isAnswered);
    List<Option> doneAnswer();
    List<Option> getAnsweredOption();
    void setAnsweredOption(List<Option> answeredList);
    void setTextSizeOffset(float offset);
}
