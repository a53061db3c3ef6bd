/*
 * Formats prices with two string resources: one for a price and one for no price.
 */
package com.xw.dsp.utils;

import android.content.Context;

import com.zalvino.student.R;

/**
 * 金额显示
 */
public class Units {

    /**
     * 元为单位的价格加上人民币符号，保留两位小数；没有价格时显示 "--"
     */
    public static String wrapRmbPrice(Context context, Double price) {
        // Only null picks the no-price text; a price of 0.0 prints as a zero amount.
        if (price == null) {
            return context.getString(R.string.dsp_rmb_price_none);
        }
        return context.getString(R.string.dsp_rmb_price, price);
    }
}
