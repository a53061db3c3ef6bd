/*
 * Catalogue of 16 driving events, each carrying a numeric code string that is also its Gson
 * serialized name, a Chinese description and a group number from 1 to 5. fromValue maps a code
 * string back to its constant; TrainBroadcast.getEventInfo uses it to turn a broadcast code into
 * its description.
 */
package com.zalvino.student.enums;

import com.google.gson.annotations.SerializedName;

/**
 * 文 件 名: TrainEvent
 */

public enum TrainEvent {

    /**
     * Constants are grouped by their third argument, not sorted by code, so declaration order
     * differs from code order.
     */
    @SerializedName("40100")
    _40100("40100", "上车准备", 1),
    @SerializedName("40200")
    _40200("40200", "起步", 1),
    @SerializedName("40400")
    _40400("40400", "加减挡位操作", 1),
    @SerializedName("40600")
    _40600("40600", "靠边停车", 1),
    @SerializedName("41600")
    _41600("41600", "模拟夜间灯光使用", 2),
    @SerializedName("40300")
    _40300("40300", "直线行驶", 3),
    @SerializedName("40800")
    _40800("40800", "路口左转弯", 3),
    @SerializedName("40900")
    _40900("40900", "路口右转弯", 3),
    @SerializedName("41500")
    _41500("41500", "掉头", 3),
    @SerializedName("40500")
    _40500("40500", "变更车道", 4),
    @SerializedName("41300")
    _41300("41300", "会车", 4),
    @SerializedName("41400")
    _41400("41400", "超车", 4),
    @SerializedName("40700")
    _40700("40700", "直行通过路口", 5),
    @SerializedName("41000")
    _41000("41000", "通过人行横道线", 5),
    @SerializedName("41100")
    _41100("41100", "通过学校区域", 5),
    @SerializedName("41200")
    _41200("41200", "通过公共汽车站", 5);
    // 科目三触发事件的值
    public final String value;
    // 触发事件对应的code
    public final String code;
    // 触发事件类型
    public final int type;

    /**
     * The parameter named type becomes code and the one named eventType becomes type; for example
     * _41500 gets code "41500", value "掉头" and type 3.
     */
    TrainEvent(String type, String value, int eventType) {
        this.code = type;
        this.value = value;
        this.type = eventType;
    }

    public int getType() {
        return type;
    }

    /**
     * Matches on the code string, not on the value description: fromValue("41500") returns _41500,
     * while fromValue("掉头") returns null. Any unmatched string gives null, and a null argument
     * throws NullPointerException because a String switch dereferences it.
     */
    public static TrainEvent fromValue(String value) {
        TrainEvent ev;
        switch (value) {
            case "40100":
                ev = _40100;
                break;
            case "41500":
                ev = _41500;
                break;
            case "40200":
                ev = _40200;
                break;
            case "40400":
                ev = _40400;
                break;
            case "40600":
                ev = _40600;
                break;
            case "40300":
                ev = _40300;
                break;
            case "40500":
                ev = _40500;
                break;
            case "40700":
                ev = _40700;
                break;
            case "40800":
                ev = _40800;
                break;
            case "40900":
                ev = _40900;
                break;
            case "41000":
                ev = _41000;
                break;
            case "41300":
                ev = _41300;
                break;
            case "41400":
                ev = _41400;
                break;
            case "41100":
                ev = _41100;
                break;
            case "41200":
                ev = _41200;
                break;
            case "41600":
                ev = _41600;
                break;
            // A constant added above also needs a case here, or its code resolves to null.
            default:
                ev = null;
                break;
        }
        return ev;
    }
}
