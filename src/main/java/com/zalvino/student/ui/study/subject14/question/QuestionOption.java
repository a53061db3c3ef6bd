/*
 * One answer choice: its letter, text, optional image, and whether it is correct. It supports both
 * Java serialization and Parcelable. equals and hashCode look only at the option letter, so two
 * choices with the same letter count as equal whatever their content.
 */
package com.zalvino.student.ui.study.subject14.question;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QuestionOption implements Serializable, Parcelable{
    public String id;
    /**
     * May be null; two choices with null options compare equal, and their hash is 0.
     */
    public Option option;
    public String content;
    public String contentImg;
    public boolean right;
    public String questionId;

    /**
     * The option letter is part of the parcel, so a parcelled copy keeps its option. Read
     * order must match writeToParcel.
     */
    protected QuestionOption(Parcel in) {
        id = in.readString();
        option = (Option) in.readSerializable();
        content = in.readString();
        contentImg = in.readString();
        // Booleans travel as a byte: 1 for true and 0 for false, matching writeToParcel.
        right = in.readByte() != 0;
        questionId = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        QuestionOption that = (QuestionOption) o;
        // Option is an enum, so reference comparison is enough.
        return option == that.option;
    }

    @Override
    public int hashCode() {
        return option != null ? option.hashCode() : 0;
    }

    public static final Creator<QuestionOption> CREATOR = new Creator<QuestionOption>() {
        @Override
        public QuestionOption createFromParcel(Parcel in) {
            return new QuestionOption(in);
        }

        @Override
        public QuestionOption[] newArray(int size) {
            return new QuestionOption[size];
        }
    };

    /**
     * id, contentImg and questionId stay null with this constructor.
     */
    public QuestionOption(Option opt, String content, boolean isRight) {
        option = opt;
        this.content = content;
        right = isRight;
    }

    public QuestionOption() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Enum constants are always Serializable, so the cast cannot fail.
        dest.writeSerializable((Serializable) option);
        dest.writeString(content);
        dest.writeString(contentImg);
        dest.writeByte((byte) (right ? 1 : 0));
        dest.writeString(questionId);
    }
}
