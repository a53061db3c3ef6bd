/*
 * Request body with the single key studentid; a new instance sends 0.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestCoachList {
    /**
     * 如果这个字段为0，表示获取的是全部教练列表
     * 如果有值，表示获取的是与指定学员绑定的教练信息。
     */
    @SerializedName("studentid")
    public long studentId;
}
