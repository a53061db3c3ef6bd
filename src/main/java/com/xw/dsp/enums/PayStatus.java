/*
 * Gson decodes these payment and refund states from decimal strings such as "4.0". Each state
 * pairs a label with a text color and an icon resource, which a row can read through the getters.
 */
package com.xw.dsp.enums;

import com.google.gson.annotations.SerializedName;
import com.xw.common.R;

public enum PayStatus {
    @SerializedName("0.0") ALL("全部", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    @SerializedName("1.0") SCHOOL_BACK("生成订单", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    @SerializedName("2.0") PAY_START("开始支付", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    /**
     * Only PAY_FINISH and PAY_SUCCESS use the success icon, and only PAY_SUCCESS swaps the gray
     * text color for green.
     */
    @SerializedName("3.0") PAY_FINISH("支付完成", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_success),
    @SerializedName("4.0") PAY_SUCCESS("支付成功", com.zalvino.student.R.color.green, com.zalvino.student.R.drawable.student_icon_pay_success),
    /**
     * Declaration order does not follow the codes. PAY_FAILED ("8.0") comes before REFUND_START
     * ("5.0"), so values() and ordinal() put it sixth, not last.
     */
    @SerializedName("8.0") PAY_FAILED("支付失败", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    @SerializedName("5.0") REFUND_START("开始退款", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    @SerializedName("6.0") REFUND_FINISH("退款完成 ", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    @SerializedName("7.0") REFUND_SUCCESS("退款成功", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    @SerializedName("-1.0") REFUND_FAIL("退款失败", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed),
    @SerializedName("-2.0") REFUND_RETURN("预约回退", R.color.gray_99, com.zalvino.student.R.drawable.student_icon_pay_failed);

    public String text;
    public int colorRes;
    public int drawbleRes;

    private PayStatus(String text, int colorRes, int drawbleRes) {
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
