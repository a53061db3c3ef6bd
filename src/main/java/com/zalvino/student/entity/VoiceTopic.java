/*
 * Holds one voice question decoded by Gson, keeping the raw numeric type alongside a LanguageType
 * read from serialized names. toString yields the title, so the object prints as its title
 * wherever it is turned into a string.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

public class VoiceTopic {
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public int type;
    @SerializedName("language_type")
    public LanguageType languageType;
    @SerializedName("title")
    public String title;
    @SerializedName("uri")
    public String voiceUrl;
    @SerializedName("content")
    public String content;

    @SerializedName("_id")
    private long _id;

    public enum LanguageType {
        /**
         * 国语
         */
        @SerializedName("1")
        CHINESE(1),
        /**
         * 英语
         */
        @SerializedName("2")
        ENGLISH(2),
        /**
         * 粤语
         */
        @SerializedName("3")
        CANTONESE(3),
        /**
         * 其他
         */
        @SerializedName("99")
        OTHER(99);
        /**
         * Equals the constant's serialized name read as a number.
         */
        public final int value;

        LanguageType(int value) {
            this.value = value;
        }

        /**
         * Overloads the generated valueOf(String) to look up by number: valueOf(3) gives
         * CANTONESE, and any code other than 1, 2, 3 and 99 gives null.
         */
        public static LanguageType valueOf(int value) {
            LanguageType type;
            switch (value) {
                case 1:
                    type = CHINESE;
                    break;
                case 2:
                    type = ENGLISH;
                    break;
                case 3:
                    type = CANTONESE;
                    break;
                case 99:
                    type = OTHER;
                    break;
                default:
                    type = null;
            }
            return type;
        }
    }

    @Override
    public String toString() {
        // Returns null when no title was decoded.
        return title;
    }
}
