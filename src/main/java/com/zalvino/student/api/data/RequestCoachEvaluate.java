/*
 * Request body for evaluating a coach; Gson writes coachid, the three overall scores, isanonymous,
 * tags, content and phase under the lowercase keys shown.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.enums.Anonymous;
import com.zalvino.ui.student.details.entity.Phase;

import java.util.List;

public class RequestCoachEvaluate {
    @SerializedName("coachid")
    public String coachId;
    /**
     * 最高分5分，最低分1分
     */
    @SerializedName("hardwareoverall")
    public int hardWareOverall;
    /**
     * 最高分5分，最低分1分
     */
    @SerializedName("serviceoverall")
    public int serviceOverall;
    /**
     * 最高分5分，最低分1分
     */
    @SerializedName("teachoverall")
    public int teachOverall;
    @SerializedName("isanonymous")
    public Anonymous isAnonymous;
    /**
     * 具体评价标签：
     * 11：环境优美
     * 12：设施完善
     * 13：场地正规
     * 21：服务规范
     * 22：文明教学
     * 23：教学严谨
     * 31：经验丰富
     * 32：一对一服务
     * 33：耐心教学
     */
    @SerializedName("tags")
    public List<Integer> tags;
    /**
     * A null content is left out when a default Gson instance writes it, while the int scores are
     * written as 0 if unset.
     */
    @SerializedName("content")
    public String content;
    @SerializedName("phase")
    public Phase phase;
}
