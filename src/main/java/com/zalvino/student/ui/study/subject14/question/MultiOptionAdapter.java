/*
 * Option list adapter for multi-choice questions, used both for answering and, in right mode, for
 * showing the correct options. Selection state comes from the base SelectableAdapter, while the
 * answered list recorded by doneAnswer or setAnsweredOption decides which rows show as chosen once
 * the question is answered.
 */
package com.zalvino.student.ui.study.subject14.question;

import android.view.ViewGroup;

import com.xw.common.adapter.SelectableAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultiOptionAdapter extends SelectableAdapter<QuestionOption, OptionViewHolder> implements OptionAdapter {
    private boolean isRightMode = false;
    private boolean isAnswered = false;
    private List<Option> answeredList = new ArrayList<>();
    private float textSizeOffset = 0;

    public MultiOptionAdapter() {
    }
    public MultiOptionAdapter(boolean isRightMode) {
        this.isRightMode = isRightMode;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(parent);
    }

    /**
     * Each row is drawn in one of three states: right mode shows the correct options, otherwise
     * answered or pre-answer data is shown as set by displayAnsweredResult.
     */
    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (isRightMode) {
            holder.setRightData(getItem(position));
        } else {
            if (isAnswered) {
                holder.setAnsweredData(getItem(position));
            } else {
                holder.setPreAnswerData(getItem(position));
            }
        }
        holder.setTextSizeOffset(textSizeOffset);
    }

    @Override
    public void displayAnsweredResult(boolean isAnswered) {
        this.isAnswered = isAnswered;
        notifyDataSetChanged();
    }

    /**
     * Turns the currently selected rows into Option values, stores them and returns the stored
     * list itself, not a copy.
     */
    @Override
    public List<Option> doneAnswer() {
        setAnsweredOption(QuestionUtil.convertOptions(getSelectedItems()));
        return getAnsweredOption();
    }

    @Override
    public List<Option> getAnsweredOption() {
        return answeredList;
    }

    /**
     * Copies the given options into the adapter's own list; null leaves it empty.
     */
    @Override
    public void setAnsweredOption(List<Option> answeredList) {
        this.answeredList.clear();
        if(answeredList != null) {
            this.answeredList.addAll(answeredList);
        }
        notifyDataSetChanged();
    }

    @Override
    public void setTextSizeOffset(float offset) {
        this.textSizeOffset = offset;
        notifyDataSetChanged();
    }

    /**
     * In right mode a row counts as selected when its option is a right one. Otherwise a non-empty
     * answered list first overwrites the base selection for this row, without a notify, so rows
     * match the recorded answer; with an empty list the base selection is used as is.
     */
    @Override
    public boolean isSelected(int position) {
        QuestionOption questionOption = getItem(position);
        boolean selected;
        if(isRightMode) {
            selected = questionOption.right;
        } else {
            if(answeredList != null && answeredList.size() > 0) {
                // 初始化
                setSelectedWithoutNotify(position, answeredList.contains(questionOption.option));
            }
            selected = super.isSelected(position);
        }
        return selected;
    }
}
