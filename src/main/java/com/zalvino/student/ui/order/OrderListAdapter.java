/*
 * RecyclerView adapter that draws one card per Order and opens OrderDetailActivity when a card is
 * tapped. Rows live in mDataList and change only through addAll and clear, each of which redraws
 * the whole list. Product-type names come from a dictionary requested once, in the constructor.
 * Until it arrives, cards show "-"; its arrival calls notifyDataSetChanged so visible cards are
 * rebound with the resolved names.
 */
package com.zalvino.student.ui.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.DateTimeUtils;
import com.xw.common.util.PicassoHelper;
import com.xw.common.util.Units;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Dictionary;
import com.zalvino.student.entity.Order;
import com.zalvino.student.enums.TrainStatus;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    private static final int ITEM_RESOURCE=R.layout.student__list_item_order;

    /**
     * The dictionary type requested for product names. OrderDetailActivity requests the same 18.
     */
    private static final int PRODUCT_TYPE_DICTIONARY_TYPE = 18;

    private List<Order> mDataList=new ArrayList<>();

    private Context mContext;

    /**
     * The context is used for toasts and for starting the detail screen. The dictionary request
     * starts as soon as the adapter is built.
     */
    public OrderListAdapter(Context context){
        mContext=context;
        requestDictionary();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(ITEM_RESOURCE,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Appends the rows and redraws every row, not just the new ones.
     */
    public void addAll(List<Order> dataList){
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear(){
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Filled only by requestDictionary's onNext and read by getProductType when cards are bound.
     */
    List<Dictionary> mProductTypeDictionary = new ArrayList<>();

    private void requestDictionary() {
        AppModel.model().requestDictionary(PRODUCT_TYPE_DICTIONARY_TYPE, new ErrorSubscriber<List<Dictionary>>() {

            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(mContext, "获取产品类型失败");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(List<Dictionary> dictionary) {
                // Cleared before adding, so a repeated response replaces the entries instead of
                // duplicating them.
                mProductTypeDictionary.clear();
                mProductTypeDictionary.addAll(dictionary);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Linear scan that returns the first entry whose dicId equals the given id, skipping entries
     * with a null dicId. Returns "-" when nothing matches or the dictionary has not loaded yet.
     */
    private String getProductType(String dicId) {
        for(Dictionary dic : mProductTypeDictionary) {
            if (dic.dicId != null && dic.dicId.equals(dicId)) {
                return dic.dicValue;
            }
        }
        return "-";
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_cover;
        ImageView iv_status;
        TextView tv_name;
        TextView tv_id;
        TextView tv_type;
        TextView tv_subject_part;
        TextView tv_coach_name;
        TextView tv_valid_time;
        TextView tv_create_time;
        TextView tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_cover= (ImageView) itemView.findViewById(R.id.iv_cover);
            iv_status= (ImageView) itemView.findViewById(R.id.iv_status);
            tv_name= (TextView) itemView.findViewById(R.id.tv_name);
            tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_subject_part = (TextView) itemView.findViewById(R.id.tv_subject_part);
            tv_coach_name = (TextView) itemView.findViewById(R.id.tv_coach_name);
            tv_valid_time = (TextView) itemView.findViewById(R.id.tv_valid_time);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        }

        /**
         * The first album path is the cover, with the list default drawable as the fallback. The
         * status icon is chosen from order.status. Statuses not listed in the switch show no icon.
         */
        public void bind(final Order order){
            // 封面图片
            if(order.album != null && order.album.length>0){
                PicassoHelper.loadIntoView(iv_cover.getContext(),order.album[0], iv_cover,
                        R.mipmap.student__ic_order_list_item_default);
            } else {
                iv_cover.setImageResource(R.mipmap.student__ic_order_list_item_default);
            }
            // 状态
            iv_status.setImageDrawable(null);
            switch (order.status){
                case CANCELED:
                case TIMEOUT:
                    iv_status.setImageResource(R.mipmap.student__ic_order_status_yqx);
                    break;
                // For paid orders the icon follows trainStatus, then an expired order overrides it
                // with the expired icon.
                case PAYED:
                    if(order.trainStatus == TrainStatus.TRAIN_FINISHED) {
                        iv_status.setImageResource(R.mipmap.student__ic_order_status_ysy);
                    }
                    else if(order.trainStatus == TrainStatus.WAIT_TRAIN || order.trainStatus == TrainStatus.TRAINING) {
                        iv_status.setImageResource(R.mipmap.student__ic_order_status_dsy);
                    }
                    if(order.isExpired()) {
                        iv_status.setImageResource(R.mipmap.student__ic_order_status_ygq);
                    }
                    break;
                case WAIT_PAY:
                case PAY_FAILED:
                    iv_status.setImageResource(R.mipmap.student__ic_order_status_dzf);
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
            // 名称
            tv_name.setText(order.productName);
            // 订单编号
            tv_id.setText(order.id);
            // 类型
            tv_type.setText(getProductType(order.productType));
            // 科目部分
            tv_subject_part.setText(order.subjectPart.getKMText());
            // 培训教练
            tv_coach_name.setText(order.coachName);
            // 价格,服务时间
            tv_price.setText(Units.formatPriceFenToYuan(mContext, Double.valueOf(order.price)) +
                    "(" + order.getServiceTime() + ")");
            // 有效期
            tv_valid_time.setText(order.getValidityDay());
            // 下单日期
            tv_create_time.setText(DateTimeUtils.formatDate(order.createTime));
            // 跳转到订单详情界面
            itemView.setOnClickListener(new View.OnClickListener() {
                // order is final and captured at bind time, so the tap opens the order this holder
                // was last bound to.
                @Override
                public void onClick(View v) {
                    // Only the id is passed. The detail screen loads the full order from the
                    // server itself.
                    mContext.startActivity(OrderDetailActivity.newIntent(mContext, order.id));
                }
            });
        }
    }
}
