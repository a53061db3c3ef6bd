/*
 * Binds one answer choice of a question into a list row: the choice's text, its optional image,
 * and a lettered icon whose look depends on whether the question has been answered and whether
 * this choice is a correct one. A SelectableAdapter drives the holder. setData fills the content,
 * and setSelected marks the icon background. One of setPreAnswerData, setAnsweredData or
 * setRightData then styles the icon, passing the icon text view's own selected state to the
 * Option. setTextSizeOffset rescales both text views through one TextSizeHelper and resizes the
 * icon square to match.
 */
package com.zalvino.student.ui.study.subject14.question;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.adapter.SelectableAdapter;
import com.xw.common.util.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.ui.study.subject14.setting.TextSizeHelper;
import com.zalvino.student.util.GlideHelper;

class OptionViewHolder extends SelectableAdapter.SelectableViewHolder<QuestionOption>{
    /**
     * Holds the text views registered in the constructor, so one offset call resizes all of them
     * together.
     */
    private TextSizeHelper textSizeHelper = new TextSizeHelper();

    private TextView tvOptionIcon;
    private ViewGroup layIconBg;
    private TextView tvOptionText;
    private ImageView ivOptionImg;

    public OptionViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_question_option, parent, false));

        tvOptionIcon = (TextView) itemView.findViewById(R.id.tv_option_icon);
        layIconBg = (ViewGroup) itemView.findViewById(R.id.lay_icon_bg);
        tvOptionText = (TextView) itemView.findViewById(R.id.tv_option_text);
        ivOptionImg = (ImageView) itemView.findViewById(R.id.iv_option_img);

        // Only these two views are registered, so text-size changes reach the icon letter and the
        // option text and no other view in the row.
        textSizeHelper.add(tvOptionIcon);
        textSizeHelper.add(tvOptionText);
    }

    @Override
    public void setData(QuestionOption data) {
        setContent(data);
    }

    private void setContent(QuestionOption data) {
        TextViewUtils.setTextOrGone(tvOptionText, data.content);

        // Both branches set visibility because holders are reused: a row that showed an image must
        // hide it again when rebound to a choice without one.
        if(TextUtils.isEmpty(data.contentImg)) {
            ivOptionImg.setVisibility(View.GONE);
        } else {
            ivOptionImg.setVisibility(View.VISIBLE);
            GlideHelper.loadIntoView(itemView.getContext(), data.contentImg, ivOptionImg, R.mipmap.student__load_img_def);
        }
    }

    /**
     * 答题前状态
     * @param data
     */
    public void setPreAnswerData(QuestionOption data) {
        // With no option letter the icon is left unstyled, but the row is still re-enabled, so a
        // holder last used in answered state accepts taps again.
        if(data.option != null) {
            data.option.setIntoText(layIconBg, tvOptionIcon, tvOptionIcon.isSelected());
        }
        itemView.setEnabled(true);
    }

    /**
     * 答题后状态
     * @param data
     */
    public void setAnsweredData(QuestionOption data) {
        if(data.option != null) {
            // Correct choices get the right-answer style and all others the normal style; the
            // selected flag is passed along so the Option can also mark what the learner picked.
            if(data.right) { // 正确答案
                data.option.setAnsweredRightText(layIconBg, tvOptionIcon, tvOptionIcon.isSelected());
            } else { // 错误答案
                data.option.setAnsweredNormalText(layIconBg, tvOptionIcon, tvOptionIcon.isSelected());
            }
        }
        // Disabling the row stops further taps once the question has been answered.
        itemView.setEnabled(false);

    }

    /**
     * Applies the same styling and disabling as setAnsweredData.
     */
    public void setRightData(QuestionOption data) {
        if(data.option != null) {
            if(data.right) { // 正确答案
                data.option.setAnsweredRightText(layIconBg, tvOptionIcon, tvOptionIcon.isSelected());
            } else { // 错误答案
                data.option.setAnsweredNormalText(layIconBg, tvOptionIcon, tvOptionIcon.isSelected());
            }
        }
        itemView.setEnabled(false);

    }

    public void setTextSizeOffset(float offset) {
        textSizeHelper.updateSizeOffset(offset);
        // The size is read after updateSizeOffset so the new size is used. For example, a 32px
        // icon text gives a 48x48 background square, since 32 * 3 / 2 = 48, and a 32px-wide icon
        // text view.
        float textSize = tvOptionIcon.getTextSize();
        ViewGroup.LayoutParams layoutParams = layIconBg.getLayoutParams();
        layoutParams.height = (int) (textSize * 3 / 2);
        layoutParams.width = layoutParams.height;
        layIconBg.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams tvLP = tvOptionIcon.getLayoutParams();
        tvLP.width = (int) textSize;
        tvOptionIcon.setLayoutParams(tvLP);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Selection is stored on the icon background view, not on the row itself.
        layIconBg.setSelected(isSelected);
    }
}
