/*
 * Request body pairing a Subject, sent under part, with a LicenseType sent under traintype.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.entity.Subject;
import com.zalvino.ui.student.details.entity.LicenseType;

public class RequestMockExamTopicResultantConfig {
    /**
     * part 科目，1：科目一， 4：科目四
     */
    @SerializedName("part")
    public Subject part;
    /**
     * 学员跑车类型
     */
    @SerializedName("traintype")
    public LicenseType trainType;
}
