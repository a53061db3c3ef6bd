/*
 * Keeps four counters for an answering session (right, wrong, current index and total) and writes
 * each to its TextView whenever its setter runs. Any TextView may be null, in which case only the
 * field changes. Increments and restores all go through the setters, so the views stay in step
 * with the fields. The counters can be saved to and restored from a Bundle under fixed keys across
 * a configuration change.
 */
package com.zalvino.student.ui.study.subject14.record;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 答题记录的个个控件
 */

public class RecordNumberViewsHelper {

    private static final String KEY_RIGHT_NUM = "recordRightNum";
    private static final String KEY_WRONG_NUM = "recordWrongNum";
    private static final String KEY_CURRENT_INDEX = "currentIndex";
    private static final String KEY_TOTAL_NUM = "totalNum";

    private int currentIndex;
    private int numRight;
    private int numWrong;
    private int numTotal;
    private TextView tvRightNum;
    private TextView tvWrongNum;
    private TextView tvCurrentIndex;
    private TextView tvTotalNum;

    public RecordNumberViewsHelper(TextView tvRightNum, TextView tvWrongNum, TextView tvCurrentIndex, TextView tvTotalNum) {
        this.tvRightNum = tvRightNum;
        this.tvWrongNum = tvWrongNum;
        this.tvCurrentIndex = tvCurrentIndex;
        this.tvTotalNum = tvTotalNum;
    }

    /**
     * Resets right and wrong to 0 and sets the total; currentIndex is left as it was.
     */
    public void initNums(int total) {
        setNumRight(0);
        setNumWrong(0);
        setNumTotal(total);
    }

    public void addRight() {
        setNumRight(numRight + 1);
    }

    public void addWrong() {
        setNumWrong(numWrong + 1);
    }

    public int getNumRight() {
        return numRight;
    }

    public void setNumRight(int numRight) {
        this.numRight = numRight;
        if (tvRightNum != null) {
            tvRightNum.setText(String.valueOf(numRight));
        }
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        if (tvCurrentIndex != null) {
            tvCurrentIndex.setText(String.valueOf(index));
        }
    }

    public int getNumWrong() {
        return numWrong;
    }

    public void setNumWrong(int numWrong) {
        this.numWrong = numWrong;
        if (tvWrongNum != null) {
            tvWrongNum.setText(String.valueOf(numWrong));
        }
    }

    public int getNumTotal() {
        return numTotal;
    }

    public void setNumTotal(int numTotal) {
        this.numTotal = numTotal;
        if (tvTotalNum != null) {
            tvTotalNum.setText(String.valueOf(numTotal));
        }
    }

    public int getAnswered() {
        // Derived rather than stored: 3 right and 2 wrong give 5.
        return numRight + numWrong;
    }


    /**
     * 回答之后状态改变
     * @param isRight 是否回答正确
     */
    public void addResult(boolean isRight) {
        // Each call adds exactly one to one counter, so the same question reported twice is
        // counted twice.
        if(isRight){
            addRight();
        }else {
            addWrong();
        }

    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_RIGHT_NUM, numRight);
        outState.putInt(KEY_WRONG_NUM, numWrong);
        outState.putInt(KEY_CURRENT_INDEX, currentIndex);
        outState.putInt(KEY_TOTAL_NUM, numTotal);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null bundle, as on a first start, leaves all counters untouched.
        if (savedInstanceState != null) {
            // Missing keys read as 0 through the default of Bundle.getInt.
            int right = savedInstanceState.getInt(KEY_RIGHT_NUM);
            int wrong = savedInstanceState.getInt(KEY_WRONG_NUM);
            int index = savedInstanceState.getInt(KEY_CURRENT_INDEX);
            int total = savedInstanceState.getInt(KEY_TOTAL_NUM);
            // Uses the setters rather than field assignment, so restored values also reach the
            // views.
            setNumRight(right);
            setNumWrong(wrong);
            setCurrentIndex(index);
            setNumTotal(total);
        }
    }
}
