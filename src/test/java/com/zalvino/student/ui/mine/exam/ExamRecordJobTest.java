/*
 * Opens the official exam records from the Mine tab's subject 1 cell and checks the first rows of
 * the list. It first waits for the cell title to load, because the tab fills it in asynchronously.
 * It then waits for the refresh layout to become visible before laying out and reading the
 * RecyclerView.
 */
package com.zalvino.student.ui.mine.exam;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.StudentJobTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Official exam records, subject by subject, opened from the Mine tab's exam cell.
 */
public class ExamRecordJobTest extends StudentJobTestBase {

    @Test
    public void viewMyOfficialExamRecordsPerSubject() {
        logIn();
        MainActivity main = openMineTab();
        waitUntil("the exams", () -> "科一考试".equals(((TextView) main.findViewById(R.id.tvSbj1ExamTitle)).getText().toString()));
        main.findViewById(R.id.lay_sbj1_exam).performClick();
        ExamRecordActivity records = follow(ExamRecordActivity.class);
        waitUntil("the records", () -> records.findViewById(R.id.lay_refresh).getVisibility() == View.VISIBLE);
        RecyclerView rv = laidOut((RecyclerView) records.findViewById(R.id.rv_data));
        // subject 1: title, booking, sitting; then the bookings of subjects 2 and 3 (and any sitting reported)
        assertTrue(rv.getAdapter().getItemCount() >= 4 + 4);
        assertEquals("科目一", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("约考成功", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("考试合格", ((TextView) rv.getChildAt(2).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("东湖考场", ((TextView) rv.getChildAt(2).findViewById(R.id.tv_exam_place)).getText().toString());
        assertEquals("科目二", ((TextView) rv.getChildAt(3).findViewById(R.id.tv_title)).getText().toString());
    }
}
