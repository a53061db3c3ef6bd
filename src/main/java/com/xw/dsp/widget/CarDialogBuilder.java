/*
 * AlertDialog.Builder that builds a CarDialog up front and forwards each overridden setter to it,
 * returning itself for chaining. Overloads that take a resource id resolve the string through the
 * context first. create() hands back that one prepared instance instead of building a new dialog,
 * so repeated create() calls return the same object, and builder methods not overridden here never
 * reach it. Positive, negative and single buttons map to setButton, setButton3 and setButton2,
 * which fill dialog_yes, dialog_no and dialog_one.
 */
package com.xw.dsp.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class CarDialogBuilder extends AlertDialog.Builder {
	private CarDialog md = null;
	private Context context = null;

	public CarDialogBuilder(Context context) {
		super(context);
		md = new CarDialog(context);
		this.context = context;
		// 点击旁边不自动消失
		md.setCanceledOnTouchOutside(false);
	}

	@Override
	public CarDialogBuilder setTitle(int titleId) {
		md.setTitle(context.getResources().getString(titleId));
		return this;
	}

	@Override
	public CarDialogBuilder setTitle(CharSequence title) {
		md.setTitle(title);
		return this;
	}

	/**
	 * 隐藏标题
	 */
	public CarDialogBuilder setNoTitle() {
		md.setNoTitle();
		return this;
	}

	/**
	 * 隐藏按钮view
	 */
	public CarDialogBuilder setNoView() {
		md.setNoView();
		return this;
	}
	
	/**
	 * Like setViewText on the view, this hides any custom layout added with setView.
	 */
	public CarDialogBuilder setViewText(int titleId) {
		md.setViewText(context.getResources().getString(titleId));
		return this;
	}

	public CarDialogBuilder setViewText(CharSequence title) {
		md.setViewText(title);
		return this;
	}

	@Override
	public CarDialogBuilder setView(View view) {
		md.setView(view);
		return this;
	}

	@Override
	public CarDialogBuilder setPositiveButton(int textId,
			final DialogInterface.OnClickListener listener) {
		md.setButton(context.getResources().getString(textId), listener);
		return this;
	}

	@Override
	public CarDialogBuilder setPositiveButton(CharSequence text,
			final DialogInterface.OnClickListener listener) {

		md.setButton(text, listener);
		return this;
	}

	@Override
	public CarDialogBuilder setNegativeButton(int textId,
			final DialogInterface.OnClickListener listener) {
		md.setButton3(context.getResources().getString(textId), listener);
		return this;
	}

	@Override
	public CarDialogBuilder setNegativeButton(CharSequence text,
			final DialogInterface.OnClickListener listener) {
		md.setButton3(text, listener);
		return this;
	}

	@Override
	public CarDialog create() {
		// Nothing is shown here; the caller shows the returned dialog, whose content view is set
		// in its onCreate.
		return md;
	}

	/**
	 * 设置单Button
	 */
	public CarDialogBuilder setOneButton(int textId,
			final DialogInterface.OnClickListener listener) {
		md.setButton2(context.getResources().getString(textId), listener);
		return this;
	}

	/**
	 * 设置单Button
	 */
	public CarDialogBuilder setOneButton(CharSequence text,
			final DialogInterface.OnClickListener listener) {
		md.setButton2(text, listener);
		return this;
	}

}
