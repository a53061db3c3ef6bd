/*
 * Collect body that adds topicid and typeid to part and traintype.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestCollect extends RequestByPart{
    @SerializedName("topicid")
    public int topicId;
    /**
     * 1： 常考题 2：全部题
     */
    @SerializedName("typeid")
    public int typeId;

    /**
     * The argument order is part, typeId, topicId; for example (1, 2, 305) sends part 1, typeid 2
     * and topicid 305, with traintype unset.
     */
    public RequestCollect(short part, int typeId, int topicId) {
        this.topicId = topicId;
        this.part = part;
        this.typeId = typeId;
    }

    public RequestCollect() {
    }
}
