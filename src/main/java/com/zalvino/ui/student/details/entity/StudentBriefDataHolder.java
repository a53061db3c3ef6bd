/*
 * Binds one StudentBriefData onto a student summary view: the constructor looks up every child
 * view once, and setData fills them in and may be called again to rebind. The phone number view
 * dials the shown number when tapped, and two private helpers turn the progress value into a
 * percent label and the login time into a relative age.
 */
package com.zalvino.ui.student.details.entity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.common.IntentUtil;
import com.xw.common.util.DateTimeUtils;
import com.xw.common.util.PicassoHelper;
import com.xw.common.util.TextViewUtils;
import com.zalvino.ui.student.details.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StudentBriefDataHolder {
    public View mRootView;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvTrainType;
    private TextView tvMobile;
    private TextView tvLastLoginTime;
    private TextView tvCoachName;
    private ProgressBar pbTotal;
    private TextView tvTotalPercent;
    private ImageView ivStatus;

    /**
     * The click handler reads the text the view shows at tap time, so it dials whatever setData
     * last wrote; text such as "0571-8888" passes the digit-and-hyphen check, while an empty
     * string or a leading "+" does not, and then nothing happens.
     */
    public StudentBriefDataHolder(View rootView) {
        mRootView = rootView;
        ivAvatar = (ImageView) rootView.findViewById(R.id.ivAvatar);
        tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvTrainType = (TextView) rootView.findViewById(R.id.tvTrainType);
        tvMobile = (TextView) rootView.findViewById(R.id.tvMobile);
        tvMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = ((TextView) v).getText().toString();
                if (mobile.matches("[0-9\\-]+")) {
                    Intent intent = IntentUtil.actionDial(mobile);
                    mRootView.getContext().startActivity(intent);
                }
            }
        });
        tvLastLoginTime = (TextView) rootView.findViewById(R.id.tvLastLoginTime);

        tvCoachName = (TextView) rootView.findViewById(R.id.tvCoachName);

        pbTotal = (ProgressBar) rootView.findViewById(R.id.pbTotal);
        tvTotalPercent = (TextView) rootView.findViewById(R.id.tvTotalPercent);

        ivStatus = (ImageView) rootView.findViewById(R.id.ivStatus);
    }

    public void setData(StudentBriefData data) {
        if (data.imgUrl != null) {
            PicassoHelper.loadUserAvatar(mRootView.getContext(), data.imgUrl, ivAvatar, R.mipmap.user_def);
        } else {
            ivAvatar.setImageResource(R.mipmap.user_def);
        }

        TextViewUtils.setTextOrEmpty(tvName, data.name);

        // When trainType is null the label is not touched, so a reused holder keeps the previous
        // student's type.
        if (data.trainType != null) {
            TextViewUtils.setTextOrEmpty(tvTrainType, data.trainType.desc);
        }

        TextViewUtils.setTextOrEmpty(tvMobile, data.mobile);

        TextViewUtils.setTextOrEmpty(tvCoachName, data.coachName);

        // A loginTime of 0 or less is taken as never logged in and shown in the red status color.
        if (data.loginTime > 0) {
            tvLastLoginTime.setText(getLastLoginTimeStr(data.loginTime));
            tvLastLoginTime.setTextColor(mRootView.getContext().getResources().getColor(R.color.gray_33));
        } else {
            tvLastLoginTime.setText("未安装APP");
            tvLastLoginTime.setTextColor(mRootView.getContext().getResources().getColor(R.color.red_status));
        }


        pbTotal.setMax(100);
        // The cast truncates, so 67.8 fills the bar to 67 while the label reads "67.8%".
        pbTotal.setProgress((int) data.progress);
        tvTotalPercent.setText(getPercentStr(data.progress));

        ivStatus.setImageResource(data.activaStatus == 1 ? R.drawable.ic_student_info_activated : R.drawable.ic_student_info_inactivated);
    }

    private String getPercentStr(float progress) {
        return String.format(Locale.CHINA, "%s%%", getFloatNoZeroTail(progress));
    }

    /**
     * 234.00 => 234
     * 234.0 => 234
     * 234.56 => 234.56
     * 234.5 => 234.5
     */
    private String getFloatNoZeroTail(float value) {
        //3 => 3.00
        String tvValue = String.format(Locale.CHINA, "%.2f", value);
        //处理小数点以后位数
        return tvValue
                //234.00 => 234
                .replace(".00", "")
                //234.50 => 234.5
                .replaceAll("(\\.\\d)0$", "$1");
    }

    //最后登录时间
    private String getLastLoginTimeStr(long loginTime) {
        /**最后登录时间：
         * 1. 当天：显示具体的时间:HH:mm
         * 2. 30天内：显示天数:xx天前
         * 3. 超过30天：显示月数:xx月前
         */
        String lastLoginTimeStr;
        Calendar calendarCurrent = Calendar.getInstance();
        Calendar calendarLoginTime = Calendar.getInstance();
        calendarLoginTime.setTimeInMillis(loginTime);
        // Same calendar date in the device time zone, checked field by field, shows the clock
        // time; a login late yesterday therefore falls to the day count even if it was under 24
        // hours ago.
        if (calendarCurrent.get(Calendar.YEAR) == calendarLoginTime.get(Calendar.YEAR)
                && calendarCurrent.get(Calendar.MONTH) == calendarLoginTime.get(Calendar.MONTH)
                && calendarCurrent.get(Calendar.DAY_OF_MONTH) == calendarLoginTime.get(Calendar.DAY_OF_MONTH)) {
            lastLoginTimeStr = SDF_SAME_DAY.format(calendarLoginTime.getTime());
        } else {
            int days = DateTimeUtils.countDays(calendarLoginTime, calendarCurrent);
            // The day count from DateTimeUtils.countDays is reduced by one before formatting; e.g.
            // a result of 5 shows "4天前", and 65 gives 64, over 30, so 64 / 30 = 2 and "2月前".
            int daysBefore = days - 1;
            lastLoginTimeStr = daysBefore <= 30 ? String.format(Locale.CHINA, "%d天前", daysBefore) : String.format(Locale.CHINA, "%d月前", daysBefore / 30);
        }
        return lastLoginTimeStr;
    }
    /**
     * Shared static formatter using the default locale and time zone, reached only from the
     * same-day branch.
     */
    static SimpleDateFormat SDF_SAME_DAY = new SimpleDateFormat("HH:mm");
}
