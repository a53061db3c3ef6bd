/*
 * Gson-mapped product record that is Serializable. Two helpers turn its expiry and service-time
 * limits into display text, treating zero as "no limit".
 */
package com.zalvino.student.ui.simulator.product;

import com.google.gson.annotations.SerializedName;
import com.zalvino.ui.student.details.entity.Phase;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class Product implements Serializable {

    public enum ProductType {

        /**
         * Only the wire value "1" maps to SIMULATOR. Gson leaves an unknown type value as null,
         * which is why callers null-check type.
         */
        @SerializedName("1")
        SIMULATOR(1, "模拟器学习");

        public final int code;
        public final String text;

        ProductType(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    @SerializedName("id")
    public String id;

    @SerializedName("code")
    public String code;

    @SerializedName("type")
    public ProductType type;

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public int price;

    @SerializedName("album")
    public List<String> album;

    @SerializedName("expirationdate")
    public int expirationDate;

    @SerializedName("description")
    public String description;

    @SerializedName("createtime")
    public long createTime;

    @SerializedName("updatetime")
    public long updateTime;

    @SerializedName("servicetime")
    public int serviceTime;

    @SerializedName("subjectpart")
    public Phase subjectPart;

    @SerializedName("attribution")
    public int attribution;

    @SerializedName("orgshortname")
    public String orgshortName;

    /**
     * A value of 0 gives "无限期" (no expiry); any other value is shown in days, so 30 gives "30天".
     */
    public String getValidityDay() {
        return expirationDate == 0 ? "无限期" : expirationDate + "天";
    }

    /**
     * A value of 0 gives "无限制" (unlimited); any other value is shown in minutes, so 90 gives
     * "90分钟". Locale.CHINA fixes the number formatting.
     */
    public String getServiceTime() {
        return serviceTime == 0 ? "无限制" : String.format(Locale.CHINA, "%d分钟", serviceTime);
    }
}
