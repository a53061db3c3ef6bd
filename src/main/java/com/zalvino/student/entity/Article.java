/*
 * Gson model for an article entry that maps lower-case JSON keys onto fields and turns
 * numeric-string category codes into ArticleType constants, each carrying a Chinese display label.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Article {

    @SerializedName("id")
    public String id;
    @SerializedName("imageurl")
    public String imageUrl;
    @SerializedName("title")
    public String title;
    /**
     * Categories arrive as a JSON array, so an article can carry several of them at once.
     */
    @SerializedName("type")
    public List<ArticleType> typeList;
    @SerializedName("watchcount")
    public int watchCount;
    /**
     * Raw number from the updatetime key, with no unit conversion in this class.
     */
    @SerializedName("updatetime")
    public long updateime;

    public enum ArticleType {
        /**
         * Gson matches the JSON strings "1" to "6"; a code outside these becomes a null element in
         * typeList.
         */
        @SerializedName("1")
        ARTICLE_TYPE_1("必过秘笈"),
        @SerializedName("2")
        ARTICLE_TYPE_2("驾驶技巧"),
        @SerializedName("3")
        ARTICLE_TYPE_3("考前准备"),
        @SerializedName("4")
        ARTICLE_TYPE_4("合格标准"),
        @SerializedName("5")
        ARTICLE_TYPE_5("新手上路"),
        @SerializedName("6")
        ARTICLE_TYPE_6("领证须知");

        public final String desc;

        ArticleType(String desc) {
            this.desc = desc;
        }
    }

}
