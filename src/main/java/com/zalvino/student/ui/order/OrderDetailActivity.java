/*
 * Shows a single simulator order loaded from the server by its id, and offers start training, end
 * training or pay depending on the order's state. newIntent puts the id in the intent, onCreate
 * reads it, and onResume calls getOrderDetail. A successful load goes to onGetDetail, which fills
 * the text fields, the image banner and the action buttons, then calls requestDictionary to
 * resolve the product type label. mOrder holds the last loaded order and is read by the click
 * handlers and the dictionary callback. Ending training reloads the order whether it succeeds or
 * fails, so the buttons follow the server's state.
 */
package com.zalvino.student.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.TextViewUtils;
import com.xw.common.util.Units;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.lib.custom.view.pager.BannerViewPager;
import com.xw.lib.custom.view.pager.ImagesBannerPagerAdapter;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Dictionary;
import com.zalvino.student.entity.SimulatorOrder;
import com.zalvino.student.enums.TrainStatus;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.util.GlideHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * newIntent writes the id under this key and onCreate reads it back. If the two keys differ,
     * the id arrives null and nothing is ever loaded.
     */
    private static final String KEY_ID = "orderId";

    private String mOrderId;

    private TextView tvName;
    private TextView tvCode;
    private TextView tvType;
    private TextView tvExpired;
    private TextView tvPrice;
    private TextView tvSerTime;
    private TextView tvSerTime2;
    private TextView tvSubjectPart;
    private TextView tvCoachName;
    private TextView tvCreateTime;
    private TextView tvTrainStatus;

    private View btnStartTraining;
    private View btnStopTraining;
    private View btnPay;

    /**
     * Assigned only in onGetDetail, so it stays null until the first successful load.
     */
    private SimulatorOrder mOrder = null;


    public static Intent newIntent(Context context, String id) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(KEY_ID, id);
        return intent;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_order_detail);
        initViews();

        // If the extra is missing, mOrderId stays null and onResume never loads, so every action
        // stays hidden.
        if (getIntent() != null) {
            mOrderId = getIntent().getStringExtra(KEY_ID);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the details each time the user comes
        // back, for example from the start-training or pay screens.
        if (mOrderId != null) {
            getOrderDetail();
        }
    }

    /**
     * Created as a field initialiser, before onCreate, and attached to the banner in initViews.
     * Web images get a white background, are stretched with FIT_XY, and the product default image
     * is passed to GlideHelper as the fallback resource.
     */
    private ImagesBannerPagerAdapter imageBannerAdapter = new ImagesBannerPagerAdapter(this,
            new ImagesBannerPagerAdapter.SimpleLoadImageStrategy() {
                @Override
                public void loadFromWebUrl(ImageView imageView, String url) {
                    imageView.setBackgroundColor(getResources().getColor(R.color.white));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    GlideHelper.loadIntoView(OrderDetailActivity.this, url, imageView,
                            R.mipmap.student__product_default_image);
                }

                @Override
                public void loadFromResource(ImageView imageView, int resId) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    super.loadFromResource(imageView, resId);
                }
            });

    private void initViews() {
        BannerViewPager mBannerViewPager = (BannerViewPager) findViewById(R.id.bannerViewPager);
        mBannerViewPager.setBannerAdapter(imageBannerAdapter);

        tvName = (TextView) findViewById(R.id.tvName);
        tvCode = (TextView) findViewById(R.id.tvCode);
        tvType = (TextView) findViewById(R.id.tvType);
        tvExpired = (TextView) findViewById(R.id.tvExpiredTime);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvSerTime = (TextView) findViewById(R.id.tvSerTime);
        tvSerTime2 = (TextView) findViewById(R.id.tvSerTime2);
        tvSubjectPart = (TextView) findViewById(R.id.tvSubjectPart);
        tvCoachName = (TextView) findViewById(R.id.tvCoachName);
        tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);



        btnStartTraining = findViewById(R.id.btnStartTraining);
        btnStopTraining = findViewById(R.id.btnStopTraining);
        btnPay = findViewById(R.id.btnPay);
        tvTrainStatus = (TextView) findViewById(R.id.tvTrainStatus);

        btnStartTraining.setOnClickListener(this);
        btnStopTraining.setOnClickListener(this);
        btnPay.setOnClickListener(this);

        // All actions start hidden, so nothing can be clicked before an order has loaded and
        // mOrder is set.
        btnStartTraining.setVisibility(View.GONE);
        btnStopTraining.setVisibility(View.GONE);
        btnPay.setVisibility(View.GONE);
        tvTrainStatus.setVisibility(View.GONE);
    }


    private void getOrderDetail() {
        AppModel.model().getOrderData(mOrderId, new ProgressSubscriber<SimulatorOrder>(this) {
            @Override
            protected void onError(ApiException ex) {
                // The screen closes on any load error because there is nothing to show. The "" +
                // concatenation turns a null message into the text "null" instead of passing null.
                AppToast.makeText(OrderDetailActivity.this, "" + ex.message);
                finish();
            }

            @Override
            public void onNext(SimulatorOrder order) {
                // A null order is ignored, which keeps whatever was shown before.
                if (order != null) {
                    onGetDetail(order);
                }
            }
        });
    }


    private void onGetDetail(SimulatorOrder order) {
        mOrder = order;

        TextViewUtils.setTextOrDefault(tvName, order.productName, "暂无");
        TextViewUtils.setTextOrDefault(tvCode, order.productCode, "暂无");
        TextViewUtils.setTextOrEmpty(tvPrice, Units.formatPriceFenToRmb(this, order.price));
        tvType.setText("暂无");

        // Null or empty image paths are removed from the list in place. After each removal i is
        // stepped back, so the element that shifts into slot i is also checked. For example,
        // ["a","","","b"] removes index 1 twice and ends as ["a","b"].
        if (order.album != null && order.album.size() > 0) {
            for (int i = 0; i < order.album.size(); i++) {
                if (TextUtils.isEmpty((order.album.get(i)))) {
                    order.album.remove(i);
                    i--;
                }
            }
        }
        // Checked again after filtering, so an album made only of empty entries also falls back to
        // the single default image.
        if (order.album != null && order.album.size() > 0) {
            imageBannerAdapter.setImagePaths(order.album);
        } else {
            imageBannerAdapter.clear();
            imageBannerAdapter.addImage(R.mipmap.student__product_default_image);
        }

        String time;
        // Remaining minutes are serviceTime minus trainTime, clamped at 0. For example, 60 and 75
        // give "0分钟". A serviceTime of 0 or less shows the unlimited text instead.
        if (order.serviceTime > 0) {
            int i = order.serviceTime - order.trainTime;
            time = String.valueOf(i < 0 ? 0 : i) + "分钟";
        }
        else time = "无限制";
        tvSerTime.setText(time);
        String strTime = order.getServiceTime();
        tvSerTime2.setText("(" + strTime + ")");
        if (order.subjectPart == null) {
            tvSubjectPart.setText("暂无");
        } else {
            tvSubjectPart.setText(order.subjectPart.getKMText());
        }
        TextViewUtils.setTextOrDefault(tvCoachName, order.coachName, "暂无");

        // createTime is read as epoch milliseconds and formatted as a day only.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(order.createTime);
        TextViewUtils.setTextOrDefault(tvCreateTime, sdf.format(calendar.getTime()), "暂无");

        // An expirationDate of 0 means no expiry. Otherwise it is a day count added to the
        // creation day already held in calendar, so 30 shows the date 30 days after creation. This
        // must run after tvCreateTime is formatted, because add changes calendar.
        if (order.expirationDate == 0) {
            tvExpired.setText("无限期");
        } else {
            calendar.add(Calendar.DATE, order.expirationDate);
            TextViewUtils.setTextOrDefault(tvExpired, sdf.format(calendar.getTime()), "暂无");
        }

        // 立即开始按钮
        if (order.currentTrainStatus != null) {
            // Everything is hidden again first because this method runs on every resume and after
            // ending training. Without this, a button from the previous state would stay visible.
            btnStartTraining.setVisibility(View.GONE);
            btnStopTraining.setVisibility(View.GONE);
            btnPay.setVisibility(View.GONE);
            tvTrainStatus.setVisibility(View.GONE);
            switch (order.currentTrainStatus) {
                // OTHERS falls back to the payment status. Unpaid or failed payment shows the pay
                // button, paid shows a label based on trainStatus, and any other status shows that
                // status's own text. A null status shows nothing.
                case OTHERS:
                    if (mOrder.status != null) {
                        switch (mOrder.status) {
                            case WAIT_PAY:
                            case PAY_FAILED:
                                btnPay.setVisibility(View.VISIBLE);
                                break;
                            case PAYED:
                                tvTrainStatus.setVisibility(View.VISIBLE);
                                if (order.trainStatus == TrainStatus.TRAIN_FINISHED) {
                                    tvTrainStatus.setText("订单已使用");
                                } else if (order.trainStatus == TrainStatus.WAIT_TRAIN || order.trainStatus == TrainStatus.TRAINING) {
                                    tvTrainStatus.setText("订单待使用");
                                }
                                // Checked last, so the expired label replaces the used or unused
                                // label.
                                if (order.isExpired()) {
                                    tvTrainStatus.setText("订单已过期");
                                }
                                break;
                            default:
                                tvTrainStatus.setVisibility(View.VISIBLE);
                                tvTrainStatus.setText("订单" + mOrder.status.getText());
                                break;
                        }
                    }
                    break;
                case WAIT_TRAIN:
                    btnStartTraining.setVisibility(View.VISIBLE);
                    break;
                case TRAINING:
                    btnStopTraining.setVisibility(View.VISIBLE);
                    break;
                case TRAIN_FINISHED:
                    tvTrainStatus.setVisibility(View.VISIBLE);
                    tvTrainStatus.setText("订单已完成");
                    break;
            }
        }
        // Requested after every load. Until the answer arrives, tvType keeps the placeholder set
        // above.
        requestDictionary();
    }

    private void requestDictionary() {
        // 18 is the same dictionary type as PRODUCT_TYPE_DICTIONARY_TYPE in OrderListAdapter. On
        // error, tvType keeps its placeholder.
        AppModel.model().requestDictionary(18, new ErrorSubscriber<List<Dictionary>>() {

            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(OrderDetailActivity.this, "获取产品类型失败");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(List<Dictionary> dictionary) {
                // productType is compared as a string with each dicId, and the first match wins.
                // If nothing matches, the placeholder is set again.
                String dicId = String.valueOf(mOrder.productType);
                for(Dictionary dic : dictionary) {
                    if (dic.dicId != null && dic.dicId.equals(dicId)) {
                        tvType.setText(dic.dicValue);
                        return;
                    }
                }
                tvType.setText("暂无");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStartTraining:
                // These buttons become visible only in onGetDetail, after mOrder has been
                // assigned, so mOrder.id is available here.
                startActivity(StartEndSimulatorFromOrderActivity.actionView(this, mOrder.id, true));
                break;

            case R.id.btnStopTraining:
                // Ending training needs confirmation. Only the positive button's listener calls
                // endSimulatorTrain.
                WarnDialog.normal(this, "提示", "确定结束培训？", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                endSimulatorTrain();
                            }
                        }).show();
                break;

            case R.id.btnPay:
                startActivity(OrderPayActivity.newIntent(this, mOrder.id));
                break;
        }
    }

    private void endSimulatorTrain() {
        // Both outcomes reload the order so the buttons match the server. On success, the stop
        // button is hidden at once, before the reload answers.
        AppModel.model().endSimulatorTrain(mOrder.id, new ProgressSubscriber<String>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(OrderDetailActivity.this, ex.message);
                getOrderDetail();
            }

            @Override
            public void onNext(String s) {
                AppToast.makeText(OrderDetailActivity.this, "已结束培训");
                btnStopTraining.setVisibility(View.GONE);
                getOrderDetail();
            }
        });
    }
}
