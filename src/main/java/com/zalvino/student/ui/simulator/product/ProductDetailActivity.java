/*
 * Shows one product's details and lets the user order it. The product id and an optional device
 * IMEI arrive as intent extras. onCreate binds the views first and then fetches the detail.
 * onGetDetail fills the views and keeps the result so the order button can use its id. A
 * successful order opens ProductPayActivity and passes the IMEI along.
 */
package com.zalvino.student.ui.simulator.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.TextViewUtils;
import com.xw.common.util.Units;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.lib.custom.view.pager.BannerViewPager;
import com.xw.lib.custom.view.pager.ImagesBannerPagerAdapter;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.util.GlideHelper;

public class ProductDetailActivity extends BaseActivity {

    /**
     * These keys are used both to write the extras in newOrderView and to read them in onCreate.
     */
    private static final String KEY_ID = "productId";
    private static final String KEY_IMEI = "imei";

    private TextView tvName, tvCode, tvType, tvExpired, tvPrice, tvSerTime, tvTrainPart;
    /**
     * The banner adapter is built when the field is initialised. Web images get a white
     * background, are stretched to fit, and show a default placeholder while loading; resource
     * images are stretched too.
     */
    private ImagesBannerPagerAdapter imageBannerAdapter = new ImagesBannerPagerAdapter(this, new ImagesBannerPagerAdapter.SimpleLoadImageStrategy() {
        @Override
        public void loadFromWebUrl(ImageView imageView, String url) {
            imageView.setBackgroundColor(getResources().getColor(R.color.white));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideHelper.loadIntoView(ProductDetailActivity.this, url, imageView, R.mipmap.student__load_img_def);
        }

        @Override
        public void loadFromResource(ImageView imageView, int resId) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            super.loadFromResource(imageView, resId);
        }
    });

    private String productId, imei;
    /**
     * Stays null until a detail arrives, which keeps the order button inert until then.
     */
    private ProductDetail productDetail = null;

    /**
     * imei may be null. productId is needed, because onCreate skips the request when it is
     * missing.
     */
    public static Intent newOrderView(Context context, @Nullable String imei, String productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(KEY_ID, productId);
        intent.putExtra(KEY_IMEI, imei);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_product_order_detail);
        // The views must exist before the request starts, because onGetDetail writes into them.
        initViews();
        if (getIntent() != null) {
            productId = getIntent().getStringExtra(KEY_ID);
            imei = getIntent().getStringExtra(KEY_IMEI);
        }
        // Without a product id nothing loads and the screen keeps its empty views.
        if (productId != null) {
            getProductDetail(productId);
        }
    }

    private void getProductDetail(final String productId) {
        AppModel.model().getSimulatorProductDetail(productId, new ProgressSubscriber<ProductDetail>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(ProductDetailActivity.this, "" + ex.message);
            }

            @Override
            public void onNext(ProductDetail productDetail) {
                // A null body is ignored, which leaves the previous state and productDetail
                // unchanged.
                if (productDetail != null)
                    onGetDetail(productDetail);
            }
        });
    }

    private void onGetDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
        TextViewUtils.setTextOrEmpty(tvName, productDetail.name);
        TextViewUtils.setTextOrEmpty(tvCode, productDetail.code);
        TextViewUtils.setTextOrEmpty(tvExpired, productDetail.getValidityDay());
        TextViewUtils.setTextOrEmpty(tvPrice, Units.formatPriceFenToRmb(this, productDetail.price));
        // The type text comes from the enum; a missing or unmapped type clears the view.
        if (productDetail.type != null) tvType.setText(productDetail.type.text);
        else tvType.setText("");

        // A missing or empty album shows a single default image. clear() runs first so that no
        // earlier images stay in the banner.
        if (productDetail.album != null && productDetail.album.size() > 0) {
            imageBannerAdapter.setImagePaths(productDetail.album);
        } else {
            imageBannerAdapter.clear();
            imageBannerAdapter.addImage(R.mipmap.student__product_default_image);
        }
        tvSerTime.setText(productDetail.getServiceTime());
        // 科目
        if (productDetail.subjectPart != null) tvTrainPart.setText(productDetail.subjectPart.getKMText());
        else tvTrainPart.setText("");
    }

    private void initViews() {
        BannerViewPager bannerViewPager = (BannerViewPager) findViewById(R.id.bannerViewPager);
        bannerViewPager.setBannerAdapter(imageBannerAdapter);
        tvName = (TextView) findViewById(R.id.tvName);
        tvCode = (TextView) findViewById(R.id.tvCode);
        tvType = (TextView) findViewById(R.id.tvType);
        tvExpired = (TextView) findViewById(R.id.tvExpiredTime);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        findViewById(R.id.tvOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClicked();
            }
        });
        tvSerTime = (TextView) findViewById(R.id.tvSerTime);
        tvTrainPart = (TextView) findViewById(R.id.tvTrainPart);
    }

    private void onOrderClicked() {
        if (productDetail != null) {
            // The order uses the id from the loaded detail, not the productId extra.
            createOrder(productDetail.id);
        }
    }

    private void createOrder(String productId) {
        // A non-null message from requestOperation blocks the order and is shown with "，无法预约"
        // (cannot book) appended. A null message lets the order request go ahead.
        String msg = AppModel.model().requestOperation();
        if (msg != null)
            AppToast.makeText(this, msg + "，无法预约");
        else {
            AppModel.model().createOrder(productId, new ProgressSubscriber<String>(this) {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(ProductDetailActivity.this, "" + ex.message);
                }

                @Override
                public void onNext(String orderId) {
                    onCreateOrderSuccess(orderId);
                }
            });
        }
    }

    private void onCreateOrderSuccess(String orderId) {
        // The IMEI from the intent is passed on so the payment screen can use the same device.
        startActivity(ProductPayActivity.newOrderedAction(this, imei, orderId));
    }
}
