/*
 * Shows an existing simulator order and pays for it through WeChat Pay. The launch intent carries
 * an order id and an imei, and onCreate fetches the order from AppModel. The reply fills the views
 * and is kept in order, which the pay button needs before it does anything. Paying takes two
 * calls: the server is asked for prepay fields, then WXPay is run with them. Its callback opens
 * the result screen, shows a reused failure dialog, or shows a cancel toast.
 */
package com.zalvino.student.ui.simulator.product;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.TextViewUtils;
import com.xw.common.util.Units;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.wxpay.WXPay;
import com.xw.lib.custom.view.ExpandedRadioGroup;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseWXPayData;
import com.zalvino.student.entity.SimulatorOrder;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.order.OrderListActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ProductPayActivity extends BaseActivity {
	private static final String KEY_ORDER_ID = "orderId";
	private static final String KEY_IMEI = "imei";
	
	private TextView tvName, tvCode,tvExpiredTime, tvTrainTime,
	tvPrice,tvPayPrice;

	SimulatorOrder order;

	private ExpandedRadioGroup rgPayType;
	private TextView tvTrainPart;

	/**
	 * Both extras are read back in onCreate; imei is passed on to the result screen after a
	 * successful payment.
	 */
	public static Intent newOrderedAction(Context context, String imei, String orderId) {
		Intent intent = new Intent(context, ProductPayActivity.class);
		intent.putExtra(KEY_ORDER_ID, orderId);
		intent.putExtra(KEY_IMEI, imei);
		return intent;
	}

	private String orderId;
	private String imei;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student__activity_product_pay);
		
		if (getIntent() != null) {
			orderId = getIntent().getStringExtra(KEY_ORDER_ID);
			imei = getIntent().getStringExtra(KEY_IMEI);
		}
		initViews();
		// With no order id nothing is fetched, and the pay button does nothing because order stays
		// null.
		if (!TextUtils.isEmpty(orderId)) {
			getOrderInfo(orderId);
		}
	}

	private void getOrderInfo(String orderId) {
		AppModel.model().getOrderData(orderId,
			new ProgressSubscriber<SimulatorOrder>(this) {
			@Override
			protected void onError(ApiException ex) {
				AppToast.makeText(ProductPayActivity.this, "" + ex.message);
			}

			@Override
			public void onNext(SimulatorOrder data) {
				onGetOrderSuccess(data);
			}
		});
	}

	private void onGetOrderSuccess(SimulatorOrder data) {
		order = data;
		TextViewUtils.setTextOrEmpty(tvName, data.productName);
		TextViewUtils.setTextOrEmpty(tvCode, data.id);
		// A createTime of 0 or less counts as unknown, so the expiry view keeps its layout text.
		if (data.createTime > 0) {
			String dateStr = getExpiredDate(data.createTime,
				data.expirationDate);
			tvExpiredTime.setText(dateStr);
		}
		
		// A serviceTime of 0 means no minute limit. Otherwise the number is drawn in the primary
		// color and followed by the minutes suffix, so 90 shows as a colored 90 plus 分钟.
		if (data.serviceTime != 0) {
			CharSequence colorText = TextViewUtils.getColorCharSequence(
				String.valueOf(data.serviceTime),
				getResources().getColor(R.color.colorPrimary));
			tvTrainTime.setText("");
			tvTrainTime.setText(colorText);
			tvTrainTime.append("分钟");
		} else {
			tvTrainTime.setText("无限制");
		}
		
		tvPrice.setText(Units.formatPriceFenToRmb(this, data.price));
		tvPayPrice.setText(Units.formatPriceFenToRmb(this, data.amount));
		
		if (data.subjectPart != null) {
			tvTrainPart.setText(data.subjectPart.getKMText());
		}
	}

	/**
	 * Adds days to the purchase time and formats the resulting day. A purchase late in December
	 * plus 30 days lands in the next January, because Calendar carries the overflow into the year.
	 * A days value of 0 gives the indefinite label instead.
	 */
	private String getExpiredDate(long buyDate, int days) {
		String dateStr;
		if (days == 0) {
			dateStr = "无限期";
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(buyDate);
			calendar.add(Calendar.DAY_OF_YEAR, days);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
			dateStr = formatter.format(calendar.getTime());
		}
		return dateStr;
	}

	private void initViews() {
		tvName = (TextView) findViewById(R.id.tvName);
		tvCode = (TextView) findViewById(R.id.tvCode);
		tvExpiredTime = (TextView) findViewById(R.id.tvExpiredTime);
		tvTrainTime = (TextView) findViewById(R.id.tvTrainTime);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvPayPrice = (TextView) findViewById(R.id.tvPayPrice);
		rgPayType = (ExpandedRadioGroup) findViewById(R.id.rgPayType);
		findViewById(R.id.btnConfirmPay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPay();
			}
		});
		tvTrainPart = (TextView) findViewById(R.id.tvTrainPart);
	}

	private void onClickPay() {
		if (order != null) {
			// Only the WeChat id starts a payment, and -1 is what the group returns when nothing
			// is checked. Any other id does nothing.
			switch (rgPayType.getCheckedRadioButtonId()) {
				case R.id.rbWechat:
					payByWechat();
					break;
				case -1:
					AppToast.makeText(this, "请选择支付方式");
			}
		}
	}

	private void payByWechat() {
		// The server creates the prepay for this order id, and WeChat is opened only after that
		// reply arrives.
		AppModel.model().requestPreWXPay(order.id, new ProgressSubscriber<ResponseWXPayData>(this) {
			@Override
			protected void onError(ApiException ex) {
				AppToast.makeText(ProductPayActivity.this, "" + ex.message);
			}

			@Override
			public void onNext(ResponseWXPayData data) {
				performWXPay(data);
			}
		});
	}

	private void performWXPay(ResponseWXPayData data) {
		WXPay.getInstance().pay(this,
			data.partnerid,
			data.prepayid,
			data._package,
			data.noncestr,
			data.timestamp,
			data.sign,
			new WXPay.OnPayCallBack() {
				@Override
				public void onSuccess() {
					onPaySuccess();
				}

				@Override
				public void onFailure() {
					onPayFailure();
				}

				@Override
				public void onCancel() {
					AppToast.makeText(ProductPayActivity.this, "支付已取消");
				}
			}
		);
	}

	Dialog dialog;
	/**
	 * The dialog is built once and kept in the field. The isShowing check stops repeated failures
	 * from showing it again while it is already open.
	 */
	private void onPayFailure() {
		if (dialog == null) {
			dialog = WarnDialog.normal(this, "提示", "订单支付失败，请重试", null, "确定", null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void onPaySuccess() {
		// Posting to the UI thread first makes the new Handler attach to the main looper. After a
		// 500 ms delay it opens the result screen with the cached order.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(ProductPayResultActivity.newPaySuccess(ProductPayActivity.this, imei, order));
					}
				}, 500);

			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitToHome();
		Intent intent = OrderListActivity.newIntent(this);
		// CLEAR_TOP brings an existing order list in the task to the front, removing the screens
		// above it, instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
