/*
 * Binds a coach's details from a ReserveItem into an inflated layout and lets the phone icon start
 * a dial intent. The constructor looks up the child views once. setData then fills them and hides
 * the charge-mode label, so setChargeType has to be called after setData for a mode to show. The
 * dial action reads the number back from the mobile text view rather than from the item.
 */
package com.xw.dsp.ui.reserve;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xw.common.IntentUtil;
import com.xw.common.util.PicassoHelper;
import com.xw.dsp.enums.ChargeMode;
import com.xw.dsp.utils.ViewUtils;
import com.zalvino.student.R;

public class CoachInfoViewHolder {

    protected View itemView;

    TextView tv_name;
    TextView tv_license_type;
    TextView tv_year;
    TextView tv_school;
    TextView tv_mobile;
    TextView tv_chargeType;
    ImageView iv_photo;
    ImageView iv_mobile;
    RatingBar rb_level;

    public CoachInfoViewHolder(View itemView) {
        this.itemView = itemView;

        tv_name = (TextView) itemView.findViewById(R.id.tv_coach_name);
        tv_license_type = (TextView) itemView.findViewById(R.id.tv_license_type);
        tv_year = (TextView) itemView.findViewById(R.id.tv_year);
        tv_school = (TextView) itemView.findViewById(R.id.tv_school);
        tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobile);
        tv_chargeType = (TextView) itemView.findViewById(R.id.tv_charge_type);
        iv_photo = (ImageView) itemView.findViewById(R.id.iv_coach_pho);
        iv_mobile = (ImageView) itemView.findViewById(R.id.iv_mobile);
        rb_level = (RatingBar) itemView.findViewById(R.id.rb_level);
        // Dials whatever text setData last put into the mobile view; when that text is empty the
        // tap does nothing.
        iv_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = tv_mobile.getText().toString();
                if (!TextUtils.isEmpty(mobile)) {
                    Intent intent = IntentUtil.actionDial(mobile);
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    public void setData(ReserveItem item) {
        ViewUtils.setTextOrEmpty(tv_name, item.name);
        ViewUtils.setTextOrEmpty(tv_license_type, item.teachPermitted);
        // The year count is always suffixed, so teachyear 5 shows "5年教龄" and 0 shows "0年教龄".
        ViewUtils.setTextOrEmpty(tv_year, item.teachyear + "年教龄");
        ViewUtils.setTextOrEmpty(tv_school, item.orgshortName);
        ViewUtils.setTextOrEmpty(tv_mobile, item.mobile);
        // Without a photo URL the ImageView is left as it was; the user_def mipmap is only passed
        // along when a load is made.
        if (!TextUtils.isEmpty(item.photoUrl)) {
            PicassoHelper.loadUserAvatar(iv_photo.getContext(), item.photoUrl, iv_photo, R.mipmap.user_def);
        }
        rb_level.setRating(item.overall);
        tv_chargeType.setVisibility(View.INVISIBLE);
    }

    /**
     * A null mode hides the label with INVISIBLE, so it still takes its layout space.
     */
    public void setChargeType(ChargeMode mode) {
        if (mode != null) {
            tv_chargeType.setVisibility(View.VISIBLE);
            tv_chargeType.setText(mode.text);

        } else {
            tv_chargeType.setVisibility(View.INVISIBLE);
        }
    }
}
