/*
 * Request body for the mock-exam leaderboard, filled through setters and turned into JSON by Gson.
 * Every field goes out under its own name except trainType.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;
import com.zalvino.ui.student.details.entity.LicenseType;

/**
 * 描述：模拟考试排行榜请求；mainshoolid 为 0 时为全部驾校，day 为 -1 时按月、0 时按日
 */
public class RequestMockExamTopList {

    private int part;
    private int mainshoolid;
    private int topcount;
    private int year;
    private int month;
    private int day;
    /**
     * Sent under the JSON key traintype, not as trainType.
     */
    @SerializedName("traintype")
    public LicenseType trainType;

    public void setPart(int part) {
        this.part = part;
    }

    public void setMainshoolid(int mainshoolid) {
        this.mainshoolid = mainshoolid;
    }

    public void setTopcount(int topcount) {
        this.topcount = topcount;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
