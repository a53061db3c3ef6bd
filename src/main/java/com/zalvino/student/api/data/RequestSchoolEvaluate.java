/*
 * Request body for evaluating a school by orgid, with three overall scores, anonymity, tag codes,
 * free text and phase. Its keys match those of the coach evaluation body except orgid. The nested
 * CoachEvaluateTag enum pairs each listed tag code with its display text.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.enums.Anonymous;
import com.zalvino.ui.student.details.entity.Phase;

import java.util.List;

public class RequestSchoolEvaluate {
    @SerializedName("orgid")
    public String orgId;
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
    @SerializedName("content")
    public String content;
    @SerializedName("phase")
    public Phase phase;

    /**
     * Gson writes a constant as its annotated string, so Service_Standard becomes "21", whereas
     * the tags field holds plain integers such as 21.
     */
    public enum CoachEvaluateTag {
        @SerializedName("11")
        Hardware_Beauty("环境优美"),
        @SerializedName("12")
        Hardware_Perfect("设施完善"),
        @SerializedName("13")
        Hardware_Regular("场地正规"),
        @SerializedName("21")
        Service_Standard("服务规范"),
        @SerializedName("22")
        Service_Civilization("文明教学"),
        @SerializedName("23")
        Service_Rigorous("教学严谨"),
        @SerializedName("31")
        Education_Experienced("经验丰富"),
        @SerializedName("32")
        Education_OneToOne("一对一服务"),
        @SerializedName("33")
        Education_Patient("耐心教学");
        /**
         * Display label set by the constructor; Gson writes only the annotated code of a constant,
         * not this text.
         */
        public String text;

        CoachEvaluateTag(String text) {
            this.text = text;
        }
    }

}
