/*
 * Lists the business types a session can carry. Each constant has a Chinese desc and an integer
 * code equal to its Gson serialized name, so JSON 1000 maps to REVERSE_PARKING_JUNIOR. Codes fall
 * into groups: mock exams and dashes, training forms, skill drills, Subject 1 and 4 chapters,
 * their audio versions, and Subject 2 and 3 records.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 课程业务类型
 * <h2>StudySessionBusinessType</h2>
 */
public enum StudySessionBusinessType implements Serializable {

    /**
     * Code 0; StudySession uses this as the initial value of its business type.
     */
    @SerializedName(value = "0")
    DEFAULT("默认", 0),
    /**
     * Codes 1 to 6 cover mock exams for Subjects 1 to 4 and pre-exam dashes for Subjects 1 and 4.
     */
    @SerializedName(value = "1")
    SUBJECT_1_THEORY_MOCK_EXAM("理论科一模考", 1),
    @SerializedName(value = "2")
    SUBJECT_4_THEORY_MOCK_EXAM("理论科四模考", 2),
    @SerializedName(value = "3")
    SUBJECT_2_TRAIN_MOCK_EXAM("实操科二模考", 3),
    @SerializedName(value = "4")
    SUBJECT_3_TRAIN_MOCK_EXAM("实操科三模考", 4),
    @SerializedName(value = "5")
    SUBJECT_1_EXAM_DASH("理论科一考前冲刺", 5),
    @SerializedName(value = "6")
    SUBJECT_4_EXAM_DASH("理论科四考前冲刺", 6),
    /**
     * Codes 10 through 40 step by ten, one per training form: practical, classroom, simulator and
     * remote.
     */
    @SerializedName(value = "10")
    PRACTICE_TRAIN("实操培训", 10),
    @SerializedName(value = "20")
    CLASSROOM_TRAIN("课堂培训", 20),
    @SerializedName(value = "30")
    SIMULATOR_TRAIN("模拟器培训", 30),
    @SerializedName(value = "40")
    REMOTE_TRAIN("远程培训", 40),
    /**
     * Codes 100 to 400 mark Subject 2 and 3 simulated training, Subject 3 road training and
     * lighting drill.
     */
    @SerializedName(value = "100")
    SUBJECT_2_MOCK_TRAIN("科二模拟培训", 100),
    @SerializedName(value = "200")
    SUBJECT_3_MOCK_TRAIN("科三模拟培训", 200),
    @SerializedName(value = "300")
    SUBJECT_3_ROAD_TRAIN("科三路训", 300),
    @SerializedName(value = "400")
    LIGHTING_TRAIN("灯光训练", 400),
    @SerializedName(value = "401")
    LIGHTING_EXAM("灯光考试", 401),
    @SerializedName(value = "501")
    SILENT_TEST("静机测评", 501),
    /**
     * Each skill takes a block of ten codes whose last digit is the level (0 junior, 1 middle, 2
     * advanced), so 1021 is the middle slope drill; road driving keeps this pattern at 1110.
     */
    @SerializedName(value = "1000")
    REVERSE_PARKING_JUNIOR("倒车入库初级", 1000),
    @SerializedName(value = "1001")
    REVERSE_PARKING_MIDDLE("倒车入库中级", 1001),
    @SerializedName(value = "1002")
    REVERSE_PARKING_ADVANCED("倒车入库高级", 1002),
    @SerializedName(value = "1010")
    PARALLEL_PARKING_JUNIOR("侧方停车初级", 1010),
    @SerializedName(value = "1011")
    PARALLEL_PARKING_MIDDLE("侧方停车中级", 1011),
    @SerializedName(value = "1012")
    PARALLEL_PARKING_ADVANCED("侧方停车高级", 1012),
    @SerializedName(value = "1020")
    SLOPE_POINT_JUNIOR("坡道定点及起步初级", 1020),
    @SerializedName(value = "1021")
    SLOPE_POINT_MIDDLE("坡道定点及起步中级", 1021),
    @SerializedName(value = "1022")
    SLOPE_POINT_ADVANCED("坡道定点及起步高级", 1022),
    @SerializedName(value = "1030")
    RIGHT_ANGLED_TURN_JUNIOR("直角转弯初级", 1030),
    @SerializedName(value = "1031")
    RIGHT_ANGLED_TURN_MIDDLE("直角转弯中级", 1031),
    @SerializedName(value = "1032")
    RIGHT_ANGLED_TURN_ADVANCED("直角转弯高级", 1032),
    @SerializedName(value = "1040")
    ZIGZAG_DRIVING_JUNIOR("曲线行驶初级", 1040),
    @SerializedName(value = "1041")
    ZIGZAG_DRIVING_MIDDLE("曲线行驶中级", 1041),
    @SerializedName(value = "1042")
    ZIGZAG_DRIVING_ADVANCED("曲线行驶高级", 1042),
    @SerializedName(value = "1110")
    ROAD_DRIVING_TRAINING_JUNIOR("道路驾驶训练初级", 1110),
    @SerializedName(value = "1111")
    ROAD_DRIVING_TRAINING_MIDDLE("道路驾驶训练中级", 1111),
    @SerializedName(value = "1112")
    ROAD_DRIVING_TRAINING_ADVANCED("道路驾驶训练高级", 1112),
    //-----------科一-----------//
    @SerializedName(value = "101")
    SUBJECT_1_01("道路交通安全法律、法规和规章", 101),
    /**
     * Together with 101 above, codes 101 to 105 are the five Subject 1 chapters, and
     * isImageTopicType is true for each.
     */
    @SerializedName(value = "102")
    SUBJECT_1_02("交通信号", 102),
    @SerializedName(value = "103")
    SUBJECT_1_03("安全行车，文明驾驶基础知识", 103),
    @SerializedName(value = "104")
    SUBJECT_1_04("机动车驾驶操作相关基础知识", 104),
    @SerializedName(value = "105")
    SUBJECT_1_05("货车专题", 105),

