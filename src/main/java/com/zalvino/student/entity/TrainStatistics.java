/*
 * Decoded statistics made of two Statistics summaries and a list of per-event Event records; with
 * no SerializedName on these fields, Gson matches them by their exact names, so renaming any field
 * stops it from being filled.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文 件 名: TrainStatistics
 */
public class TrainStatistics {

    public Statistics prac_stati;
    public Statistics test_stati;
    public List<Event> event_stati;

    public static class Statistics {
        public int times;
        public int passes;
        public int durns;
        public int score;
        public int topscr;
    }

    public static class Event {
        public String code;
        public long durns;
        public int times;
        public int passes;
        public int noopra;
        public int tkscr;
        public Type type;

        /**
         * Uses the same codes "1" to "3" as TrainEventType, mapped here to its own constants.
         */
        public enum Type {
            @SerializedName("1")
            STANDARD,
            @SerializedName("2")
            EXTRA,
            @SerializedName("3")
            UNCOMMON,
        }
    }
}
