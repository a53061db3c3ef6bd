package com.xw.common.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.xw.common.R;

/**
 * A full-width window that slides up from the bottom of the activity and dims it while open.
 */
public class BaseBottomWindow extends PopupWindow {

    private static final float DIM_ALPHA = 0.5f;

    protected final Activity activity;

    public BaseBottomWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.xw_PopupAnim_bottom);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setActivityAlpha(1f);
            }
        });
    }

    /** Height as a share of the screen height, e.g. 0.6f. */
    public void setWindowHeight(float ratio) {
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        setHeight((int) (screenHeight * ratio));
    }

    /** Shows at the bottom of the window that holds parent. */
    public void showAtLocation(View parent) {
        showAtLocation(parent.getRootView(), Gravity.BOTTOM, 0, 0);
        setActivityAlpha(DIM_ALPHA);
    }

    private void setActivityAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
