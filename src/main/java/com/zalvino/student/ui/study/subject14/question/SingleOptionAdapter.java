/*
 * Adapter for the options of a single-choice question. It shows each option in one of three modes:
 * right mode, which marks the correct options; answered mode, which shows the result; and
 * pre-answer mode. doneAnswer copies the base class's live selection into answeredOption, and the
 * answered option is exposed as a list of zero or one elements. isSelected keeps the base class's
 * selection in line with that stored option.
 */
package com.zalvino.student.ui.study.subject14.question;

import android.view.ViewGroup;

import com.xw.common.adapter.SingleSelectableAdapter;

import java.util.ArrayList;
import java.util.List;

public class SingleOptionAdapter extends SingleSelectableAdapter<QuestionOption, OptionViewHolder> implements
        OptionAdapter {
    private boolean isRightMode = false; //是否是显示正确答案的界面
    private boolean isAnswered = false; //显示答题结果
    /**
     * The committed answer, separate from the live selection until doneAnswer or setAnsweredOption
     * sets it.
     */
    private Option answeredOption = null;
    private float textSizeOffset = 0;

    public SingleOptionAdapter() {

    }

    public SingleOptionAdapter(boolean isRightMode) {
        this.isRightMode = isRightMode;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        // Right mode takes precedence over the answered flag, so displayAnsweredResult has no
        // visible effect in right mode.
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
        this.notifyDataSetChanged();
    }

    @Override
    public List<Option> doneAnswer() {
        if (getSelectedItem() != null) {
            answeredOption = getSelectedItem().option;
        } else {
            answeredOption = null;
        }
        return getAnsweredOption();
    }

    @Override
    public List<Option> getAnsweredOption() {
        List<Option> result = new ArrayList<>();
        if (answeredOption != null) {
            result.add(answeredOption);
        }
        return result;
    }

    @Override
    public void setAnsweredOption(List<Option> optionList) {
        answeredOption = null;

        // Only the first element is used; a null or empty list clears the stored answer.
        if (optionList != null && optionList.size() > 0) {
            answeredOption = optionList.get(0);
        }

        notifyDataSetChanged();
    }

    @Override
    public void setTextSizeOffset(float textSizeOffset) {
        this.textSizeOffset = textSizeOffset;

        notifyDataSetChanged();
    }

    @Override
    public boolean isSelected(int position) {

        // Right mode reports each option's right flag and leaves the base selection alone.
        // Otherwise, a stored answer overwrites this position's selection before the base class
        // answers.
        if (isRightMode) {
            QuestionOption answer = getItem(position);
            return answer.right;
        }

        if (answeredOption != null) {
            setSelectedWithoutNotify(position, answeredOption.equals(getItem(position).option));
        }

        return super.isSelected(position);
    }
}
