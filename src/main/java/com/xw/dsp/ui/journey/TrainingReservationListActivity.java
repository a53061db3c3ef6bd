/*
 * Shows a paged, pull-to-refresh list of reservable training that can be filtered by subject. A
 * PresenterBindPageInfo with page size 20 does the paging. loadData(true) reloads from the first
 * page and loadData(false) fetches the next one. The presenter calls onLoad to request a page with
 * the current mSelectedPhase, then reports back through onSuccess, onError and onCompleted, which
 * fill mAdapter and end the matching refresh or load-more animation. The banner's right button
 * toggles a popup of four subjects; picking one sets mSelectedPhase, reloads from the start and
 * closes the popup.
 */
package com.xw.dsp.ui.journey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.common.AppToast;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.enums.Phase;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.lib.custom.view.BannerView;
import com.xw.lib.custom.view.TwinklingRefreshLayoutLoadingView;
import com.xw.lib.custom.view.datePicker.utils.ConvertUtils;
import com.zalvino.student.R;
import com.zalvino.ui.student.details.ui.PresenterBindPageInfo;

import java.util.List;

import rx.Subscriber;

public class TrainingReservationListActivity extends BaseActivity implements View.OnClickListener {
    private TrainingReservationListAdapter mAdapter;
    private BannerView mBannerView;
    private View view_none_data_hint;
    private PopupWindow mPopupWindow;
    /**
     * Stays -1 until a subject is picked from the popup; it is sent unchanged with every page
     * request.
     */
    private int mSelectedPhase = -1;
    private TwinklingRefreshLayout lay_refresh;
    private TwinklingRefreshLayoutLoadingView loadingView;
    private PresenterBindPageInfo<TrainingReservation> presenter;
    private RecyclerView rv_reserve;

    /**
     * The adapter is created in the constructor so it exists before initViews attaches it to the
     * list.
     */
    public TrainingReservationListActivity(){
        mAdapter = new TrainingReservationListAdapter();
    }

    public static Intent actionView(Context context) {
        return new Intent(context, TrainingReservationListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.student__activity_training_reservation_list);
        // Order matters: initViews builds the views and the popup, and the presenter must exist
        // before loadData calls it.
        initViews();
        initPresenter();
        loadData(true);

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * 初始化界面
     */
    private void initViews(){

        mBannerView = (BannerView) findViewById(R.id.banner);
        mBannerView.setRightBtn("筛选", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles: a second tap while the popup is showing closes it. The
                // offsets of -60 and 2 are converted to pixels, moving the popup left of and just
                // below the button.
                boolean showing = mPopupWindow.isShowing();
                if (!showing) {
                    mPopupWindow.showAsDropDown(v, ConvertUtils.toPx(v.getContext(), -60), ConvertUtils.toPx(v.getContext(), 2));
                } else {
                    mPopupWindow.dismiss();
                }
            }
        });


        // The popup is created in the same onCreate pass, so mPopupWindow is set before the banner
        // button can be tapped.
        initPopupWindow();

        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        loadingView = new TwinklingRefreshLayoutLoadingView(this);
        lay_refresh.setBottomView(loadingView);
        lay_refresh.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pulling down reloads from the first page; pulling up appends the next page.
                loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });

        //暂时没有数据显示的信息
        view_none_data_hint = findViewById(R.id.none_data_hint);


        rv_reserve = (RecyclerView) findViewById(R.id.rv_reserve);
        rv_reserve.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_reserve.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_reserve.setAdapter(mAdapter);

    }




    /**
     * 初始化预约信息列表
     */
    private void initPresenter(){
        //获取数据列表

        presenter = new PresenterBindPageInfo<>(20);
        // The presenter calls onLoad to fetch each page, then calls back here with the result and
        // whether it was a refresh.
        presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<TrainingReservation>() {
            @Override
            public void onSuccess(List<TrainingReservation> list, boolean isRefresh) {
                // A refresh replaces the list. An empty first page hides the refresh layout and
                // shows the hint instead, so pull-to-refresh is unavailable until a later refresh,
                // for example after picking a subject, returns items.
                if (isRefresh){                                       //刷新数据
                    mAdapter.clear();
                    if (list.size() == 0){                            //无数据显示自定义布局
                        view_none_data_hint.setVisibility(View.VISIBLE);
                        lay_refresh.setVisibility(View.GONE);
                    }else {
                        view_none_data_hint.setVisibility(View.GONE);
                        lay_refresh.setVisibility(View.VISIBLE);
                        mAdapter.addAll(list);
                    }
                } else {
                    // Load-more only appends, and the empty hint is left as it is.
                    mAdapter.addAll(list);
                }
            }

            @Override
            public void onError(boolean isRefresh, String errorMsg) {
                AppToast.makeText(TrainingReservationListActivity.this, errorMsg);
                // Both error and completion end the animation that matches isRefresh, so the
                // spinner does not keep running after a failure.
                loadDataFinished(isRefresh);
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                loadDataFinished(isRefresh);
            }

            @Override
            public void onNoneMoreData() {
                // Marks the footer to show that no more pages remain.
                loadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<PageInfo<TrainingReservation>> subscriber, int pageIndex, int pageSize) {
                // The presenter supplies pageIndex and pageSize (20); mSelectedPhase is read when
                // the call is made, so the current filter is used.
                AppModel.model().getTrainingReservationList(pageIndex, pageSize, mSelectedPhase, subscriber);
            }
        });
    }


    private void loadDataFinished(boolean isRefresh) {
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    /**
     * 初始化科目筛选弹窗
     */
    private void initPopupWindow(){

        View popupWindowView = getLayoutInflater().inflate(R.layout.student__popup_select_subject, null, false);
        // 110 is converted to pixels for the popup width; the height wraps its content.
        mPopupWindow = new PopupWindow(popupWindowView, ConvertUtils.toPx(this, 110), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable and focusable let a tap outside the popup, or Back, close it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Touches on the popup's own view that no entry consumes close it; returning false leaves
        // the event unconsumed.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                return false;
            }
        });

        // All four subject entries send their clicks to this activity's onClick.
        popupWindowView.findViewById(R.id.tv_part1).setOnClickListener(this);
        popupWindowView.findViewById(R.id.tv_part2).setOnClickListener(this);
        popupWindowView.findViewById(R.id.tv_part3).setOnClickListener(this);
        popupWindowView.findViewById(R.id.tv_part4).setOnClickListener(this);

    }

    /**
     * 加载数据
     */
    private void loadData(boolean isRefresh) {

        presenter.loadData(isRefresh);
    }




    @Override
    public void onClick(View view) {
        // Each entry stores its Phase sort value, reloads from the first page and closes the
        // popup. None of them resets the filter to -1.
        switch (view.getId()) {
            case R.id.tv_part1:
                mSelectedPhase = Phase.COURSE1.getSort();
                loadData(true);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_part2:
                mSelectedPhase = Phase.COURSE2.getSort();
                loadData(true);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_part3:
                mSelectedPhase = Phase.COURSE3.getSort();
                loadData(true);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_part4:
                mSelectedPhase = Phase.COURSE4.getSort();
                loadData(true);
                mPopupWindow.dismiss();
                break;
        }
    }

}
