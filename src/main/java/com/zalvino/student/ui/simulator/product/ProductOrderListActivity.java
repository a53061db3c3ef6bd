/*
 * Paged, pull-to-refresh list of products filtered by device IMEI, name and type. From it the user
 * can open a product's details or order it directly. onCreate reads the filters, builds the views
 * and the presenter, then starts a refresh that shows the progress dialog. The presenter calls
 * onLoad with a page index and size. Its callbacks fill the adapter and, through finishLoad, stop
 * the refresh or load-more indicator and toggle the empty hint.
 */
package com.zalvino.student.ui.simulator.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.lib.custom.view.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.ui.student.details.ui.PresenterBindPageInfo;

import java.util.List;

import rx.Subscriber;

public class ProductOrderListActivity extends BaseActivity {

    private static final String KEY_IMEI = "deviceImei";
    private static final String KEY_NAME = "productName";
    private static final String KEY_TYPE = "productType";

    private RecyclerView rvProductList;
    private ProductOrderAdapter productAdapter;
    private ViewGroup layNoneData;
    private TwinklingRefreshLayout layRefresh;
    private TwinklingRefreshLayoutLoadingView loadingView;
    private PresenterBindPageInfo<Product> presenter;

    /**
     * Both callbacks look up the product by adapter position. The button orders it at once; the
     * row opens ProductDetailActivity with the current IMEI.
     */
    private ProductOrderAdapter.OnProductClickListener onProductClickListener = new ProductOrderAdapter.OnProductClickListener() {
        @Override
        public void onButtonClickListener(View view, Object v, int position) {
            createOrder(productAdapter.getItem(position).id);
        }

        @Override
        public void onItemClick(View view, Object v, int position) {
            startActivity(ProductDetailActivity.newOrderView(ProductOrderListActivity.this,
                    imei, productAdapter.getItem(position).id));
        }
    };

    /**
     * A pull-down refresh reloads without the progress dialog; a pull-up loads the next page.
     */
    private RefreshListenerAdapter onRefreshListener = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            refresh(false);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            loadData(false);
        }
    };

    private String imei = null;
    private String productName = null;
    /**
     * Starts as the SIMULATOR code, but onCreate overwrites it from the intent, where a missing
     * extra gives -1.
     */
    private int productType = Product.ProductType.SIMULATOR.code;

    /**
     * Applies the same requestOperation check as the detail screen. A non-null message is shown
     * with "，无法预约" appended and no order is sent.
     */
    private void createOrder(String productId) {
        String msg = AppModel.model().requestOperation();
        if (msg != null)
            AppToast.makeText(this, msg + "，无法预约");
        else {
            AppModel.model().createOrder(productId, new ProgressSubscriber<String>(this) {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(ProductOrderListActivity.this, "" + ex.message);
                }

                @Override
                public void onNext(String orderId) {
                    onCreateOrderSuccess(orderId);
                }
            });
        }
    }

    private void onCreateOrderSuccess(String orderId) {
        startActivity(ProductPayActivity.newOrderedAction(this, imei, orderId));
    }

    /**
     * Short form with no name filter and the SIMULATOR type.
     */
    public static Intent newIntent(Context context, String deviceImei) {
        return newIntent(context, deviceImei, null, Product.ProductType.SIMULATOR.code);
    }

    public static Intent newIntent(Context context, String deviceImei, String productName, int productType) {
        Intent intent = new Intent(context, ProductOrderListActivity.class);
        // Null filters are left out of the intent, so onCreate reads them back as null.
        if (deviceImei != null) intent.putExtra(KEY_IMEI, deviceImei);
        if (productName != null) intent.putExtra(KEY_NAME, productName);
        intent.putExtra(KEY_TYPE, productType);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_product_order_list);
        if (getIntent() != null) {
            imei = getIntent().getStringExtra(KEY_IMEI);
            productName = getIntent().getStringExtra(KEY_NAME);
            productType = getIntent().getIntExtra(KEY_TYPE, -1);
        }
        // The views and the presenter must exist before refresh, because the presenter's callbacks
        // write into the adapter and the refresh layout.
        initViews();
        configurePresenter();
        refresh(true);
    }

    private void configurePresenter() {
        // The presenter is built with 20. The pageIndex and pageSize it passes to onLoad go
        // straight to getProductList along with the three filters.
        presenter = new PresenterBindPageInfo<>(20);
        presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<Product>() {
            @Override
            public void onSuccess(List<Product> data, boolean isRefresh) {
                // A refresh replaces the list; a load-more appends to it.
                if (isRefresh)
                    productAdapter.clear();
                if (data != null)
                    productAdapter.addAll(data);
            }

            @Override
            public void onError(boolean isRefresh, String errorMessage) {
                // Errors also stop the indicator and update the empty hint before the toast.
                finishLoad(isRefresh);
                AppToast.makeText(ProductOrderListActivity.this, "" + errorMessage);
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                finishLoad(isRefresh);
            }

            @Override
            public void onNoneMoreData() {

            }

            @Override
            public void onLoad(Subscriber<PageInfo<Product>> subscriber, int pageIndex, int pageSize) {
                AppModel.model().getProductList(pageIndex, pageSize,
                        imei, productName, productType, subscriber);
            }
        });
    }

    private void refresh(boolean showDialog) {
        // Only the first load from onCreate shows the dialog, but finishLoad dismisses it after
        // every refresh.
        if (showDialog) showProgressDialog();
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        presenter.loadData(isRefresh);
    }

    /**
     * isRefresh chooses which indicator to stop. The empty hint then depends on the adapter count,
     * so a refresh that returns no rows shows it.
     */
    private void finishLoad(boolean isRefresh) {
        if (isRefresh) {
            dismissProgressDialog();
            layRefresh.finishRefreshing();
        } else {
            layRefresh.finishLoadmore();
        }
        if (productAdapter.getItemCount() == 0) {
            layNoneData.setVisibility(View.VISIBLE);
        } else {
            layNoneData.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        rvProductList = (RecyclerView) findViewById(R.id.rvProductList);
        productAdapter = new ProductOrderAdapter();
        // The listener is set before the adapter is attached, so every holder receives it.
        productAdapter.setOnProductClickListener(onProductClickListener);
        rvProductList.setLayoutManager(new LinearLayoutManager(this));

        rvProductList.setAdapter(productAdapter);
        layRefresh = (TwinklingRefreshLayout) findViewById(R.id.layRefresh);
        layRefresh.setHeaderView(new SinaRefreshView(this));

        loadingView = new TwinklingRefreshLayoutLoadingView(this);
        layRefresh.setBottomView(loadingView);
        layRefresh.setOnRefreshListener(onRefreshListener);
        layNoneData = (ViewGroup) findViewById(R.id.none_data_hint);
    }
}
