/*
 * Describes one broadcast point on a training line: its event type, audio lines, position, heading
 * and event code, plus a result field meant to hold one of the RESULT_ constants. getEventInfo
 * turns the code into readable text through the fault lookup and then the event lookup, falling
 * back to the raw code.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.enums.TrainEvent;
import com.zalvino.student.enums.TrainEventType;
import com.zalvino.student.enums.TrainFaultEvent;

import java.util.List;

public class TrainBroadcast {
    // Broadcast类型
    @SerializedName("type")
    public TrainEventType type;
    // 语音播报两个在同一个列表中
    @SerializedName("audios")
    public List<AudioContent> audios;
    // 触发区域经度
    @SerializedName("lng")
    public double lng;
    //	触发纬度
    @SerializedName("lat")
    public double lat;
    //	朝向角度
    @SerializedName("dir")
    public double dir;
    //  触发事件编号
    @SerializedName("code")
    public String code;

    // 当前语音播报触发时刻结果
    public int result = 0;
    /**
     * 没触发
     */
    public static final int RESULT_NONE = 0;
    /**
     * 完成
     */
    public static final int RESULT_OK   = 1;
    /**
     * 失败
     */
    public static final int RESULT_FAULT = 2;
    // 语音播报内容
    public static class AudioContent {
        // 语音播报等级
        @SerializedName("level")
        public short level;
        // 语音播报文本内容
        @SerializedName("content")
        public String content;
    }

    // 获取事件描述，无对应事件时返回事件编号
    public String getEventInfo() {
        String broadcastInfo = code;
        TrainFaultEvent faultEvent = TrainFaultEvent.valueOfCode(code);
        // Fault events are checked first, so a code known to both lookups shows the fault text.
        if (faultEvent != null) {
            broadcastInfo = faultEvent.value;
        } else {
            // A null code reaching here throws NullPointerException inside fromValue's String
            // switch; a known code such as "40200" gives "起步".
            TrainEvent trainEvent = TrainEvent.fromValue(code);
            if (trainEvent != null) {
                broadcastInfo = trainEvent.value;
            }
        }
        return broadcastInfo;
    }
}
