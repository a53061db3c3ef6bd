/*
 * Names the three question kinds (single choice, multiple choice and true/false), each with a
 * label and an icon, and turns the label into styled text whose characters are drawn as the icon.
 * TextImageSpan draws its drawable and then writes the spanned text centred over it.
 */
package com.elbevio.student.ui.study.subject14.question;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.zalvino.student.R;

/**
 * <pre>
 * @Description
 *      维吾尔文：
 *      单选，多选，判断题目
 *
 * </pre>
 **/
public enum UighurQuestionType {

    SINGLE("单选", R.mipmap.student__ic_uighur_radio), MULTI("多选", R.mipmap.student__ic_uighur_multi_select), JUDGE("判断", R.mipmap.student__ic_uighur_judge);

    public final int drawableRes;
    public final String text;

    UighurQuestionType(String text, int drawableRes) {
        this.text = text;
        this.drawableRes = drawableRes;
    }


    public CharSequence getTextSpan(Context context) {

        ImageSpan imageSpan = new ImageSpan(context, drawableRes, ImageSpan.ALIGN_BASELINE);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The ImageSpan covers the whole label, so the icon is shown in place of its text;
        // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span, while text
        // appended at the end stays outside it.
        ssb.setSpan(imageSpan, 0, text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    private class TextImageSpan extends ImageSpan {
        private int textColor = Color.WHITE;

        private final int TEXT_PADDING = 10;

        public TextImageSpan(Context context, @DrawableRes int resourceId, int textColor) {
            super(context, resourceId);
            this.textColor = textColor;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            // 图片上画文字可以通过draw
            Drawable d = getDrawable();
            int drawH = d.getIntrinsicHeight();
            int drawW = d.getIntrinsicWidth();
            // Passing y + 2 as the bottom places the drawable's bottom two pixels below the
            // baseline, because ImageSpan positions the image from the bottom it is given.
            super.draw(canvas, text, start, end, x, top, y, y + 2, paint);

            paint.setColor(textColor);
            paint.setTextSize(drawH - TEXT_PADDING);
            int textWidth = Math.round(paint.measureText(text, start, end));
            // Half the leftover width centres the text: a 60-pixel-wide drawable and 30-pixel-wide
            // text start the text at x + 15, with the baseline 5 pixels above y.
            int wReminder = drawW - textWidth;
            canvas.drawText(text.subSequence(start, end).toString(), wReminder / 2 + x, (float) (y - 5), paint);
        }
    }
}
