/*
 * Holds one exam question with its choices and the learner's recorded answer, and is Serializable
 * so it can be passed around whole. getQuestionOption finds a choice by its Option, and getRights
 * collects the correct choices in list order. setSelectedOptions records an answer, and
 * hasAnswered treats any non-empty selection as answered. All fields are public, and most other
 * members are plain accessors for them.
 */
package com.zalvino.student.ui.study.subject14.question;

import com.zalvino.student.entity.ChapterType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Question implements Serializable{
    /**
     * A fixed serial id keeps previously serialized questions readable as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = -1312293841365353495L;

    /**
     * Boxed, so it can be null; it is kept apart from the server id below.
     */
    public Long _id;
    public int id; //in server id
    public String resId;
    public QuestionType type;
    public String content;
    public String contentImg;
    public String analsis;
    public String score;
    public ChapterType chapter;
    public String catalogId; //目录
    public ArrayList<QuestionOption> optionList;
    public ArrayList<Option> selectedOptionList;
    public int difficultLevel = 0;
    public boolean isAnsweredRight;

    public Question() {
    }

    public Question(Long _id, int id, String resId, QuestionType type, String content, String contentImg, String analsis, String score, ChapterType chapter, String catalogId, ArrayList<QuestionOption> optionList, ArrayList<Option> selectedOptionList, int difficultLevel, boolean isAnsweredRight) {
        this._id = _id;
        this.id = id;
        this.resId = resId;
        this.type = type;
        this.content = content;
        this.contentImg = contentImg;
        this.analsis = analsis;
        this.score = score;
        this.chapter = chapter;
        this.catalogId = catalogId;
        this.optionList = optionList;
        this.selectedOptionList = selectedOptionList;
        this.difficultLevel = difficultLevel;
        this.isAnsweredRight = isAnsweredRight;
    }

    /**
     * Fast path first: choices are usually stored in enum order, so for an Option with ordinal 2
     * the choice at index 2 is checked before anything else. On a mismatch it falls back to a
     * linear scan and returns null if nothing matches. Requires a non-null optionList whose
     * entries all have a non-null option.
     */
    public QuestionOption getQuestionOption(final Option option) {
        int position = option.ordinal();
        if(optionList.size() > position && optionList.get(position).option.equals(option)) {
            return optionList.get(position);
        }
        for(QuestionOption questionOption : optionList) {
            if(questionOption.option.equals(option)) {
                return questionOption;
            }
        }
        return null;
    }

    /**
     * A null option list yields an empty list, never null.
     */
    public List<Option> getRights() {
        List<Option> rightList = new ArrayList<>();
        if(optionList != null) {
            for(QuestionOption questionOption : optionList) {
                if(questionOption.right) {
                    rightList.add(questionOption.option);
                }
            }
        }
        return rightList;
    }

    /**
     * contains relies on QuestionOption.equals, which compares only the option letter, so a second
     * choice with the same letter is not added even if its content differs.
     */
    public void addOption(QuestionOption option) {
        if(optionList == null) {
            optionList = new ArrayList<>();
        }
        if(!optionList.contains(option)) {
            optionList.add(option);
        }
    }

    /**
     * The existing list is cleared and refilled instead of replaced. Elements are copied in, so
     * later changes to the caller's list do not affect this question. A null list argument is not
     * accepted.
     */
    public void setSelectedOptions(List<Option> list) {
        if(selectedOptionList == null) {
            selectedOptionList = new ArrayList<>();
        } else {
            selectedOptionList.clear();
        }
        selectedOptionList.addAll(list);
    }

    /**
     * The correctness flag comes from the caller and is not computed from the choices here.
     */
    public void setSelectedOptions(List<Option> list, boolean isAnsweredRight) {
        setSelectedOptions(list);
        this.isAnsweredRight = isAnsweredRight;
    }

    /**
     * A null or empty selection both count as unanswered.
     */
    public boolean hasAnswered() {
        return selectedOptionList != null && selectedOptionList.size() > 0;
    }

    public QuestionType getType() {
        return type;
    }

    public void setType(QuestionType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentImg() {
        return contentImg;
    }

    public void setContentImg(String contentImg) {
        this.contentImg = contentImg;
    }

    public String getAnalsis() {
        return analsis;
    }

    public void setAnalsis(String analsis) {
        this.analsis = analsis;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ChapterType getChapter() {
        return chapter;
    }

    public void setChapter(ChapterType chapter) {
        this.chapter = chapter;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public ArrayList<QuestionOption> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<QuestionOption> optionList) {
        this.optionList = optionList;
    }

    public ArrayList<Option> getSelectedOptionList() {
        return selectedOptionList;
    }

    public void setSelectedOptionList(ArrayList<Option> selectedOptionList) {
        this.selectedOptionList = selectedOptionList;
    }

    public int getDifficultLevel() {
        return difficultLevel;
    }

    public void setDifficultLevel(int difficultLevel) {
        this.difficultLevel = difficultLevel;
    }

    public boolean getIsAnsweredRight() {
        return isAnsweredRight;
    }

    public void setIsAnsweredRight(boolean answeredRight) {
        isAnsweredRight = answeredRight;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }
}
