/*
 * Study progress upload: a LicenseType sent as traintype, an int part, and a list of Proceeding
 * items, each pairing an int id with an int entryid.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.util.List;

public class RqsStudyProceeding {

    @SerializedName("traintype")
    public LicenseType trainType;

    // 上传课程学习进度的科目
    public int part;

    @SerializedName("items")
    public List<Proceeding> items;

    public static class Proceeding {
        // 课程ID
        @SerializedName("id")
        public int id;

        // 条目进度
        @SerializedName("entryid")
        public int entryId;
    }

}
