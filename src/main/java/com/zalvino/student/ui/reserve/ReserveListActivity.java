/*
 * Shows the student's reservations as a paged list with pull-to-refresh and load-more. A
 * PresenterBindPageInfo with page size 20 drives the paging. Its onLoad callback asks AppModel for
 * a page, and its onSuccess callback either replaces the adapter contents (refresh) or appends to
 * them (load more). Every load shows a progress dialog, which loadDataFinished dismisses on the
 * presenter's error or completion callback while also stopping the matching refresh animation. A
 * successful cancel inside a row makes the adapter call back here, which reloads from the first
 * page.
 */
package com.zalvino.student.ui.reserve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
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
import com.zalvino.student.entity.Reserve;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.ui.student.details.ui.PresenterBindPageInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 预约列表。
 */

public class ReserveListActivity extends BaseActivity {
    /**
     * Built during construction with the activity as context. The adapter only stores the context
     * here and uses it later for row dialogs, toasts and activity starts.
     */
    private ReserveListAdapter mAdapter = new ReserveListAdapter(this);
    private PresenterBindPageInfo<Reserve> presenter;

    private TwinklingRefreshLayout lay_refresh;
    private View view_none_data_hint;
    private TwinklingRefreshLayoutLoadingView loadingView;
    private RecyclerView rv_list;


    public static Intent actionView(Context context) {
        return new Intent(context, ReserveListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_reserve_list);
        // The order matters: loadData uses the presenter, and the presenter callbacks touch the
        // views, so both must be set up before the first load.
        initViews();
        initPresenter();
        loadData(true);
    }

    private void initViews() {
        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        loadingView = new TwinklingRefreshLayoutLoadingView(this);
        lay_refresh.setBottomView(loadingView);
        // Pull-down passes true, which resets to the first page. Pull-up passes false, which
        // appends the next page.
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                loadData(true);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });
        view_none_data_hint = findViewById(R.id.none_data_hint);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_list.setAdapter(mAdapter);
        // Fired after a row cancels a reservation. Reloading from the first page refreshes the
        // statuses instead of editing the row locally.
        mAdapter.setOnDataChangedListener(new ReserveListAdapter.OnDataChangedListener() {
            @Override
            public void OnDataChanged() {
                loadData(true);
            }
        });
    }

    private void initPresenter() {
        // 20 is the page size handed to onLoad as pageSize on every request.
        presenter = new PresenterBindPageInfo<>(20);
        presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<Reserve>() {
            @Override
            public void onSuccess(List<Reserve> list, boolean isRefresh) {
                // A null page is turned into an empty list, so addAll never receives null and an
                // empty refresh shows the empty-data hint.
                if(list == null) {
                    list = new ArrayList<>();
                }
                // Only a refresh switches between the empty hint and the list. A load-more only
                // appends, so an empty later page leaves the current visibility unchanged.
                if(isRefresh) {
                    mAdapter.clear();
                    if(list == null || list.size() == 0) {
                        view_none_data_hint.setVisibility(View.VISIBLE);
                        rv_list.setVisibility(View.GONE);
                    } else {
                        view_none_data_hint.setVisibility(View.GONE);
                        rv_list.setVisibility(View.VISIBLE);
                        mAdapter.addAll(list);
                    }
                } else {
                    mAdapter.addAll(list);
                }
            }
            @Override
            public void onError(boolean isRefresh, String errorMsg) {
                // Errors still go through loadDataFinished, so the progress dialog and the refresh
                // animation stop on failure too.
                AppToast.makeText(ReserveListActivity.this, errorMsg);
                loadDataFinished(isRefresh);
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                loadDataFinished(isRefresh);
            }

            @Override
            public void onNoneMoreData() {
                // Switches the bottom loading view to its no-more-data hint.
                loadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<PageInfo<Reserve>> subscriber, int pageIndex, int pageSize) {
                // The presenter supplies the page index and size. Passing its subscriber through
                // makes the response come back via the presenter's callbacks above.
                AppModel.model().requestReserveList(pageIndex, pageSize, subscriber);
            }
        });
    }

    /**
     * Shared by the error and completion paths. It closes the dialog opened in loadData and stops
     * only the animation that matches the kind of load.
     */
    private void loadDataFinished(boolean isRefresh) {
        dismissProgressDialog();
        if(isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    private void loadData(boolean isRefresh) {
        // Shown before every load, including pull-to-refresh. It relies on loadDataFinished to be
        // hidden again.
        showProgressDialog();
        presenter.loadData(isRefresh);
    }
}
