/*
 * Footer built in code: a spinner and a hint in a centred row. The noneMoreData flag, set by
 * setHintMoreData and setHintNoneMoreData, decides what the layout's startAnim and onFinish calls
 * show. After "no more data", a load-more gesture leaves the spinner hidden and the hint
 * unchanged.
 */
package com.xw.lib.custom.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.xw.common.R;
import com.xw.lib.custom.view.util.PxUtil;

/**
 * Footer of a TwinklingRefreshLayout: a spinner while more rows load, and a hint that says
 * whether more data can be loaded.
 */
public class TwinklingRefreshLayoutLoadingView extends LinearLayout implements IBottomView {

    private final ProgressBar progressBar;
    private final TextView tvHint;
    private boolean noneMoreData = false;

    public TwinklingRefreshLayoutLoadingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = PxUtil.dip2px(context, 12);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        int size = PxUtil.dip2px(context, 20);
        addView(progressBar, new LayoutParams(size, size));
        tvHint = new TextView(context);
        tvHint.setTextColor(context.getResources().getColor(R.color.gray_99));
        // Size in sp, the unit setTextSize(float) uses.
        tvHint.setTextSize(13);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = PxUtil.dip2px(context, 8);
        addView(tvHint, lp);
        // Starts in the "more data" state with the spinner hidden.
        setHintMoreData();
    }

    /** More rows can be loaded. */
    public void setHintMoreData() {
        noneMoreData = false;
        tvHint.setText(R.string.xw_load_more);
        progressBar.setVisibility(GONE);
    }

    /** Every row is loaded. */
    public void setHintNoneMoreData() {
        noneMoreData = true;
        tvHint.setText(R.string.xw_no_more_data);
        progressBar.setVisibility(GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startAnim() {
        // A load shows the spinner and the loading text only while more data may exist.
        if (!noneMoreData) {
            progressBar.setVisibility(VISIBLE);
            tvHint.setText(R.string.xw_loading);
        }
    }

    @Override
    public void onFinish() {
        progressBar.setVisibility(GONE);
        // Restores the hint that fits the flag, so a finished load shows "load more" or "no more
        // data" again.
        tvHint.setText(noneMoreData ? R.string.xw_no_more_data : R.string.xw_load_more);
    }
}
