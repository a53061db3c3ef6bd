/*
 * One evaluation record as Gson reads it, with lowercase JSON keys mapped to camel-case fields; it
 * is Serializable and is handed to SubmitEvaluateActivity.actionView.
 */
package com.xw.dsp.ui.evaluate.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.ui.student.details.entity.Phase;

import java.io.Serializable;
import java.util.List;

public class Evaluate implements Serializable{
    @SerializedName("coachid")
    public String coachId;
    @SerializedName("coachphoto")
    public String coachPhoto;
    @SerializedName("coachname")
    public String coachName;
    @SerializedName("content")
    public String content;//留言内容

    @SerializedName("evaluatetime")
    public long evaluateTime;

    /**
     * The list adapter treats exactly 1 as evaluated and any other value as pending.
     */
    @SerializedName("isevaluated")
    public short isEvaluated;//0未评价  1已经评价
    @SerializedName("phase")
    public Phase phase;//阶段
    /**
     * May be null; EvaluateListDoneHolder then leaves the tag grid empty.
     */
    @SerializedName("tags")
    public List<EvaluateTag> tags;
    /**
     * Passed straight to the RatingBar as the star count.
     */
    @SerializedName("overall")
    public short overall;

    @SerializedName("traintime")
    public long trainTime;
}