    //-----------科四-----------//
    @SerializedName(value = "401")
    SUBJECT_4_01("违法行为综合判断与案例分析", 401),
    /**
     * The seven SUBJECT_4 chapter constants end at code 407, and isImageTopicType accepts each of
     * them.
     */
    @SerializedName(value = "402")
    SUBJECT_4_02("安全行车常识", 402),
    @SerializedName(value = "403")
    SUBJECT_4_03("交通标志、标线和交通手势辨识", 403),
    @SerializedName(value = "404")
    SUBJECT_4_04("驾驶职业道德和文明驾驶常识", 404),
    @SerializedName(value = "405")
    SUBJECT_4_05("恶劣气候和复杂道路条件下驾驶常识", 405),
    @SerializedName(value = "406")
    SUBJECT_4_06("紧急情况下避险意识", 406),
    @SerializedName(value = "407")
    SUBJECT_4_07("交通事故救护及常见危化品处理常识", 407),

    //-----------科一语音练习-----------//
    @SerializedName(value = "106")
    VOICE_SUBJECT_1_01("音频-道路交通安全法律、法规和规章", 106, 1),
    /**
     * Audio chapters repeat the text chapter descs with an audio prefix; Subject 1 audio uses
     * codes 106 to 110 with voiceType 1 to 5.
     */
    @SerializedName(value = "107")
    VOICE_SUBJECT_1_02("音频-交通信号", 107, 2),
    @SerializedName(value = "108")
    VOICE_SUBJECT_1_03("音频-安全行车，文明驾驶基础知识", 108, 3),
    @SerializedName(value = "109")
    VOICE_SUBJECT_1_04("音频-机动车驾驶操作相关基础知识", 109, 4),
    @SerializedName(value = "110")
    VOICE_SUBJECT_1_05("音频-货车专题", 110, 5),

