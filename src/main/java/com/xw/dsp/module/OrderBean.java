/*
 * Groups nine Android TextView references, one per displayed order field: id, status, payment
 * status label, type, amount, time, payment method, teacher and count. The class holds no order
 * text of its own. Any values live in the views it references, and its accessors only store or
 * hand back those view objects.
 */
package com.xw.dsp.module;

import android.widget.TextView;

import java.io.Serializable;

/**
 * 订单实体类
 * 
 */
public class OrderBean implements Serializable {
	/**
	 * Explicit serialization version. A serialized instance is accepted on reading only while this
	 * number matches the one it was written with.
	 */
	private static final long serialVersionUID = 1L;
	private TextView mOrder_id;// 订单编号
	private TextView mOrder_status;// 订单状态
	private TextView mOrder_type_name;// 支付状态想显示名称
	private TextView mOrder_type;// 订单类型
	private TextView mOrder_price;// 订单金额
	private TextView mOrder_time;// 下单时间
	private TextView mPay_type;// 支付方式
	private TextView mOrder_teacher;// 订单老师
	private TextView mOrder_count;// 订单价格

	/**
	 * No constructor is declared, so every view field starts null and stays null until its setter
	 * is called. Each getter returns the stored reference itself, not a copy of its text.
	 */
	public TextView getmOrder_id() {
		return mOrder_id;
	}

	public void setmOrder_id(TextView mOrder_id) {
		this.mOrder_id = mOrder_id;
	}

	public TextView getmOrder_status() {
		return mOrder_status;
	}

	public void setmOrder_status(TextView mOrder_status) {
		this.mOrder_status = mOrder_status;
	}

	public TextView getmOrder_type_name() {
		return mOrder_type_name;
	}

	public void setmOrder_type_name(TextView mOrder_type_name) {
		this.mOrder_type_name = mOrder_type_name;
	}

	public TextView getmOrder_type() {
		return mOrder_type;
	}

	public void setmOrder_type(TextView mOrder_type) {
		this.mOrder_type = mOrder_type;
	}

	public TextView getmOrder_price() {
		return mOrder_price;
	}

	public void setmOrder_price(TextView mOrder_price) {
		this.mOrder_price = mOrder_price;
	}

	public TextView getmOrder_time() {
		return mOrder_time;
	}

	public void setmOrder_time(TextView mOrder_time) {
		this.mOrder_time = mOrder_time;
	}

	public TextView getmPay_type() {
		return mPay_type;
	}

	public void setmPay_type(TextView mPay_type) {
		this.mPay_type = mPay_type;
	}

	public TextView getmOrder_teacher() {
		return mOrder_teacher;
	}

	public void setmOrder_teacher(TextView mOrder_teacher) {
		this.mOrder_teacher = mOrder_teacher;
	}

	public TextView getmOrder_count() {
		return mOrder_count;
	}

	public void setmOrder_count(TextView mOrder_count) {
		this.mOrder_count = mOrder_count;
	}
}
