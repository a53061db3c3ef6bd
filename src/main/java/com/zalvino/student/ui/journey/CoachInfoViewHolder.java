/*
 * Binds a TrainingReservation to a coach info card held in a plain view wrapper rather than a
 * RecyclerView holder. setData fills the texts, switches the license-type background and the
 * teaching-years label by appointment mode, hides the phone icon when there is no number, and
 * loads the avatar. Tapping the phone icon dials the number that the last setData call wrote into
 * tv_mobile.
 */
package com.zalvino.student.ui.journey;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.IntentUtil;
import com.xw.common.util.PicassoHelper;
import com.zalvino.student.R;
import com.zalvino.student.entity.TrainingReservation;
import com.zalvino.student.enums.AppointType;
import com.zalvino.ui.student.details.utils.ViewUtils;

public class CoachInfoViewHolder {
    protected View itemView;
    ImageView iv_photo;
    ImageView iv_mobile;
    TextView tv_name;
    TextView tv_license_type;
    TextView tv_year;
    TextView tv_school;
    TextView tv_mobile;

    public CoachInfoViewHolder(View itemView) {
        this.itemView = itemView;

        tv_name = (TextView) itemView.findViewById(R.id.tv_coach_name);
        tv_license_type = (TextView) itemView.findViewById(R.id.tv_license_type);
        tv_year = (TextView) itemView.findViewById(R.id.tv_year);
        tv_school = (TextView) itemView.findViewById(R.id.tv_school);
        tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobile);

        iv_photo = (ImageView) itemView.findViewById(R.id.iv_coach_pho);
        iv_mobile = (ImageView) itemView.findViewById(R.id.iv_mobile);
        iv_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read back from the view, so it always matches the last bound item;
                // empty text starts no intent.
                String mobile = tv_mobile.getText().toString();
                if (!TextUtils.isEmpty(mobile)) {
                    Intent intent = IntentUtil.actionDial(mobile);
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    public void setData(TrainingReservation item) {
        ViewUtils.setTextOrEmpty(tv_name, item.coachName);
        ViewUtils.setTextOrEmpty(tv_license_type, item.getTrainTypesString());
        // Only COACH mode shows teaching years, for example teachYears 5 gives "5年教龄"; other modes
        // hide the label with GONE and use the other rounded background.
        if(item.mode==AppointType.COACH){
            tv_license_type.setBackgroundResource(R.drawable.student__shape_left_rounded_rectangle_white_2);
            tv_year.setVisibility(View.VISIBLE);
            ViewUtils.setTextOrEmpty(tv_year, item.teachYears + "年教龄");
        }
        else{
            tv_license_type.setBackgroundResource(R.drawable.student__shape_rounded_rectangle_white_2);
            tv_year.setVisibility(View.GONE);
        }
        ViewUtils.setTextOrEmpty(tv_school, item.orgName);
        ViewUtils.setTextOrEmpty(tv_mobile, item.mobile);
        // The icon is hidden whenever there is no number, so a dial action is never offered
        // without one.
        if(TextUtils.isEmpty(item.mobile)){
            iv_mobile.setVisibility(View.GONE);
        }else{
            iv_mobile.setVisibility(View.VISIBLE);
        }


        // R.mipmap.user_def is passed as the fallback image for the avatar.
        PicassoHelper.loadUserAvatar(iv_photo.getContext(), item.photoUrl, iv_photo, R.mipmap.user_def);
    }
}
