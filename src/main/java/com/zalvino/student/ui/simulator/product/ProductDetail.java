/*
 * Adds detail-only fields to Product. The fields path, remark, content and url have no
 * SerializedName, so Gson matches them by their Java field names.
 */
package com.zalvino.student.ui.simulator.product;

import com.google.gson.annotations.SerializedName;

public class ProductDetail extends Product {

    public long path;

    @SerializedName("operateids")
    public int[] operateids;

    @SerializedName("operatenames")
    public String[] operateNames;

    @SerializedName("operatepaths")
    public long[] operatePaths;

    @SerializedName("devicemode")
    public int deviceMode;

    public String remark;

    public String content;

    public String url;

}