    //-----------科四语音练习-----------//
    @SerializedName(value = "408")
    VOICE_SUBJECT_4_01("音频-违法行为综合判断与案例分析", 408, 6),
    /**
     * Subject 4 audio continues at codes 408 to 414 with voiceType 6 to 12, so voiceType runs
     * unbroken across both subjects.
     */
    @SerializedName(value = "409")
    VOICE_SUBJECT_4_02("音频-安全行车常识", 409, 7),
    @SerializedName(value = "410")
    VOICE_SUBJECT_4_03("音频-交通标志、标线和交通手势辨识", 410, 8),
    @SerializedName(value = "411")
    VOICE_SUBJECT_4_04("音频-驾驶职业道德和文明驾驶常识", 411, 9),
    @SerializedName(value = "412")
    VOICE_SUBJECT_4_05("音频-恶劣气候和复杂道路条件下驾驶常识", 412, 10),
    @SerializedName(value = "413")
    VOICE_SUBJECT_4_06("音频-紧急情况下避险意识", 413, 11),
    @SerializedName(value = "414")
    VOICE_SUBJECT_4_07("音频-交通事故救护及常见危化品处理常识", 414, 12),

    //-----------科目三-----------//
    @SerializedName(value = "301")
    SUBJECT_3_EXAM_STRATEGY("科目三考试攻略", 301),
    @SerializedName(value = "302")
    SUBJECT_3_EXAM_VIDEO_STRATEGY("科目三考试视频", 302),
    @SerializedName(value = "303")
    SUBJECT_3_TRAIN_RECORD("科目三训练数据", 303),
    @SerializedName(value = "304")
    SUBJECT_3_MOCK_EXAM_RECORD("科目三模考数据", 304),
    //-----------科目二-----------//
    @SerializedName(value = "601")
    SUBJECT_2_TRAIN_RECORD("科目二训练数据", 601),
    @SerializedName(value = "602")
    SUBJECT_2_MOCK_EXAM_RECORD("科目二模考数据", 602),
    //-----------科二-----------//
    @SerializedName(value = "502")
    BASIC_TRAIN("基础操作训练", 502),

    /**
     * This lone semicolon ends the constant list; Java needs it because fields and constructors
     * follow.
     */
    ;

    public final String desc;
    public final int code;
    /**
     * Public and not final; it stays 0 for constants built with the two-argument constructor and
     * holds 1 to 12 for the audio constants.
     */
    public int voiceType;

    StudySessionBusinessType(String desc, int code) {
        this.desc = desc;
        this.code = code;
    }

    /**
     * Used only by the twelve audio constants, to set voiceType.
     */
    StudySessionBusinessType(String desc, int code, int voiceType) {
        this.desc = desc;
        this.code = code;
        this.voiceType = voiceType;
    }

    /**
     * True only for the chapter constants SUBJECT_1_01 to _05 and SUBJECT_4_01 to _07; the audio
     * chapters return false.
     */
    public boolean isImageTopicType() {
        return this == SUBJECT_1_01
                || this == SUBJECT_1_02
                || this == SUBJECT_1_03
                || this == SUBJECT_1_04
                || this == SUBJECT_1_05
                || this == SUBJECT_4_01
                || this == SUBJECT_4_02
                || this == SUBJECT_4_03
                || this == SUBJECT_4_04
                || this == SUBJECT_4_05
                || this == SUBJECT_4_06
                || this == SUBJECT_4_07;
    }

    /**
     * True exactly for the twelve constants that set voiceType as declared, so a nonzero voiceType
     * gives the same answer unless the field is reassigned.
     */
    public boolean isVoiceTopicType() {
        return this == VOICE_SUBJECT_1_01
                || this == VOICE_SUBJECT_1_02
                || this == VOICE_SUBJECT_1_03
                || this == VOICE_SUBJECT_1_04
                || this == VOICE_SUBJECT_1_05
                || this == VOICE_SUBJECT_4_01
                || this == VOICE_SUBJECT_4_02
                || this == VOICE_SUBJECT_4_03
                || this == VOICE_SUBJECT_4_04
                || this == VOICE_SUBJECT_4_05
                || this == VOICE_SUBJECT_4_06
                || this == VOICE_SUBJECT_4_07;
    }
}
