/*
 * Fills a summary panel for one training session. It shows the score, coloured green or red
 * against a pass mark; the route or area name, with "-" as fallback; the session's date and clock
 * span; and its duration in minutes and seconds. Both colours are looked up once in the
 * constructor.
 */
package com.zalvino.student.ui.trajectory;

import android.view.View;
import android.widget.TextView;

import com.xw.common.util.TextViewUtils;
import com.zalvino.student.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InfoViewHolder {
    public final TextView tvTrainDateTime;
    public final TextView tvTrainTime;
    public final TextView tvScore;
    public final TextView tvTrainArea;
    public final View itemView;
    public final View layScore;
    private final TextView tvTrainAreaTip;
    private final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
    private final String HOUR_FORMAT = " - HH:mm";
    private int COLOR_GREEN;
    private int COLOR_RED;

    public InfoViewHolder(View itemView, String trainAreaTip) {
        this.itemView = itemView;
        layScore = itemView.findViewById(R.id.layScore);
        tvTrainDateTime = (TextView) itemView.findViewById(R.id.tvTrainDateTime);
        tvTrainTime = (TextView) itemView.findViewById(R.id.tvTrainTime);
        tvScore = (TextView) itemView.findViewById(R.id.tvScore);
        tvTrainArea = (TextView) itemView.findViewById(R.id.tvTrainArea);
        tvTrainAreaTip = (TextView) itemView.findViewById(R.id.tvTrainAreaTip);
        tvTrainAreaTip.setText(trainAreaTip);
        COLOR_GREEN = itemView.getResources().getColor(R.color.green_right);
        COLOR_RED= itemView.getResources().getColor(R.color.red_wrong);
    }

    public void setScore(int score) {
        // Uses a pass mark of 90, so 90 shows green and 89 shows red.
        setScore(score, 90);
    }

    public void setScore(int score, int passScore) {
        tvScore.setText(String.format(Locale.CHINA, "%d分", score));
        tvScore.setTextColor(score >= passScore ? COLOR_GREEN : COLOR_RED);
    }

    public void setLineName(String name) {
        TextViewUtils.setTextOrDefault(tvTrainArea, name, "-");
    }

    public void setTimes(long startTime, long endTime) {
        // Times are epoch milliseconds. If either is 0, the labels keep their previous text.
        if (startTime == 0 || endTime == 0)
            return;
        long time = endTime - startTime;
        tvTrainTime.setText(getTrainTimeStr(time));
        String date = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date(startTime));
        // Only the end's clock time is appended. The label therefore reads as the start date and
        // minute, followed by " - " and the end's hour and minute.
        String hour = new SimpleDateFormat(HOUR_FORMAT, Locale.CHINA).format(new Date(endTime));
        tvTrainDateTime.setText(date + hour);
    }

    private String getTrainTimeStr(long time) {
        // Milliseconds are truncated to whole seconds, e.g. 754000 gives 754 s, shown as 12'34".
        // Seconds under 10 are space-padded, so 605 s shows 10' 5".
        time /= 1000;
        return String.format(Locale.CHINA, "%d'%2d\"", time / 60, time % 60);
    }
}
