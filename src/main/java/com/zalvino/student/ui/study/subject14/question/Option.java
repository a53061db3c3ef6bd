/*
 * Four answer letters, each able to style an option row's root view and letter text for the
 * normal, right and wrong states. A letter shows as its name until a right or wrong icon replaces
 * the text.
 */
package com.zalvino.student.ui.study.subject14.question;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.student.R;

public enum Option {
    A,B,C,D;
    public static final boolean RIGNT = true, NORMAL = false;
    /**
     * Resets the row to the normal background and shows the letter; the transparent background
     * removes any icon left by an earlier state.
     */
    public void setIntoText(ViewGroup root, TextView textView, boolean selected) {
        root.setBackgroundResource(R.drawable.student__selectable_question_normal);
        textView.setText(this.name());
        textView.setBackgroundColor(Color.TRANSPARENT);
        root.setSelected(selected);
    }
    /**
     * Right-answer styling: answered rows swap the letter for the right icon, unanswered ones keep
     * the letter; both get the right text colour and are marked selected only when answered.
     */
    public void setAnsweredRightText(ViewGroup root, TextView textView, boolean isAnswered) {
        root.setBackgroundResource(R.drawable.student__selectable_question_right);
        if (isAnswered) {
            setRightOption(textView);
        } else {
            textView.setText(this.name());
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
        textView.setTextColor(textView.getResources().getColor(R.color.student__question_option_right));
        root.setSelected(isAnswered);
    }

    public void setRightOption(TextView textView) {
        textView.setText("");
        textView.setBackgroundResource(R.drawable.student__icon_question_right);
    }

    public void setWrongOption(TextView textView) {
        textView.setText("");
        textView.setBackgroundResource(R.drawable.student__icon_question_wrong);
    }

    /**
     * Wrong-answer counterpart of setAnsweredRightText, using the wrong background and icon; it
     * leaves the text colour as it was.
     */
    public void setAnsweredNormalText(ViewGroup root, TextView textView, boolean isAnswered) {
        root.setBackgroundResource(R.drawable.student__selectable_question_wrong);
        if(isAnswered) {
            setWrongOption(textView);
        }else {
            textView.setText(this.name());
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
        root.setSelected(isAnswered);
    }
}
