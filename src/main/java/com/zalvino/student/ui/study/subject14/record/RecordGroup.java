/*
 * Tracks the answer state of a run of num consecutive questions beginning at the 1-based
 * startIndex, optionally tagged with a chapter, a database id and a training type. A question is
 * right if its index is a key in rightMap, wrong if it is a key in wrongMap, and unanswered
 * otherwise. setState keeps each index in at most one map by removing the old entry before adding
 * the new one. Both maps are kept as SparseIntSerialArray so the whole group can be serialized.
 */
package com.zalvino.student.ui.study.subject14.record;

import android.support.annotation.IntDef;
import android.util.SparseArray;

import com.zalvino.student.entity.ChapterType;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecordGroup implements Serializable {
    private static final long serialVersionUID = 3172173863660775485L;

    /**
     * Lint-time restriction for int parameters and return values that must be one of the three
     * state constants; it is not kept at run time.
     */
    @IntDef({STATE_NOT_ANSWER, STATE_RIGHT, STATE_WRONG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnswerState {
    }

    public static final int STATE_NOT_ANSWER = 0;
    public static final int STATE_RIGHT = 1;
    public static final int STATE_WRONG = 2;

    /**
     * Nullable row id; it stays null for groups built with the index-only constructors.
     */
    private Long _id;

    /**
     * 记录在列表中的第几个题目开始，第一个值为1
     */
    private int startIndex;
    /**
     * 总数
     **/
    private int num;
    /**
     * 答对的题目，key为第几个题目
     */
    private SparseIntSerialArray rightMap = new SparseIntSerialArray();
    /**
     * 答错的题目，key为第几个题目
     */
    private SparseIntSerialArray wrongMap = new SparseIntSerialArray();

    private ChapterType chapter;
    //训练方式
    private String trainType;

    public RecordGroup() {
    }

    public RecordGroup(int startIndex, int num) {
        this.startIndex = startIndex;
        this.num = num;
    }

    public RecordGroup(ChapterType chapter, int startIndex, int num) {
        this.startIndex = startIndex;
        this.num = num;
        this.chapter = chapter;
    }

    /**
     * Both maps pass through serializable(), so plain SparseArray arguments are copied and
     * SparseIntSerialArray arguments are kept as given.
     */
    public RecordGroup(Long _id, int startIndex, SparseArray<Integer> rightMap, SparseArray<Integer> wrongMap, int num, ChapterType chapter, String trainType) {
        this._id = _id;
        this.startIndex = startIndex;
        this.rightMap = serializable(rightMap);
        this.wrongMap = serializable(wrongMap);
        this.num = num;
        this.chapter = chapter;
        this.trainType = trainType;
    }

    public void setIndexNum(int startIndex, int num) {
        this.startIndex = startIndex;
        this.num = num;
    }

    public int getPositionState(int position) {
        // position is 0-based inside this group; with startIndex 37, position 2 maps to question
        // 39.
        return getState(startIndex + position);
    }

    /**
     * 第几个题目的状态
     *
     * @param index 第几个题目，不是position
     * @return 该题目的答题状态
     */
    @AnswerState
    public int getState(int index) {
        int state = STATE_NOT_ANSWER;
        // Right is checked first, so an index present in both maps, which can only happen through
        // setRightMap and setWrongMap, reads as right.
        if (rightMap.indexOfKey(index) >= 0) {
            state = STATE_RIGHT;
        } else if (wrongMap.indexOfKey(index) >= 0) {
            state = STATE_WRONG;
        }
        return state;
    }

    public void setState(int index, @AnswerState int state) {
        // Clearing the previous state first keeps the maps disjoint. Question 5 answered right and
        // then wrong ends up only in wrongMap, so getRightNum drops by one and getWrongNum rises
        // by one.
        int lastState = getState(index);
        switch (lastState) {
            case STATE_RIGHT:
                removeRightState(index);
                break;
            case STATE_WRONG:
                removeWrongState(index);
                break;
            case STATE_NOT_ANSWER:
                break;
        }

        // 记录相应状态
        if (STATE_RIGHT == state) {
            // STATE_NOT_ANSWER leaves the index in neither map.
            setRightState(index, state);
        } else if (STATE_WRONG == state) {
            setWrongState(index, state);
        }

    }

    private void setRightState(int index, @AnswerState int right) {
        // The stored value is the state constant itself; getState reads back only whether the key
        // is present.
        rightMap.put(index, right);
    }

    private void setWrongState(int index, @AnswerState int wrong) {
        wrongMap.put(index, wrong);
    }

    private void removeRightState(int index) {
        rightMap.delete(index);
    }

    private void removeWrongState(int index) {
        wrongMap.delete(index);
    }

    public void setState(int index, boolean isRight) {
        // This overload can only mark a question right or wrong; reaching STATE_NOT_ANSWER needs
        // the int overload.
        setState(index, isRight ? STATE_RIGHT : STATE_WRONG);
    }

    public void setPositionState(int position, boolean isRight) {
        // Converts a 0-based position to the question index the same way getPositionState does.
        setState(startIndex + position, isRight);
    }

    public ChapterType getChapter() {
        return chapter;
    }

    public void setChapter(ChapterType chapter) {
        this.chapter = chapter;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        // Inclusive last question number: startIndex 37 with num 36 gives 72, while num 0 gives
        // startIndex - 1, which is an empty range.
        return startIndex + num - 1;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRightNum() {
        // Counts the keys in the map, not the questions inside the start-to-end range.
        return rightMap.size();
    }

    public int getWrongNum() {
        return wrongMap.size();
    }

    public SparseArray<Integer> getRightMap() {
        // Returns the group's own map, so changes made through it change this group's state.
        return rightMap;
    }

    public SparseArray<Integer> getWrongMap() {
        return wrongMap;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public void setRightMap(SparseArray<Integer> rightMap) {
        this.rightMap = serializable(rightMap);
    }

    public void setWrongMap(SparseArray<Integer> wrongMap) {
        this.wrongMap = serializable(wrongMap);
    }

    /**
     * The maps are held as SparseIntSerialArray so that the group stays Serializable; a plain
     * SparseArray handed in, such as one read back from the database, is copied into one.
     */
    private static SparseIntSerialArray serializable(SparseArray<Integer> map) {
        if (map == null || map instanceof SparseIntSerialArray) {
            return (SparseIntSerialArray) map;
        }
        SparseIntSerialArray copy = new SparseIntSerialArray();
        for (int i = 0; i < map.size(); i++) {
            copy.put(map.keyAt(i), map.valueAt(i));
        }
        return copy;
    }

    public String getTrainType() {
        return trainType;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public RecordGroup setTrainType(String trainType) {
        this.trainType = trainType;
        return this;
    }
}
