/*
 * Lays out a paid-course order detail as a RecyclerView list with a header, per-usage rows and a
 * footer, using HeaderRecyclerViewAdapter's header, basic and footer hooks. The constructor
 * decides which usages become rows. A NORMAL order keeps the row list empty because its header
 * shows the first usage, while any other composite value, null included, copies every usage into a
 * row. The header layout follows the same split. Header and footer both bind from the one detail
 * held in mPaidCourseOrderDetail, which the inner ItemViewHolder also reads for the order creation
 * time.
 */
package com.zalvino.student.ui.paid;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.util.DateTimeUtils;
import com.xw.common.util.PicassoHelper;
import com.xw.common.util.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.entity.PaidCourseOrderDetail;
import com.zalvino.student.ui.widget.HeaderRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 订单详情列表 adapter</p>
 */
public class PaidCourseOrderDetailAdapter extends HeaderRecyclerViewAdapter {

    /**
     * Rows shown between header and footer; this list is empty for NORMAL orders, or when usage is
     * null or empty.
     */
    private List<PaidCourseOrderDetail.Usage> mDataList = new ArrayList<>();
    private PaidCourseOrderDetailHeaderViewHolder mHeaderView = null;
    private PaidCourseOrderDetailFooterViewHolder mFooterView = null;
    private PaidCourseOrderDetail mPaidCourseOrderDetail = null;

    public PaidCourseOrderDetailAdapter(PaidCourseOrderDetail paidCourseOrderDetail) {
        mPaidCourseOrderDetail = paidCourseOrderDetail;

        // This dereferences the detail, so the constructor needs a non-null argument. A null
        // composite passes this test and is treated like a composite order.
        if (mPaidCourseOrderDetail.composite != PaidCourseOrderDetail.Composite.NORMAL) {
            if (paidCourseOrderDetail.usage != null && !paidCourseOrderDetail.usage.isEmpty()) {
                mDataList.addAll(paidCourseOrderDetail.usage);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student__list_item_paid_course_order_detail, parent, false);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.bind(mDataList.get(position));
    }

    @Override
    public int getBasicItemCount() {
        // The row count leaves out header and footer, which are switched on by useHeader and
        // useFooter.
        return mDataList.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // Every row uses the same item layout, so one view type is enough.
        return 0;
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // With no detail, a bare View stands in as the header, and the instanceof check in
        // onBindHeaderView then skips binding it.
        if (mPaidCourseOrderDetail == null) {
            holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        } else {
            int resourceID;
            // NORMAL picks the single-product layout. Null and every other composite value pick
            // the composite layout, which matches the constructor's row split.
            if (mPaidCourseOrderDetail.composite != null &&
                    mPaidCourseOrderDetail.composite == PaidCourseOrderDetail.Composite.NORMAL) {
                resourceID = PaidCourseOrderDetailHeaderViewHolder.NORMAL_RESOURCE_ID;
            } else {
                resourceID = PaidCourseOrderDetailHeaderViewHolder.COMPOSITE_RESOURCE_ID;
            }
            View v = LayoutInflater.from(parent.getContext()).inflate(resourceID, parent, false);
            mHeaderView = new PaidCourseOrderDetailHeaderViewHolder(v);
            holder = mHeaderView;
        }

        return holder;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaidCourseOrderDetailHeaderViewHolder && mPaidCourseOrderDetail != null) {
            ((PaidCourseOrderDetailHeaderViewHolder) holder).bind(mPaidCourseOrderDetail);
        }
    }

    @Override
    public boolean useFooter() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(PaidCourseOrderDetailFooterViewHolder.RESOURCE_ID, parent, false);
        mFooterView = new PaidCourseOrderDetailFooterViewHolder(v);
        return mFooterView;
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaidCourseOrderDetailFooterViewHolder && mPaidCourseOrderDetail != null) {
            ((PaidCourseOrderDetailFooterViewHolder) holder).bind(mPaidCourseOrderDetail);
        }
    }


    //region ViewHolder
    class ItemViewHolder extends RecyclerView.ViewHolder {

        //region findView Field
        private ImageView iv_cover;
        private TextView tv_product_name;
        private TextView tv_description;
        private TextView tv_use_time;
        private TextView tv_expiration_time;
        private TextView tv_remaining_time;
        //endregion

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            tv_use_time = (TextView) itemView.findViewById(R.id.tv_use_time);
            tv_expiration_time = (TextView) itemView.findViewById(R.id.tv_expiration_time);
            tv_remaining_time = (TextView) itemView.findViewById(R.id.tv_remaining_time);
        }

        /**
         * The cover is loaded only when an image URL is present. Otherwise the view shows the
         * default cover.
         */
        public void bind(PaidCourseOrderDetail.Usage usage) {
            if (usage != null) {
                // Picasso gets the default cover as its placeholder. Without a URL the default is
                // set directly, so a recycled view does not keep an earlier row's image.
                if (!TextUtils.isEmpty(usage.productimage)) {
                    PicassoHelper.loadIntoView(
                            iv_cover.getContext(), usage.productimage, iv_cover, R.mipmap.student__ic_order_list_item_default);
                } else {
                    iv_cover.setImageResource(R.mipmap.student__ic_order_list_item_default);
                }
                // 商品名称
                TextViewUtils.setTextOrEmpty(tv_product_name, usage.productname);
                // 描述
                TextViewUtils.setTextOrEmpty(tv_description, usage.description);
                // 已使用
                TextViewUtils.setTextOrEmpty(tv_use_time, usage.usetime + "分钟");
                // 过期时间 = 订单创建时间 + 有效天数
                long expirationTime = mPaidCourseOrderDetail.createtime +
                        usage.validdate * 1000l * 60l * 60l * 24l;
                // Expiration is createtime plus validdate days in milliseconds, and createtime
                // comes from the enclosing adapter's detail because ItemViewHolder is an inner
                // class. The long literals make the whole product long, so a validdate of 30 adds
                // 30 × 86,400,000 = 2,592,000,000 without int overflow. A validdate of 0 yields
                // the creation date itself. On the next line, - and + run left to right, so the
                // subtraction happens before the concatenation: uselimittime 120 and usetime 45
                // show 75分钟.
                tv_expiration_time.setText(DateTimeUtils.formatDate(expirationTime));
                // 剩余时间
                tv_remaining_time.setText(usage.uselimittime - usage.usetime + "分钟");
            }
        }
    }
    //endregion


}
