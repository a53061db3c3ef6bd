package com.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 分组列表行的背景选择器：首行上边圆角，中间行直角，末行下边圆角，单独一行四角圆角；
 * 按下时变色，可选中的行选中时另有颜色。dark 为深色配色。
 */
public class StateListDrawableUtil {

    private static final int CORNER_DP = 8;

    public static StateListDrawable topSelector(Context context, boolean dark, boolean checkable) {
        float r = DensityUtil.dp2px(context, CORNER_DP);
        return selector(context, new float[]{r, r, r, r, 0, 0, 0, 0}, dark, checkable);
    }

    public static StateListDrawable midSelector(Context context, boolean dark, boolean checkable) {
        return selector(context, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, dark, checkable);
    }

    public static StateListDrawable buttomSelector(Context context, boolean dark, boolean checkable) {
        float r = DensityUtil.dp2px(context, CORNER_DP);
        return selector(context, new float[]{0, 0, 0, 0, r, r, r, r}, dark, checkable);
    }

    public static StateListDrawable normolSelector(Context context, boolean dark, boolean checkable) {
        float r = DensityUtil.dp2px(context, CORNER_DP);
        return selector(context, new float[]{r, r, r, r, r, r, r, r}, dark, checkable);
    }

    public static StateListDrawable topSelector(Context context, boolean dark) {
        return topSelector(context, dark, false);
    }

    public static StateListDrawable midSelector(Context context, boolean dark) {
        return midSelector(context, dark, false);
    }

    public static StateListDrawable buttomSelector(Context context, boolean dark) {
        return buttomSelector(context, dark, false);
    }

    public static StateListDrawable normolSelector(Context context, boolean dark) {
        return normolSelector(context, dark, false);
    }

    private static StateListDrawable selector(Context context, float[] radii, boolean dark, boolean checkable) {
        int stroke = dark ? Color.parseColor("#222222") : Color.parseColor("#CCCCCC");
        StateListDrawable bg = new StateListDrawable();
        // 先加有状态的，空状态最后加
        bg.addState(new int[]{android.R.attr.state_pressed},
                shape(context, radii, dark ? Color.parseColor("#555555") : Color.parseColor("#D9D9D9"), stroke));
        if (checkable) {
            bg.addState(new int[]{android.R.attr.state_checked},
                    shape(context, radii, dark ? Color.parseColor("#1F4E79") : Color.parseColor("#CCE5FF"), stroke));
        }
        bg.addState(new int[]{},
                shape(context, radii, dark ? Color.parseColor("#333333") : Color.WHITE, stroke));
        return bg;
    }

    private static GradientDrawable shape(Context context, float[] radii, int color, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(color);
        drawable.setStroke(Math.max(1, DensityUtil.dp2px(context, 0.5f)), stroke);
        return drawable;
    }
}
