/*
 * Declares a payment callback activity that adds nothing to WXPayCallbackActivity.
 */
package com.zalvino.student.wxapi;

import com.xw.ext.wxpay.WXPayCallbackActivity;

public class WXPayEntryActivity extends WXPayCallbackActivity  {
}
