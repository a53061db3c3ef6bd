// Stand-in for TwinklingRefreshLayout's SinaRefreshView header (com.lcodecore.tkrefreshlayout), which no registry serves.
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;

/**
 * A header line telling the user to pull, to release, or that the list is refreshing.
 */
public class SinaRefreshView extends FrameLayout implements IHeaderView {

    private final TextView tvHint;

    public SinaRefreshView(Context context) {
        super(context);
        // Text only, whereas the library's header also shows a flipping arrow and a spinning
        // loading image.
        tvHint = new TextView(context);
        tvHint.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tvHint.setPadding(0, padding, 0, padding);
        tvHint.setTextColor(0xFF999999);
        addView(tvHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvHint.setText("下拉刷新");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction) {
        setVisibility(VISIBLE);
        tvHint.setText(fraction >= 1f ? "释放刷新" : "下拉刷新");
    }

    @Override
    public void startAnim() {
        tvHint.setText("正在刷新...");
    }

    @Override
    public void onFinish() {
        tvHint.setText("下拉刷新");
    }
}
