/*
 * Binds one answer-option row of a question's option list: the option text, an optional image, and
 * an icon whose look comes from the option's own styling methods. The owning adapter calls exactly
 * one of setPreAnswerData, setAnsweredData or setRightData for each bind, depending on the
 * question's phase, and these also enable or disable the row so taps only count before answering.
 * setTextSizeOffset resizes both text views through a shared TextSizeHelper, then rescales the
 * icon's background box from the icon's new text size. Selection state from the adapter is
 * mirrored onto the icon background group.
 */
package com.elbevio.student.ui.study.subject14;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.adapter.SelectableAdapter;
import com.xw.common.util.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.ui.study.subject14.question.QuestionOption;
import com.zalvino.student.ui.study.subject14.setting.TextSizeHelper;
import com.zalvino.student.util.GlideHelper;

class UighurOptionViewHolder extends SelectableAdapter.SelectableViewHolder<QuestionOption> {

    /**
     * One helper per row; the icon view and the option text view are handed to it in the
     * constructor, so a single offset call changes both.
     */
    private TextSizeHelper textSizeHelper = new TextSizeHelper();
    private TextView tvOptionIcon;
    private ViewGroup layIconBg;
    private TextView tvOptionText;
    private ImageView ivOptionImg;

    public UighurOptionViewHolder(ViewGroup parent) {
        // Passing false keeps the inflated row detached here; the list attaches it when it shows
        // the holder.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_uighur_question_option, parent, false));
        tvOptionIcon = (TextView) itemView.findViewById(R.id.tv_option_icon);
        layIconBg = (ViewGroup) itemView.findViewById(R.id.lay_icon_bg);
        tvOptionText = (TextView) itemView.findViewById(R.id.tv_option_text);
        ivOptionImg = (ImageView) itemView.findViewById(R.id.iv_option_img);

        // Both text views go to the helper so the option letter and the option text stay in step
        // when the size offset changes.
        textSizeHelper.add(tvOptionIcon);
        textSizeHelper.add(tvOptionText);
    }

    @Override
    public void setData(QuestionOption data) {
        setContent(data);
    }

    /**
     * 设置选项的内容
     */
    private void setContent(QuestionOption data) {
        // Text and image are set independently, so an option can show text, an image, or both.
        TextViewUtils.setTextOrGone(tvOptionText, data.content);
        // TextUtils.isEmpty is true for both null and "", so either hides the image view and skips
        // loading.
        if (TextUtils.isEmpty(data.contentImg)) {
            ivOptionImg.setVisibility(View.GONE);
        } else {
            ivOptionImg.setVisibility(View.VISIBLE);
            // The mipmap resource is passed as the default image for the load.
            GlideHelper.loadIntoView(itemView.getContext(),data.contentImg, ivOptionImg, R.mipmap.student__load_img_def);
        }
    }

    /**
     * Phase before answering: the icon is styled from the option and the row is enabled so the
     * user can tap it.
     */
    public void setPreAnswerData(QuestionOption data) {
        // With no option attached the icon keeps its previous look, but the row is still enabled.
        if (data.option!=null){
            data.option.setIntoText(layIconBg,tvOptionIcon,tvOptionIcon.isSelected());
        }
        itemView.setEnabled(true);
    }

    /**
     * Phase after answering: right options get the right-answer style, all others the normal
     * answered style, and the row is disabled so the choice can no longer change.
     */
    public void setAnsweredData(QuestionOption data) {
        if (data.option!=null){
            if (data.right){
                data.option.setAnsweredRightText(layIconBg,tvOptionIcon,tvOptionIcon.isSelected());
            }else {
                data.option.setAnsweredNormalText(layIconBg,tvOptionIcon,tvOptionIcon.isSelected());
            }
        }
        itemView.setEnabled(false);
    }

    /**
     * Same styling and disabling as setAnsweredData; the adapter calls this one when it is in
     * right-answer mode.
     */
    public void setRightData(QuestionOption data) {
        if (data.option!=null){
            if (data.right){
                data.option.setAnsweredRightText(layIconBg,tvOptionIcon,tvOptionIcon.isSelected());
            }else {
                data.option.setAnsweredNormalText(layIconBg,tvOptionIcon,tvOptionIcon.isSelected());
            }
        }
        itemView.setEnabled(false);
    }

    public void setTextSizeOffset(float offset) {
        // Runs first so that getTextSize below already returns the new, offset size.
        textSizeHelper.updateSizeOffset(offset);
        float mTextSize = tvOptionIcon.getTextSize();
        ViewGroup.LayoutParams params = layIconBg.getLayoutParams();
        // The background box is a square 1.5 times the icon's text size; a 24px text gives a 36x36
        // box, and 25px gives 37x37 because the int cast drops the .5.
        params.height = (int) (mTextSize * 3 / 2);
        params.width = params.height;
        layIconBg.setLayoutParams(params);
        ViewGroup.LayoutParams paramsText = tvOptionIcon.getLayoutParams();
        // The icon text view's width equals its text size, 24px in the same example.
        paramsText.width = (int) mTextSize;
        tvOptionIcon.setLayoutParams(paramsText);
    }

    @Override
    public void setSelected(boolean isSelected) {
        layIconBg.setSelected(isSelected);
    }

}
