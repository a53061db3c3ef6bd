/*
 * Shows a list of paid course orders in a RecyclerView, one row per order, with a status icon,
 * cover image, order fields and price. Callers fill the adapter through clear and addAll, and each
 * call redraws every row. The ViewHolder binds each order and sets a row click that opens the
 * payment screen for unpaid orders and the order detail screen for all others. The context given
 * to the constructor is kept for price formatting and for starting those screens.
 */
package com.zalvino.student.ui.paid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.util.DateTimeUtils;
import com.xw.common.util.PicassoHelper;
import com.xw.common.util.Units;
import com.zalvino.student.R;
import com.zalvino.student.entity.PaidCourseOrder;
import com.zalvino.student.enums.PaidCourseOrderStatus;
import com.zalvino.student.ui.product.ProductPayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购课程订单列表
 */
public class PaidCourseOrderListAdapter extends RecyclerView.Adapter<PaidCourseOrderListAdapter.ViewHolder> {

	/**
	 * Layout inflated for every row; it must contain every view id that the ViewHolder looks up.
	 */
	private static final int ITEM_RESOURCE = R.layout.student__list_item_paid_course_order;

	/**
	 * Backing list that the adapter owns; addAll appends the caller's items to it.
	 */
	private List<PaidCourseOrder> mDataList = new ArrayList<>();
	/**
	 * Needed at bind and click time to format the price and to start the payment or detail screen.
	 */
	private Context mContext;

	public PaidCourseOrderListAdapter(Context context) {
		mContext = context;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		ImageView iv_cover;
		ImageView iv_status;
		TextView tv_id;
		TextView tv_coach_name;
		TextView tv_use_time;
		TextView tv_valid_time;
		TextView tv_create_time;
		TextView tv_price;
		TextView tv_product_name;
		View lay_normal_order;
		View lay_composite_order;

		public ViewHolder(View itemView) {
			super(itemView);
			iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
			iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
			tv_id = (TextView) itemView.findViewById(R.id.tv_id);
			tv_coach_name = (TextView) itemView.findViewById(R.id.tv_coach_name);
			tv_use_time = (TextView) itemView.findViewById(R.id.tv_use_time);
			tv_valid_time = (TextView) itemView.findViewById(R.id.tv_valid_time);
			tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
			tv_price = (TextView) itemView.findViewById(R.id.tv_price);
			tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
			lay_normal_order = itemView.findViewById(R.id.lay_normal_order);
			lay_composite_order = itemView.findViewById(R.id.lay_composite_order);
		}

		/**
		 * Every field of the row is written on each bind, because a recycled holder still shows
		 * the last order it held.
		 */
		public void bind(final PaidCourseOrder order) {

			// Holders are recycled, so the icon is cleared first; a null status or one that matches
			// no case shows none.
			iv_status.setImageDrawable(null);
			if (order.status != null) {
				switch (order.status) {
					case WAIT_PAY:
						iv_status.setImageResource(R.mipmap.student__ic_order_status_dzf);
						break;
					case PAYED:
						iv_status.setImageResource(R.mipmap.student__ic_order_status_yzf);
						break;
					case CANCELED:
						iv_status.setImageResource(R.mipmap.student__ic_order_status_ytd);
						break;
					case TIMEOUT:
						iv_status.setImageResource(R.mipmap.student__ic_order_status_ycs);
						break;
					case REFUND_WAITING:
						iv_status.setImageResource(R.mipmap.student__ic_order_status_dtk);
						break;
					case REFUND_CANCELED:
						iv_status.setImageResource(R.mipmap.student__ic_order_status_tkqx);
						break;
					case REFUND_OK:
						iv_status.setImageResource(R.mipmap.student__ic_order_status_tkcg);
						break;
					case REFUND_FAILED:
						iv_status.setImageResource(R.mipmap.student__ic_order_status_tksb);
						break;
				}
			}
			// A null or empty image URL shows the default cover at once. Otherwise the helper
			// loads the URL and is also given the same default cover.
			if (!TextUtils.isEmpty(order.productimage)) {
				PicassoHelper.loadIntoView(iv_cover.getContext(), order.productimage, iv_cover, R.mipmap.student__ic_order_list_item_default);
			} else {
				iv_cover.setImageResource(R.mipmap.student__ic_order_list_item_default);
			}
			tv_id.setText(order.orderid);
			tv_coach_name.setText(order.coachname);
			tv_create_time.setText(DateTimeUtils.parseDatetime(order.createtime));
			tv_price.setText(Units.formatPriceFenToRmb(mContext, order.amount));
			tv_product_name.setText(order.productname);

			// Only Composite.NORMAL shows the use-time and validity block. Any other value,
			// including null, shows the composite block instead.
			if (order.composite == PaidCourseOrder.Composite.NORMAL) {
				lay_normal_order.setVisibility(View.VISIBLE);
				lay_composite_order.setVisibility(View.GONE);

				// A limit of 0 means unlimited; for example, 45 is shown as "45分钟".
				if (order.uselimittime == 0) {
					tv_use_time.setText("无限制 ");
				} else {
					tv_use_time.setText(order.uselimittime + "分钟");
				}
				tv_valid_time.setText(order.getValidityDay());
			} else {
				lay_normal_order.setVisibility(View.GONE);
				lay_composite_order.setVisibility(View.VISIBLE);
			}


			// The listener is replaced on each bind, so a click always acts on the order this
			// holder shows now.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A null status is not WAIT_PAY, so it opens the detail screen.
					if(order.status==PaidCourseOrderStatus.WAIT_PAY){
						//待付款
						mContext.startActivity(ProductPayActivity.newIntent(mContext, order.orderid));
					}else{
						mContext.startActivity(PaidCourseOrderDetailActivity.newIntent(mContext, order.orderid));
					}

				}
			});
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// attachToRoot is false because RecyclerView adds the row view to the parent itself.
		return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(ITEM_RESOURCE, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		viewHolder.bind(mDataList.get(position));
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}

	/**
	 * Appends rather than replaces, then rebinds every row.
	 */
	public void addAll(List<PaidCourseOrder> dataList) {
		mDataList.addAll(dataList);
		notifyDataSetChanged();
	}

	public void clear() {
		mDataList.clear();
		notifyDataSetChanged();
	}
}
