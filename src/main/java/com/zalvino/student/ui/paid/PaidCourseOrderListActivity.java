/*
 * Shows paid-course orders as a paged list with pull-to-refresh and load-more. The first load in
 * onCreate and both gestures go through loadData, which raises a progress dialog and asks
 * PresenterBindPageInfo for a refresh or the next page. The presenter calls back onLoad to fetch a
 * page of 20 from AppModel. It then reports through onSuccess, onError, onCompleted and
 * onNoneMoreData. A refresh replaces the adapter contents and toggles the empty-data hint, while
 * load-more only appends.
 */
package com.zalvino.student.ui.paid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.lib.custom.view.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.PaidCourseOrder;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.ui.student.details.ui.PresenterBindPageInfo;

import java.util.List;

import rx.Subscriber;

/**
 * <p>Description: 订单列表界面（增值服务订单）</p>
 */
public class PaidCourseOrderListActivity extends BaseActivity {

    //region findView Field
    private TwinklingRefreshLayout lay_refresh;
    private RecyclerView rv_list;
    private View view_none_data_hint;
    private TwinklingRefreshLayoutLoadingView loadingView;
    //endregion

    private PaidCourseOrderListAdapter mAdapter = new PaidCourseOrderListAdapter(this);
    /**
     * This is created in initPresenter, so onCreate must call initPresenter before the first
     * loadData, which dereferences it.
     */
    private PresenterBindPageInfo<PaidCourseOrder> presenter;

    public static Intent actionView(Context context) {
        return new Intent(context, PaidCourseOrderListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_paid_course_order_list);
        initViews();
        initPresenter();
        loadData(true);
    }

    private void initViews() {

        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);

        // Pulling down shows the SinaRefreshView header. The bottom loading view is kept in a
        // field so onNoneMoreData can switch its hint.
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        loadingView = new TwinklingRefreshLayoutLoadingView(this);
        lay_refresh.setBottomView(loadingView);
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadData(true);
            }
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });

        view_none_data_hint = findViewById(R.id.none_data_hint);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        rv_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_list.setAdapter(mAdapter);
    }

    private void initPresenter() {
        // 20 is the page size that comes back to onLoad as pageSize.
        presenter = new PresenterBindPageInfo<>(20);

        presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<PaidCourseOrder>() {

            @Override
            public void onSuccess(List<PaidCourseOrder> list, boolean isRefresh) {
                // 刷新
                if (isRefresh) {
                    // A refresh clears the old rows first, so the first page replaces them. An
                    // empty first page hides the list and shows the no-data hint, and a later
                    // non-empty refresh swaps them back.
                    mAdapter.clear();
                    if (list.size() == 0) { // 空数据处理
                        view_none_data_hint.setVisibility(View.VISIBLE);
                        rv_list.setVisibility(View.GONE);
                    } else {
                        view_none_data_hint.setVisibility(View.GONE);
                        rv_list.setVisibility(View.VISIBLE);
                        mAdapter.addAll(list);
                    }
                } else {
                    // Load-more appends without touching visibility, and an empty page adds
                    // nothing.
                    mAdapter.addAll(list);
                }
            }

            @Override
            public void onError(boolean isRefresh, String errorMsg) {
                AppToast.makeText(PaidCourseOrderListActivity.this, errorMsg);
                // Errors still end the progress dialog and the matching refresh or load-more
                // animation, so neither stays up after a failure.
                loadDataFinished(isRefresh);
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                loadDataFinished(isRefresh);
            }

            @Override
            public void onNoneMoreData() {
                loadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<PageInfo<PaidCourseOrder>> subscriber, int pageIndex, int pageSize) {
                // The presenter supplies the subscriber, page index and page size; this only
                // forwards them to the order list request.
                AppModel.model().requestTeachOrderList(pageIndex, pageSize, subscriber);
            }
        });
    }

    private void loadDataFinished(boolean isRefresh) {
        // isRefresh selects which of the layout's two loading states to end.
        dismissProgressDialog();
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    private void loadData(boolean isRefresh) {
        // The dialog shown here is dismissed in loadDataFinished, which onError and onCompleted
        // reach.
        showProgressDialog();
        presenter.loadData(isRefresh);
    }
}
