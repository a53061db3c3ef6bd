/*
 * Lets the pager adapter push mode and text-size changes to live pages.
 */
package com.zalvino.student.ui.study.subject14.question;

public interface QuestionFragmentInterface {
    public void setupMode(boolean isStudyMode);
    public void setTextSizeOffset(float offset);
}
