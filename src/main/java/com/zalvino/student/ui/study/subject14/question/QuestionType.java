/*
 * Lists the three question kinds, SINGLE, MULTI and JUDGE, each with a short text label and an
 * icon drawable. getTextSpan turns a kind into styled text in which the whole label is drawn as
 * its icon.
 */
package com.zalvino.student.ui.study.subject14.question;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zalvino.student.R;

public enum QuestionType {
    SINGLE("单选", R.mipmap.student__ic_radio),
    MULTI("多选", R.mipmap.student__ic_multi_select),
    JUDGE("判断", R.mipmap.student__ic_judge);

    public final String text;
    public final @DrawableRes int drawableRes;

    QuestionType(String text, @DrawableRes int drawableRes) {
        this.text = text;
        this.drawableRes = drawableRes;
    }

    public CharSequence getTextSpan(Context context) {
        // The span covers every character of the label, so the icon replaces the label on screen
        // while the text underneath keeps its length. For a two-character label the span covers
        // positions 0 to 2.
        ImageSpan imageSpan = new ImageSpan(context, drawableRes, ImageSpan.ALIGN_BASELINE);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(imageSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    private class TextImageSpan extends ImageSpan {

        private int textColor = 0xFFffffff;
        private final int TEXT_PADDING = 10;

        public TextImageSpan(Context context, @DrawableRes int resourceId, int textColor) {
            super(context, resourceId);
            this.textColor = textColor;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            int intrinsicHeight = getDrawable().getIntrinsicHeight();
            int intrinsicWidth = getDrawable().getIntrinsicWidth();

            super.draw(canvas, text, start, end, x, top, y, y + 2, paint);
            paint.setColor(textColor);
            paint.setTextSize(intrinsicHeight - TEXT_PADDING);
            int textWidth = Math.round(paint.measureText(text, start, end));

            canvas.drawText(text.subSequence(start, end).toString(),
                    x + (intrinsicWidth - textWidth) / 2,
                    y - TEXT_PADDING / 2, paint);

        }
    }
}
