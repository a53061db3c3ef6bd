/*
 * Booking history payload holding the class mode, place, coach, order type and status, cost mode
 * and cost time, subject phase, begin and end times, and training day. Its nested ClassMode and
 * CostMode map the codes "1" and "2" to constants with labels, as separate types from Journey2's
 * enums.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.ui.student.details.entity.Phase;

import java.util.List;

public class JourneyEventReservation {

    public String id;
    public List<String> images;
    public long createtime;
    /**
     * "1" maps to COACH and "2" to COACH_GROUP; any other code leaves the field null.
     */
    public ClassMode classmode;
    public String placename;
    public String coachname;
    public String ordertype;
    /**
     * Unlike CoachScheduling.getCostMinute, nothing in this class zeroes costtime when the mode is
     * FREE.
     */
    public CostMode costmode;
    /**
     * Order status is kept as a raw int whose meanings are not defined in this class.
     */
    public int orderstatus;
    public Phase subjectpart;
    /**
     * begintime and endtime stay as strings, while trainday is a long number.
     */
    public String begintime;
    public String endtime;
    public int costtime;
    public String traintype;
    public long placeid;
    public long trainday;

    public enum ClassMode {
        @SerializedName("1")
        COACH("教练", 1),
        @SerializedName("2")
        COACH_GROUP("教练组", 2);

        public String text;
        public int value;

        /**
         * value repeats the SerializedName code as an int, and text is the Chinese label; both
         * fields stay public and can be reassigned.
         */
        ClassMode(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CostMode {
        @SerializedName("1")
        FREE("免费", 1),
        @SerializedName("2")
        COST_TIME("学时余额", 2);

        public String text;
        public int value;

        /**
         * FREE maps from "1" and COST_TIME from "2", and getValue returns that same number.
         */
        CostMode(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }
    }

}
