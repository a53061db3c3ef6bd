/*
 * End-to-end tests of the two training-analysis screens reached from the Mine tab, driven by real
 * clicks after logIn and openMineTab from the shared base class. The screens fill in after the
 * backend answers, so each test polls with waitUntil for loaded text or adapter counts before it
 * asserts. The subject 2 test also reads a page fragment's private list through reflection. The
 * subject 3 test follows a row click into the replay screen and checks the intent extras that were
 * passed to it.
 */
package com.zalvino.student.ui.mine.analyse;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.StudentJobTestBase;
import com.zalvino.student.ui.trajectory.Subject3TrajectoryActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Subject 2 and 3 training analyses, opened from the Mine tab.
 */
public class AnalyseJobTest extends StudentJobTestBase {

    /**
     * Reads a TextView's current text by view id; it throws ClassCastException if the id belongs
     * to another view type.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void viewMySubject2TrainingAnalysis() throws Exception {
        logIn();
        MainActivity main = openMineTab();
        main.findViewById(R.id.lay_sbj2_Test).performClick();
        Subject2TrainAnalyseActivity analyse = follow(Subject2TrainAnalyseActivity.class);
        // reverse parking: tests of 90 and 70 (pass mark 80)
        waitUntil("the statistics", () -> text(analyse, R.id.tv_statistics_info).startsWith("倒车入库"));
        // There are two tests and the highest score is 90. The 70 is below the pass mark of 80, so
        // it counts as one failure.
        assertEquals("倒车入库：最高成绩90分，共练习2次，不合格1次", text(analyse, R.id.tv_statistics_info));
        RecyclerView grid = laidOut((RecyclerView) analyse.findViewById(R.id.rv_deduction_point));
        // The first cell of the deduction-point grid is expected to show a count of one.
        assertEquals("1次", ((TextView) grid.getChildAt(0).findViewById(R.id.deduction_point_times)).getText().toString());
        // the item's runs on its page
        Subject2TrainRecordFragment first = null;
        // Keeps the first record fragment the manager returns; the null check stops later matches
        // from replacing it.
        for (Fragment f : analyse.getSupportFragmentManager().getFragments()) {
            if (f instanceof Subject2TrainRecordFragment && first == null) {
                first = (Subject2TrainRecordFragment) f;
            }
        }
        // mDataList is private, so reflection with setAccessible is needed. If the field is
        // renamed, the test fails with NoSuchFieldException.
        Field list = Subject2TrainRecordFragment.class.getDeclaredField("mDataList");
        list.setAccessible(true);
        final Subject2TrainRecordFragment page = first;
        waitUntil("the runs", () -> ((List<?>) list.get(page)).size() == 3);

        // curve driving, one test of 60
        analyse.findViewById(R.id.train_subject_5).performClick();
        // No poll here; the switch to the other item is expected to redraw within 300 ms.
        idle(300);
        assertEquals("曲线行驶：最高成绩60分，共练习1次，不合格1次", text(analyse, R.id.tv_statistics_info));
    }

    @Test
    public void viewMySubject3TrainingAnalysisAndOpenAReplay() {
        logIn();
        MainActivity main = openMineTab();
        main.findViewById(R.id.lay_sbj3_Test).performClick();
        Subject3TrainAnalyseActivity analyse = follow(Subject3TrainAnalyseActivity.class);
        RecyclerView rv = analyse.findViewById(R.id.rv_data);
        // the statistics header and the three runs
        waitUntil("the runs", () -> rv.getAdapter().getItemCount() == 4);
        laidOut(rv);
        // basic skills: start 2 of 2 judged right, pulling over 1 of 2 (the header shows 0 until they load)
        waitUntil("the statistics", () -> !text(analyse, R.id.tv_statistics_info).contains("共练习0次"));
        // 75% comes from 3 passes out of 4: starting 2 of 2 plus pulling over 1 of 2, which leaves
        // one failure.
        assertEquals("上车准备、起步、加减挡位操作、靠边停车：合格率75%，共练习4次，不合格1次", text(analyse, R.id.tv_statistics_info));
        laidOut(rv);
        // the newest run, a mock exam, opens its replay with the score
        TextView score = rv.getChildAt(1).findViewById(R.id.tv_score);
        assertEquals("80分", score.getText().toString());
        rv.getChildAt(1).performClick();
        Subject3TrajectoryActivity replay = follow(Subject3TrajectoryActivity.class);
        assertEquals("r3-1003", replay.getIntent().getStringExtra("extra_record_id"));
        assertTrue(replay.getIntent().getBooleanExtra("extra_show_score", false));
    }
}
