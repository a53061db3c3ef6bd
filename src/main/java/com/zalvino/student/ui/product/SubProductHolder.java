/*
 * Binds one PaidCourseOrderDetail.Usage entry to a list row. The constructor caches the row's
 * child views once, and setData then fills in the image, name, shortened description, validity
 * days and duration minutes on every bind. A zero validity or zero duration is shown as unlimited
 * text instead of a number.
 */
package com.zalvino.student.ui.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.adapter.BaseAdapter;
import com.xw.common.util.PicassoHelper;
import com.xw.common.util.TextViewUtils;
import com.xw.common.util.Texts;
import com.zalvino.student.R;
import com.zalvino.student.entity.PaidCourseOrderDetail;

import java.util.Locale;

/**
 * 描述:子商品ViewHolder
 */
class SubProductHolder extends BaseAdapter.BaseViewHolder<PaidCourseOrderDetail.Usage> {

    ImageView ivSubPhoto;
    TextView tvSubName;
    TextView tvDescription;
    TextView tvSubValidDay;
    TextView tvSubDuration;

    /**
     * Looks the child views up once per holder, so repeated setData calls on a recycled row avoid
     * findViewById.
     */
    public SubProductHolder(View itemView) {
        super(itemView);
        ivSubPhoto = (ImageView) itemView.findViewById(R.id.ivSubPhoto);
        tvSubName = (TextView) itemView.findViewById(R.id.tvSubName);
        tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
        tvSubValidDay = (TextView) itemView.findViewById(R.id.tvSubValidDay);
        tvSubDuration = (TextView) itemView.findViewById(R.id.tvSubDuration);
    }

    @Override
    protected void setData(PaidCourseOrderDetail.Usage data) {
        PicassoHelper.loadIntoView(itemView.getContext(), data.productimage, ivSubPhoto, R.mipmap.student__load_img_def);
        TextViewUtils.setTextOrEmpty(tvSubName, data.productname);
        // The description goes through Texts.ellipsizedAfterLen with a limit of 15, so long text
        // stays short on the row.
        TextViewUtils.setTextOrEmpty(tvDescription, Texts.ellipsizedAfterLen(data.description, 15));
        // Zero means no validity limit and shows "无限制". Any other value is formatted as days, e.g.
        // 30 becomes "30天".
        if (data.validdate == 0) {
            tvSubValidDay.setText("无限制");
        } else {
            tvSubValidDay.setText(String.format(Locale.CHINA, "%d天", data.validdate));
        }

        // The usage time in minutes follows the same rule: 0 shows "无限制" and 45 becomes "45分钟".
        if (data.uselimittime == 0) {
            tvSubDuration.setText("无限制");
        } else {
            tvSubDuration.setText(String.format(Locale.CHINA, "%d分钟", data.uselimittime));
        }
    }
}
