/*
 * Shows the details of one teaching product and lets the student buy it. Callers build the Intent
 * with actionTheoryProduct or actionTrainProduct, which carry the product id and a type flag.
 * onCreate reads both, sets up a RecyclerView whose adapter owns a header holder, and then
 * requests the product details. When the response arrives, displayDetail stores it in
 * productDetails and pushes the detail images and header data into the adapter. The buy button
 * creates an order only for theory products, and that path reads productDetails.id, so it relies
 * on the details response having arrived first.
 */
package com.zalvino.student.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Student;
import com.zalvino.student.entity.TeachProductDetails;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.BaseActivity;

/**
 * 描述：商品详情列表。
 */
public class TeachProductDetailsActivity extends BaseActivity {

    /**
     * Type flags stored in the Intent. On a buy click, any value other than PRODUCT_TYPE_TRAIN is
     * handled as a theory product.
     */
    private static final int PRODUCT_TYPE_THEORY = 1;   //理论课商品
    private static final int PRODUCT_TYPE_TRAIN = 2;    //实操课商品

    private static final String EXTRA_PRODUCT_TYPE = "extra_product_type";
    private static final String EXTRA_PRODUCT_ID = "extra_product_id";

    private View tvBuy;
    private TeachProductDetails productDetails;
    private String productId = "";
    /**
     * Defaults to training, which is also the fallback in onCreate when the Intent carries no type
     * extra.
     */
    private int productType = PRODUCT_TYPE_TRAIN;

    private LessonDetailAdapter mLessonDetailAdapter;

    /**
     * 跳转到理论课详情界面的Intent
     *
     * @param context
     * @param productId 产品id
     */
    public static Intent actionTheoryProduct(Context context, String productId) {
        return new Intent(context, TeachProductDetailsActivity.class)
                .putExtra(EXTRA_PRODUCT_TYPE, PRODUCT_TYPE_THEORY)
                .putExtra(EXTRA_PRODUCT_ID, productId);
    }

    /**
     * 跳转到实操课详情界面的Intent
     *
     * @param context
     * @param productId 产品id
     */
    public static Intent actionTrainProduct(Context context, String productId) {
        return new Intent(context, TeachProductDetailsActivity.class)
                .putExtra(EXTRA_PRODUCT_TYPE, PRODUCT_TYPE_TRAIN)
                .putExtra(EXTRA_PRODUCT_ID, productId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.student__activity_product_details);

        productId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
        // A missing extra yields PRODUCT_TYPE_TRAIN, so such a screen never creates an order.
        productType = getIntent().getIntExtra(EXTRA_PRODUCT_TYPE, PRODUCT_TYPE_TRAIN);

        // initViews must run before initData, because the details callback writes into
        // mLessonDetailAdapter, which initViews creates.
        initViews();
        initData();
    }

    private void initViews() {
        RecyclerView rvData = (RecyclerView) findViewById(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        mLessonDetailAdapter = new LessonDetailAdapter();
        // The header layout is inflated with rvData as parent but not attached. The holder gets
        // the adapter, and the adapter receives the holder right after, before it is set on the
        // RecyclerView.
        LessonHeaderViewHolder headerViewHolder = new LessonHeaderViewHolder(
                LayoutInflater.from(this).inflate(R.layout.student__header_lesson_detail, rvData, false),
                mLessonDetailAdapter);
        mLessonDetailAdapter.setHeaderViewHolder(headerViewHolder);
        rvData.setAdapter(mLessonDetailAdapter);
        tvBuy = findViewById(R.id.tvBuy);
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBuy();
            }
        });
    }

    private void onClickBuy() {
        // Training products cannot be bought here; a toast tells the student to buy them in the
        // coach app.
        if (productType == PRODUCT_TYPE_TRAIN) {
            AppToast.makeText(this, "请到教练端进行购买");
        } else {//创建订单
            requestCreateOrder();
        }
    }

    /**
     * 创建订单
     */
    private void requestCreateOrder() {
        Student student = StudentInfoPrefs.getInstance(this).getStudent();
        if (student == null) {
            AppToast.makeText(this, "学员未登录");
        } else if (productDetails != null) {
            // Uses productDetails, which is assigned only in displayDetail. The second argument is
            // passed as null.
            AppModel.model().requestCreateTeachOrder(productDetails.id, null, student.id,
                    new ProgressSubscriber<String>(this) {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(TeachProductDetailsActivity.this, "" + ex.message);
                }

                @Override
                public void onNext(String orderId) {
                    // On success, the new order id goes to ProductPayActivity. This screen then
                    // finishes, so going back does not return to the product page.
                    TeachProductDetailsActivity.this.startActivity(ProductPayActivity.newIntent(TeachProductDetailsActivity.this, orderId));
                    TeachProductDetailsActivity.this.finish();
                }
            });
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Reads the id from the Intent again. If getIntent returns null, the value read in
            // onCreate is kept.
            productId = intent.getStringExtra(EXTRA_PRODUCT_ID);
        }
        requestProductDetails(productId);
    }

    /**
     * 获取产品详情
     *
     * @param productId 产品id
     */
    private void requestProductDetails(String productId) {
        AppModel.model().requestTeachProductDetails(productId, new ProgressSubscriber<TeachProductDetails>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(TeachProductDetailsActivity.this, ex.message);
            }

            @Override
            public void onNext(TeachProductDetails teachProductDetails) {
                displayDetail(teachProductDetails);
            }
        });
    }

    private void displayDetail(TeachProductDetails productDetail) {
        // Assigned before the null check, so a null response also clears productDetails.
        productDetails = productDetail;
        if (productDetail != null) {
            if (productDetail.detailsImages != null) {
                // Images are appended to the adapter's list. The header data is set afterwards
                // whether or not images exist.
                mLessonDetailAdapter.addAll(productDetail.detailsImages);
            }
            mLessonDetailAdapter.setHeaderData(productDetail);
        }

    }
}
