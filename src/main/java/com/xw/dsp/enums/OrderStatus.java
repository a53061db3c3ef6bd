/*
 * Gson matches these order statuses by the decimal strings the server sends, such as "2.0" or
 * "-1.0". Each status carries a display label, a color resource and a drawable resource for
 * rendering. Strings with no constant here, for example "1.0" or "3.0", make Gson leave the field
 * null.
 */
package com.xw.dsp.enums;

import com.google.gson.annotations.SerializedName;
import com.xw.common.R;

public enum OrderStatus {
    /**
     * Every constant uses the same gray color and the same pay-failed icon, so on screen only the
     * text tells the statuses apart.
     */
    @SerializedName("0.0") COACH_CANCEL("教练取消", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    @SerializedName("2.0") APPOINT_SUCCESS("预约成功", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    @SerializedName("4.0") ING("进行中", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    @SerializedName("5.0") EVALUATE("待评价", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    @SerializedName("6.0") FINISH("已完成 ", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    @SerializedName("7.0") CANCEL("过期未培训自动取消", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    @SerializedName("-1.0") RETURN_APPOINT("回退预约", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    @SerializedName("-2.0") RETURN_SCHOOL("分校回退", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed);

    public String text;
    public int colorRes;
    public int drawbleRes;

    private OrderStatus(String text, int colorRes, int drawbleRes) {
        this.text = text;
        this.colorRes = colorRes;
        this.drawbleRes = drawbleRes;
    }

    public String getText() {
        return text;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getDrawbleRes() {
        return drawbleRes;
    }
}
