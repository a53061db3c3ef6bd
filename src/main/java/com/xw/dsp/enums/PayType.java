/*
 * Gson reads these payment methods from English serialized names such as "BalancePay", and each
 * method has a Chinese label. Every constant overrides toString to return the same string as its
 * text field, so concatenation, or any widget that prints the enum, shows the label instead of the
 * constant name.
 */
package com.xw.dsp.enums;

import com.google.gson.annotations.SerializedName;

/**
 * 支付类型
 */
public enum PayType {
    /**
     * Gson matches on the serialized name, so the toString overrides do not change the JSON form.
     */
    @SerializedName("WithoutPay") WITHOUTPAY("无需支付") {
        @Override
        public String toString() {
            return "无需支付";
        }
    },

    @SerializedName("BalancePay") BALANCEPAY("余额支付") {
        @Override
        public String toString() {
            return "余额支付";
        }
    },

    @SerializedName("CashPay") CASHPAY("现金支付") {
        @Override
        public String toString() {
            return "现金支付";
        }
    },

    @SerializedName("BalancePriorPay") BALANCEPRIORPAY("余额优先支付") {
        @Override
        public String toString() {
            return "余额优先支付";
        }
    },

    @SerializedName("LearnFirst") LEARNFIRST("先学后付") {
        @Override
        public String toString() {
            return "先学后付";
        }
    },

    @SerializedName("OnlinePay") ONLINEPAY("在线支付") {
        @Override
        public String toString() {
            return "在线支付";
        }
    };


    private String text;

    private PayType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
