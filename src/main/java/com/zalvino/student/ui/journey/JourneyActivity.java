/*
 * Shows a paged, pull-to-refresh list of Journey2 records filtered by a part number chosen from a
 * dropdown popup. onCreate reads the part from the intent into mPart, then builds the adapter, the
 * views and the presenter before the first refresh. Refresh and load-more gestures and filter
 * clicks all go through loadData, which asks the presenter for a page. The presenter then calls
 * onLoad, which requests data from AppModel using the current mPart. Results reach the adapter in
 * onSuccess, and onCompleted or onError stops the header or footer animation.
 */
package com.zalvino.student.ui.journey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.lib.custom.view.TwinklingRefreshLayoutLoadingView;
import com.xw.lib.custom.view.util.PxUtil;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Journey2;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.ui.student.details.ui.PresenterBindPageInfo;

import java.util.List;

import rx.Subscriber;

public class JourneyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the int part extra: newIntent writes it and onCreate reads it into mPart, with 0 as
     * the value when it is absent.
     */
    private static final String INTENT_EXTRA_PHASE = "intent_extra_phase";

    private TwinklingRefreshLayout lay_refresh;
    private RecyclerView rv_data;
    private TwinklingRefreshLayoutLoadingView loadingView;

    private JourneyListAdapter2 mAdapter;
    private PresenterBindPageInfo<Journey2> presenter;
    private PopupWindow mPopupWindow;

    private TextView tv_all, tv_part1, tv_part2, tv_part3, tv_part4;
    private TextView mLastSelectedItem = null;          // 上次选中的“分部”项(TextView)
    /**
     * Values outside 0..4 leave no popup item highlighted but are still passed to the request in
     * onLoad.
     */
    private int mPart = 0;                              // 当前筛选的“分部”（0：所有，1：Part1，2：Part2，3：Part3，4：Part4）

    public static Intent newIntent(Context context, int phase) {
        Intent intent = new Intent(context, JourneyActivity.class);
        intent.putExtra(INTENT_EXTRA_PHASE, phase);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_journey);

        Intent intent = getIntent();
        // A null intent keeps the default part 0.
        if (intent != null)
            mPart = intent.getIntExtra(INTENT_EXTRA_PHASE, 0);

        // Must be created before initViews, which attaches it to the RecyclerView, and before
        // loadData, which clears it.
        mAdapter = new JourneyListAdapter2(this);

        initViews();
        initPresenter();
        loadData(true);
    }

    private void initViews() {
        // The popup's initial highlight depends on mPart, so onCreate must read the intent before
        // this runs.
        initPopupWindow();

        findViewById(R.id.iv_filter).setOnClickListener(this);
        findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lay_refresh = findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        loadingView = new TwinklingRefreshLayoutLoadingView(this);
        // This footer shows the more-data or no-more-data hint; loadData resets it on refresh and
        // onNoneMoreData switches it.
        lay_refresh.setBottomView(loadingView);
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull-down restarts from the first page; a pull-up below appends the next page.
                loadData( true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData( false);
            }
        });

        rv_data = findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_data.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 1 px gap below every row.
                outRect.bottom = 1;
            }
        });
        rv_data.setAdapter(mAdapter);
    }

    private void initPopupWindow(){
        // 筛选（弹出时）
        @SuppressLint("InflateParams")
        View popupWindowView = getLayoutInflater().inflate(R.layout.student__popup_select_subject_white, null, false);
        // Width is 130 dp converted to pixels; height wraps the item list.
        mPopupWindow = new PopupWindow(popupWindowView, PxUtil.dip2px(this, 130), ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置外部可点击
        mPopupWindow.setOutsideTouchable(true);
        // Restoring full alpha here covers every way the popup closes, including outside touches,
        // item clicks and the touch listener below.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // 让触屏也生效
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the popup view closes it; returning false leaves the event
                // unconsumed.
                if ((null != mPopupWindow) && mPopupWindow.isShowing()) mPopupWindow.dismiss();
                return false;
            }
        });

        tv_all = popupWindowView.findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);
        tv_part1 = popupWindowView.findViewById(R.id.tv_part1);
        tv_part1.setOnClickListener(this);
        tv_part2 = popupWindowView.findViewById(R.id.tv_part2);
        tv_part2.setOnClickListener(this);
        tv_part3 = popupWindowView.findViewById(R.id.tv_part3);
        tv_part3.setOnClickListener(this);
        tv_part4 = popupWindowView.findViewById(R.id.tv_part4);
        tv_part4.setOnClickListener(this);

        // Highlights the item matching the part passed in the intent, so the popup opens showing
        // the active filter.
        switch (mPart){
            case 0:     setSelectedItem(tv_all);    break;
            case 1:     setSelectedItem(tv_part1);  break;
            case 2:     setSelectedItem(tv_part2);  break;
            case 3:     setSelectedItem(tv_part3);  break;
            case 4:     setSelectedItem(tv_part4);  break;
            default:    break;
        }
    }

    private void initPresenter() {
        presenter = new PresenterBindPageInfo<>(10);
        presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<Journey2>() {
            @Override
            public void onSuccess(List<Journey2> list, boolean isRefresh) {
                // Removes null entries in place; the i-- re-checks the slot the next element
                // shifted into, e.g. [a, null, null, b] loses both nulls and becomes [a, b].
                for (int i = 0; i < list.size(); i++) {
                    if (null == list.get(i)) {
                        list.remove(i);
                        i--;
                    }
                }
                // A refresh page replaces the list, while a load-more page is appended to it.
                if (isRefresh)
                    mAdapter.clear();
                mAdapter.addAll(list);
            }

            @Override
            public void onError(boolean isRefresh, String errorMsg) {
                // Any load error is toasted and its animation stopped; a failed refresh also
                // closes the activity, while a failed load-more keeps the list already shown.
                AppToast.makeText(JourneyActivity.this, errorMsg);
                loadDataFinished(isRefresh);
                if (isRefresh)
                    finish();
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                loadDataFinished(isRefresh);
            }

            @Override
            public void onNoneMoreData() {
                // Stays until the next refresh, where loadData switches the footer back to the
                // more-data hint.
                loadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<PageInfo<Journey2>> subscriber, int pageIndex, int pageSize) {
                // mPart is read when the request is made, so a filter change applies to the next
                // load, not to one already running.
                AppModel.model().requestHistoryEvent(pageIndex, pageSize, mPart, subscriber);
            }
        });
    }

    /**
     * Stops whichever animation started the load: the header for a refresh, the footer for
     * load-more.
     */
    private void loadDataFinished(boolean isRefresh) {
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    private void loadData(boolean isRefresh) {
        // A refresh empties the list at once, resets the footer hint and asks the adapter for its
        // banners before requesting the first page.
        if (isRefresh) {
            mAdapter.clear();
            loadingView.setHintMoreData();
            mAdapter.requestBannerList();
        }
        presenter.loadData(isRefresh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_filter:
                // Toggles the popup; it drops 96 dp to the left and 6 dp up from the filter icon,
                // and the window behind it is dimmed to half.
                boolean showing = mPopupWindow.isShowing();
                if (!showing) {
                    mPopupWindow.showAsDropDown(v, PxUtil.dip2px(v.getContext(), -96), PxUtil.dip2px(v.getContext(), -6));
                    setBackgroundAlpha(0.5f);
                } else{
                    mPopupWindow.dismiss();
                    setBackgroundAlpha(1f);
                }
                break;

            case R.id.tv_all:
                // Each part item sets the filter, moves the highlight and closes the popup (the
                // dismiss listener restores the alpha), then reloads from the first page.
                mPart = 0;
                setSelectedItem(tv_all);
                mPopupWindow.dismiss();
                loadData(true);
                break;

            case R.id.tv_part1:
                mPart = 1;
                setSelectedItem(tv_part1);
                mPopupWindow.dismiss();
                loadData(true);
                break;

            case R.id.tv_part2:
                mPart = 2;
                setSelectedItem(tv_part2);
                mPopupWindow.dismiss();
                loadData(true);
                break;

            case R.id.tv_part3:
                mPart = 3;
                setSelectedItem(tv_part3);
                mPopupWindow.dismiss();
                loadData(true);
                break;

            case R.id.tv_part4:
                mPart = 4;
                setSelectedItem(tv_part4);
                mPopupWindow.dismiss();
                loadData(true);
                break;
        }
    }

    /**
     * Clears the previous highlight before marking the new one, so only one item is ever selected;
     * the first call has no previous item to clear.
     */
    private void setSelectedItem(TextView textView){
        if (null != mLastSelectedItem) mLastSelectedItem.setSelected(false);
        textView.setSelected(true);
        mLastSelectedItem = textView;
    }

    /**
     * 设置屏幕的背景透明度
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window: 0.5 dims it behind the popup and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

}
