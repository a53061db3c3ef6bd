/*
 * Holds one question with its options, the options the learner picked and whether that answer was
 * right, and can travel either by Java serialization or as a Parcelable. Identity rests on id
 * alone, so equals and hashCode treat two instances with the same id as the same question whatever
 * their content or answer state. Options are looked up by their Option value, and each new answer
 * replaces the selected list rather than adding to it.
 */
package com.elbevio.student.ui.study.subject14.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvino.student.entity.ChapterType;
import com.zalvino.student.ui.study.subject14.question.Option;
import com.zalvino.student.ui.study.subject14.question.QuestionOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UighurQuestion implements Serializable, Parcelable {
    public UighurQuestionType type;

    public String id;
    public String content;
    public String contentImg;

    public String analsis;

    public String score;

    public int difficultLevel = 0;

    /**
     * 题目所属章节
     */
    public ChapterType chapter;

    /**
     * 所属章节分类ID - 1级
     */
    public String catalogId;

    /**
     * 选项列表
     */
    public ArrayList<QuestionOption> optionList;

    /**
     * 是否回答正确
     */
    public boolean isAnsweredRight;

    /**
     * 选择的选项列表
     */
    public ArrayList<Option> selectedOptionList;

    public UighurQuestion() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one method without the other shifts every later read.
     */
    protected UighurQuestion(Parcel in) {
        id = in.readString();
        content = in.readString();
        contentImg = in.readString();
        analsis = in.readString();
        score = in.readString();
        chapter = (ChapterType) in.readSerializable();
        catalogId = in.readString();
        optionList = in.createTypedArrayList(QuestionOption.CREATOR);
        difficultLevel = in.readInt();
        isAnsweredRight = in.readByte() != 0;
        type = (UighurQuestionType) in.readValue(UighurQuestionType.class.getClassLoader());
        selectedOptionList = in.readArrayList(Option.class.getClassLoader());
    }

    /**
     * Tries the slot at the option's ordinal first, then scans the whole list, and returns null
     * when no entry carries that option. With options stored as A, B, C, D in order, the option of
     * ordinal 2 is found at index 2 directly; if only two options were stored, the size check
     * fails and the scan runs.
     */
    public QuestionOption getQuestionOption(Option option) {
        QuestionOption questionOption;
        int index = option.ordinal();
        if (optionList.size() > index && optionList.get(index).option.equals(option)) {
            questionOption = optionList.get(index);
        } else {
            Iterator<QuestionOption> iterator = optionList.iterator();
            while (iterator.hasNext()) {
                questionOption = iterator.next();
                if (questionOption.option.equals(option)) {
                    return questionOption;
                }
            }

            return null;
        }
        return questionOption;
    }

    public List<Option> getRights() {
        List<Option> rights = new ArrayList<>();
        if (optionList != null) {
            for (QuestionOption questionOption : optionList) {
                if (questionOption.right) {
                    rights.add(questionOption.option);
                }
            }
        }

        return rights;
    }

    public void addOption(QuestionOption option) {
        if (optionList == null) {
            optionList = new ArrayList<>();
        }

        // Duplicates are judged by QuestionOption.equals, so an equal option is not added twice.
        if (!optionList.contains(option)) {
            optionList.add(option);
        }
    }

    /**
     * Reuses the existing list and clears it first, so earlier selections never survive a new
     * answer.
     */
    public void setSelectedOptions(List<Option> selectedOptions) {
        if (selectedOptionList == null) {
            selectedOptionList = new ArrayList<>();
        } else {
            selectedOptionList.clear();
        }

        selectedOptionList.addAll(selectedOptions);
    }

    public void setSelectedOptions(List<Option> selectedOptions, boolean isAnsweredRight) {
        this.setSelectedOptions(selectedOptions);
        this.isAnsweredRight = isAnsweredRight;
    }

    public boolean hasAnswered() {
        // A null list and an empty list both count as not answered.
        return selectedOptionList != null && selectedOptionList.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(contentImg);
        dest.writeString(analsis);
        dest.writeString(score);
        dest.writeSerializable(chapter);
        dest.writeString(catalogId);
        dest.writeTypedList(optionList);
        dest.writeInt(difficultLevel);
        dest.writeByte((byte) (isAnsweredRight ? 1 : 0));
        // writeValue stores the enum as a Serializable value, and readValue in the Parcel
        // constructor reads it back the same way.
        dest.writeValue(type);
        dest.writeList(selectedOptionList);
    }

    public static final Creator<UighurQuestion> CREATOR = new Creator<UighurQuestion>() {
        @Override
        public UighurQuestion createFromParcel(Parcel in) {
            return new UighurQuestion(in);
        }

        @Override
        public UighurQuestion[] newArray(int size) {
            return new UighurQuestion[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UighurQuestion question = (UighurQuestion) o;

        // Two questions whose ids are both null are equal, and hashCode returns 0 for both, which
        // keeps the two methods consistent.
        return id != null ? id.equals(question.id) : question.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
