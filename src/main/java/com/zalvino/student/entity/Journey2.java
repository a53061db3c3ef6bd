/*
 * Flattened version-2 history record that holds fields for every kind of event in one class. Field
 * names are written in the snake_case of the JSON keys, so they need no SerializedName. Three
 * nested enums map numeric codes to constants, each with a Chinese label and its numeric value.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.enums.JourneyType2;
import com.zalvino.ui.student.details.entity.Phase;

import java.util.List;

/**
 * 历程数据2.0
 */
public class Journey2 {

    /**
     * All fields arrive flat whatever the type; any key missing from the JSON leaves its field at
     * the Java default of null, 0 or 0.0.
     */
    public JourneyType2 type; //事件类型
    public String id;
    public List<String> images; //图集
    public String student_code;
    public long student_id; //学员ID
    public String student_name; //学员名称
    public String student_photo; //学员头像
    public String org_sname; //机构简称
    public String mobile; //手机号
    public String card_no; //证件号
    public int card_type; //证件类型
    public String course_type; //准驾车型
    public String train_type;
    public String school_name; //驾校名称
    public String mschool_name; //分校名称
    /**
     * "1" maps to COACH and "2" to COACH_GROUP; any other code leaves the field null.
     */
    public ClassMode class_mode; //班制，1-教练，2-教练组
    public String class_name;
    public String coach_name; //教练名称
    public String plate_no;//教练车牌号码
    /**
     * Study hours arrive as a float here, while the total all_times and the per-subject p1_times
     * to p4_times are whole numbers.
     */
    public float period_dur; //已学学时
    public long create_time; //创建时间
    public String record_num;//档案号
    public long apply_date; //报考日期
    public long apply_time;
    /**
     * The business type arrives as "0", "1" or "9", matched by BusiType's SerializedName codes.
     */
    public BusiType bns_type;
    public Phase part; //练习科目
    public int tpcount; //模拟考题数
    public int score; //考试成绩
    public int use_time; //考试用时
    public int maxspeed_valid; //最大车速
    public int duration;
    public int duration_valid; //有效时长
    public float period_dur_valid; //有效学时数
    public int all_times; //累计学时数
    public long drop_time; //退学时间
    public long complete_time;//完成时间
    public long start_time;
    public String begin_time;//培训开始时间
    public String end_time; //培训结束时间
    public int learn_times; //学习时间
    public String message_invalid;
    public long train_date;
    public String order_id; // 订单编号
    public int order_status; // 订单状态
    public String order_train_type; // 约车培训类型
    /**
     * This is a separate type from CoachScheduling.CostMode and the reservation CostMode, so the
     * constants cannot be passed between them even though the codes match.
     */
    public CostMode cost_mode; // 费用模式,1-免费,2-学时余额
    public int cost_value; // 费用值
    public int p1_times; //科目1学时
    public int p2_times; //科目2学时
    public int p3_times; //科目3学时
    public int p4_times; //科目4学时
    public long place_id; //场地ID
    public String place_name; //场地名称

    public int mileage;//里程
    public int mileage_avg;//平均速度
    public String remark; //备注

    /**
     * text and value are public and non-final, and the getters simply return them; value repeats
     * the JSON code as an int.
     */
    public enum ClassMode {
        @SerializedName("1")
        COACH("教练", 1),
        @SerializedName("2")
        COACH_GROUP("教练组", 2);

        ClassMode(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String text;
        public int value;

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * FREE maps from "1" and COST_TIME from "2"; getValue returns that same number.
     */
    public enum CostMode {
        @SerializedName("1")
        FREE("免费", 1),
        @SerializedName("2")
        COST_TIME("学时余额", 2);

        CostMode(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String text;
        public int value;

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * OTHER has value 9 but ordinal 2, so code that needs the business code must read value and
     * not ordinal().
     */
    public enum BusiType {
        @SerializedName("0")
        NEW("初领", 0),
        @SerializedName("1")
        ADD("增领", 1),
        @SerializedName("9")
        OTHER("其他", 9);

        BusiType(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String text;
        public int value;

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }
    }


}
