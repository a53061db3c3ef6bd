/*
 * AlertDialog whose content is a CarDialogView inflated from car_dialog, with the standard title,
 * view and button setters redirected into that view. The constructor is protected, so
 * CarDialogBuilder in this package creates it and forwards its calls here. Each button setter
 * fills one button of the custom layout, makes it visible and wires a click handler that calls the
 * given listener with which set to 0 and then dismisses the dialog.
 */
package com.xw.dsp.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zalvino.student.R;

public class CarDialog extends AlertDialog {
	private LayoutInflater mInflater = null;
	private CarDialogView view = null;
	private Context context = null;

	protected CarDialog(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		// Inflated in the constructor rather than in onCreate, so the setters can fill the view
		// before the dialog is shown.
		view = (CarDialogView) (mInflater.inflate(R.layout.car_dialog, null));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The prepared CarDialogView replaces the AlertDialog's standard layout, so only what the
		// setters put into it appears.
		setContentView(view);
	}

	@Override
	public void setTitle(CharSequence title) {
		view.setTitle(title);
	}

	@Override
	public void setView(View viewLayout) {
		view.setViewLayout(viewLayout);
	}

	/**
	 * 设置显示的文本的方法
	 */
	public void setViewText(CharSequence title) {
		view.setViewText(title);
	}

	/**
	 * 隐藏标题
	 */
	public void setNoTitle() {
		view.setNoTitle();
	}

	/**
	 * 隐藏按钮view
	 */
	public void setNoView() {
		view.setNoView();
	}

	@Override
	public void setButton(CharSequence text,
			final DialogInterface.OnClickListener listener) {
		Button button = (Button) view.findViewById(R.id.dialog_yes);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onClick(CarDialog.this, 0);
				CarDialog.this.dismiss();

			}
		});

		// The listener is also registered with the AlertDialog itself; clicks on the shown button
		// arrive through the handler above.
		super.setButton(text, listener);
	}

	@Override
	public void setButton2(CharSequence text,
			final DialogInterface.OnClickListener listener) {
		Button button = (Button) view.findViewById(R.id.dialog_one);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onClick(CarDialog.this, 0);
				CarDialog.this.dismiss();

			}
		});

		super.setButton(text, listener);
	}

	@Override
	public void setButton3(CharSequence text,
			final DialogInterface.OnClickListener listener) {
		Button button = (Button) view.findViewById(R.id.dialog_no);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onClick(CarDialog.this, 0);
				CarDialog.this.dismiss();

			}
		});

		super.setButton3(text, listener);
	}
}
