/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more. A
 * PresenterBindPageInfo with page size 20 drives the paging: loadData(true) starts from the
 * beginning, loadData(false) asks for the next page, and its listener forwards each request to
 * AppModel.getOrderList and reports the outcome. Every loadData shows a progress dialog.
 * loadDataFinished, reached from onCompleted or onError, dismisses it and stops the matching
 * refresh or load-more animation. The banner's right icon opens ProductOrderListActivity.
 */
package com.zalvino.student.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.lib.custom.view.BannerView;
import com.xw.lib.custom.view.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Order;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.simulator.product.ProductOrderListActivity;
import com.zalvino.ui.student.details.ui.PresenterBindPageInfo;

import java.util.List;

import rx.Subscriber;

public class OrderListActivity extends BaseActivity {

    private PresenterBindPageInfo<Order> presenter;
    /**
     * Built as a field with this activity as context. The adapter's constructor starts the
     * product-type dictionary request right away.
     */
    private OrderListAdapter mAdapter=new OrderListAdapter(this);
    private TwinklingRefreshLayout lay_refresh;
    private TwinklingRefreshLayoutLoadingView loadingView;
    private RecyclerView rv_list;
    private View view_none_data_hint;
    private BannerView mBannerView;


    public static void intentTo(Context context){
        context.startActivity(newIntent(context));
    }

    public static Intent newIntent(Context context){
        return new Intent(context,OrderListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_order_list);

        initViews();
        // The presenter must exist before loadData, which calls it directly.
        initPresenter();
        loadData(true);
    }

    private void initViews(){
        mBannerView = (BannerView) findViewById(R.id.banner);
        mBannerView.setRightIcon(getResources().getDrawable(R.mipmap.student__ic_journey_more),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // null is passed through to ProductOrderListActivity.newIntent unchanged.
                        startActivity(ProductOrderListActivity.newIntent(OrderListActivity.this, null));
                    }
                });
        lay_refresh= (TwinklingRefreshLayout)findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        loadingView=new TwinklingRefreshLayoutLoadingView(this);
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

        view_none_data_hint=findViewById(R.id.none_data_hint);
        rv_list= (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        rv_list.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        rv_list.setAdapter(mAdapter);
    }

    private void initPresenter(){
        // 20 is the page size the presenter hands to onLoad along with the page index.
        presenter=new PresenterBindPageInfo<>(20);
        presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<Order>() {
            @Override
            public void onLoad(Subscriber<PageInfo<Order>> subscriber, int pageIndex, int pageSize) {
                AppModel.model().getOrderList(pageIndex,pageSize,subscriber);
            }

            @Override
            public void onSuccess(List<Order> elementList, boolean isRefresh) {
                // A refresh replaces the rows, and an empty refresh swaps the list for the no-data
                // hint. Load-more only appends, so an empty later page leaves the screen as it is.
                if(isRefresh){
                    mAdapter.clear();
                    if(elementList.size()==0){
                        view_none_data_hint.setVisibility(View.VISIBLE);
                        rv_list.setVisibility(View.GONE);
                    }else{
                        view_none_data_hint.setVisibility(View.GONE);
                        rv_list.setVisibility(View.VISIBLE);
                        mAdapter.addAll(elementList);
                    }
                }else {
                    mAdapter.addAll(elementList);
                }
            }

            @Override
            public void onError(boolean isRefresh, String errorMsg) {
                AppToast.makeText(OrderListActivity.this,errorMsg);
                // Errors end the loading state the same way onCompleted does, so the dialog and
                // animation never stay up after a failure.
                loadDataFinished(isRefresh);
            }

            @Override
            public void onNoneMoreData() {
                // Switches the footer to its no-more-data hint.
                loadingView.setHintNoneMoreData();
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                loadDataFinished(isRefresh);
            }
        });

    }

    /**
     * Stops the header animation after a refresh and the footer animation after load-more,
     * matching the flag the request was started with.
     */
    private void loadDataFinished(boolean isRefresh){
        dismissProgressDialog();
        if(isRefresh){
            lay_refresh.finishRefreshing();
        }else{
            lay_refresh.finishLoadmore();
        }
    }

    private void loadData(boolean isRefresh) {
        // The dialog is dismissed only through loadDataFinished, so every presenter request must
        // end in onCompleted or onError.
        showProgressDialog();
        presenter.loadData(isRefresh);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
