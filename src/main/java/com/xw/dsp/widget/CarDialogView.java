/*
 * RelativeLayout root of the car_dialog layout that exposes setters for its title, body and button
 * panels. onFinishInflate looks up the child views, so the setters work only after the layout is
 * inflated. The body shows either the text view or the custom view layout: setting text hides the
 * layout, and adding a view hides the text.
 */
package com.xw.dsp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvino.student.R;

public class CarDialogView extends RelativeLayout {

	/**
	 * 标题
	 */
	private TextView itemTitle;
	/**
	 * 需要显示的文本
	 */
	private TextView viewText;
	/**
	 * Button yes
	 */
	private Button bt_yes = null;
	/**
	 * Button no
	 */
	private Button bt_no = null;
	/**
	 * dialog中按钮View
	 */
	private LinearLayout dialog_view_panel = null;

	/**
	 * 标题的LinearLayout
	 */
	private LinearLayout dialog_title_panel = null;
	/**
	 * Container for custom content views; setViewLayout appends to it, so each call adds one more
	 * child and none is removed.
	 */
	private LinearLayout viewLayout = null;

	public CarDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarDialogView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		dialog_title_panel = (LinearLayout) findViewById(R.id.dialog_title_panel);
		itemTitle = (TextView) findViewById(R.id.dialog_title);
		viewText = (TextView) findViewById(R.id.dialog_view_text);
		viewLayout = (LinearLayout) findViewById(R.id.dialog_view_layout);
		dialog_view_panel = (LinearLayout) findViewById(R.id.dialog_view_panel);
		bt_yes = (Button) findViewById(R.id.dialog_yes);
		bt_no = (Button) findViewById(R.id.dialog_no);
		super.onFinishInflate();
	}

	/**
	 * 显示标题
	 */
	public void setTitle(int TitleId) {
		this.itemTitle.setText(TitleId);
	}

	/**
	 * 显示标题
	 */
	public void setTitle(CharSequence title) {
		this.itemTitle.setText(title);
	}

	/**
	 * 隐藏标题
	 */
	public void setNoTitle() {
		this.dialog_title_panel.setVisibility(View.GONE);
	}

	/**
	 * 隐藏按钮view
	 */
	public void setNoView() {
		// Hides the whole button panel, including any buttons that were made visible.
		this.dialog_view_panel.setVisibility(View.GONE);
	}

	/**
	 * 显示内容
	 */
	public void setViewText(int textId) {
		this.viewText.setText(textId);
		viewLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示内容
	 */
	public void setViewText(CharSequence title) {
		this.viewText.setText(title);
		viewLayout.setVisibility(View.GONE);
	}

	public void setViewLayout(View view) {
		this.viewText.setVisibility(View.GONE);
		viewLayout.setVisibility(View.VISIBLE);
		viewLayout.addView(view);
	}

	/**
	 * Hides dialog_yes or dialog_no; any other id, including dialog_one, is ignored.
	 */
	public void HiddenButton(int ButtonId) {
		if (ButtonId == R.id.dialog_yes) {
			bt_yes.setVisibility(View.GONE);
		} else if (ButtonId == R.id.dialog_no) {
			bt_no.setVisibility(View.GONE);
		}
	}

}
