/*
 * A full-screen popup that dims the host activity while it is shown and restores it when
 * dismissed. The constructor records the activity window's starting alpha and sizes the popup to
 * the display. showAtLocation then fades from that alpha to the target, and the dismiss listener
 * plays the same fade in reverse. On API 21 and later the fade changes the window alpha; on older
 * versions it tints the popup's content view black instead.
 */
package com.zalvino.student.ui.study.subject14;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
    /**
     * Target alpha used until setDesAlpha is called. Lower values dim the activity more.
     */
    private final float DEFAULT_DES_ALPHA = 0.7f;

    protected ValueAnimator bgAnimate;

    private float initAlpha;

    private float realDesAlpha = DEFAULT_DES_ALPHA;

    protected Activity activity;

    public BasePopupWindow(Activity context) {
        super(context);

        activity = context;

        // 设置可以获取焦点
        this.setFocusable(true);

        this.setOutsideTouchable(true);

        // 获取屏幕的宽度和高度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.setWidth(dm.widthPixels);
        this.setHeight(dm.heightPixels);

        initAlpha = activity.getWindow().getAttributes().alpha;

        this.setBackgroundDrawable(new ColorDrawable(0));// 把背景设为透明

        // Fades from the target back to the recorded alpha. A later setOnDismissListener call
        // replaces this listener, and the activity would then stay dimmed.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                playBackgroundAnimate(realDesAlpha, initAlpha);
            }
        });
    }

    public void showAtLocation(View parent){
        super.showAtLocation(parent, Gravity.TOP, 0, 0);

        playBackgroundAnimate(initAlpha, realDesAlpha);
    }

    /**
     * 背景渐入渐出动画
     *
     */
    protected void playBackgroundAnimate(float startAlpha, float endAlpha) {
        // Cancelling first stops an unfinished fade from fighting the new one over the same
        // window. This happens, for example, when the popup is dismissed before the show fade
        // ends.
        if (bgAnimate != null) {
            bgAnimate.cancel();
        }
        bgAnimate = ValueAnimator.ofFloat(startAlpha, endAlpha);
        bgAnimate.setDuration(1000);
        bgAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (Build.VERSION.SDK_INT >= 21) {
                    if (value instanceof Float) {
                        WindowManager.LayoutParams lp = activity
                                .getWindow().getAttributes();
                        lp.alpha = (Float) value;
                        activity.getWindow().setAttributes(lp);
                    }
                } else {
                    // Older path: a value of 0.7 gives alpha (int)(255 * 0.3) = 76, a light black
                    // veil. A value of 1.0 gives 0, which is fully clear.
                    updateBackgroundColor(Color.argb((int) (255 * (1.0f - (Float) value)), 0, 0, 0));
                }

            }
        });
        bgAnimate.start();
    }

    protected void updateBackgroundColor(int color) {
        if (getContentView() != null)
            getContentView().setBackgroundColor(color);
    }

    public void setDesAlpha(float desAlpha) {
        // Keeps the target no brighter than the starting alpha. With a start of 1.0, a value of
        // 0.5 is kept and 1.2 becomes 1.0.
        realDesAlpha = !(initAlpha > desAlpha) ? initAlpha : desAlpha;
    }
}
