/*
 * Single-choice adapter over a question's options, binding each row through UighurOptionViewHolder
 * according to three phases: right-answer mode, answered, or not yet answered. doneAnswer turns
 * the current selection into answeredOption, and getAnsweredOption and setAnsweredOption exchange
 * it as a list of zero or one Option. isSelected is overridden so rows show either the correct
 * options or the stored answer instead of only the live selection.
 */
package com.elbevio.student.ui.study.subject14;

import android.view.ViewGroup;

import com.xw.common.adapter.SingleSelectableAdapter;
import com.zalvino.student.ui.study.subject14.question.Option;
import com.zalvino.student.ui.study.subject14.question.OptionAdapter;
import com.zalvino.student.ui.study.subject14.question.QuestionOption;

import java.util.ArrayList;
import java.util.List;

public class UighurSingleOptionAdapter extends SingleSelectableAdapter<QuestionOption, UighurOptionViewHolder> implements OptionAdapter {

    public UighurSingleOptionAdapter() {

    }

    /**
     * In right mode rows are styled and selected from each option's right flag, whatever the user
     * picked.
     */
    public UighurSingleOptionAdapter(boolean isRightMode) {
        this.isRightMode = isRightMode;
    }

    private boolean isAnswered = false;
    private boolean isRightMode = false;
    private Option answeredOption = null;
    /**
     * Kept here so rows bound later, including recycled ones, get the same size offset.
     */
    private float textSizeOffset = 0;

    @Override
    public UighurOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UighurOptionViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(UighurOptionViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Right mode wins over the answered flag; only when both are false is the row shown as
        // still answerable.
        if (isRightMode) {
            holder.setRightData(getItem(position));
        } else if(isAnswered){
            holder.setAnsweredData(getItem(position));
        }else {
            holder.setPreAnswerData(getItem(position));
        }

        // Applied on every bind, because a recycled holder may have been sized with an older
        // offset.
        holder.setTextSizeOffset(textSizeOffset);
    }

    @Override
    public void displayAnsweredResult(boolean isAnswered) {
        this.isAnswered = isAnswered;
        notifyDataSetChanged();
    }

    @Override
    public List<Option> doneAnswer() {
        // No selection leaves answeredOption null, so the returned list is empty.
        if (getSelectedItem() != null) {
            answeredOption = getSelectedItem().option;
        } else {
            answeredOption = null;
        }
        return getAnsweredOption();
    }

    /**
     * 获取做出的答案
     */
    @Override
    public List<Option> getAnsweredOption() {
        // A new list each call, with zero or one element, because only one option can be chosen.
        List<Option> options = new ArrayList<Option>();
        if (answeredOption != null)
            options.add(answeredOption);
        return options;
    }

    @Override
    public void setAnsweredOption(List<Option> options) {
        // Null or empty input clears the answer; from a longer list only the first element is
        // kept.
        answeredOption = null;
        if (options != null && options.size()>0)
            answeredOption = options.get(0);
        notifyDataSetChanged();
    }

    @Override
    public void setTextSizeOffset(float sizeOffset) {
        this.textSizeOffset = sizeOffset;
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelected(int position) {
        if (isRightMode) {
            // In right mode a row counts as selected exactly when its option is right.
            return getItem(position).right;
        } else {
            // A stored answer overrides the live selection: with answeredOption B and rows A, B,
            // C, only row B ends up selected. The setter that does not notify is used because this
            // runs while rows are being bound.
            if (answeredOption != null)
                setSelectedWithoutNotify(position, answeredOption.equals(getItem(position).option));
            return super.isSelected(position);
        }
    }

}
