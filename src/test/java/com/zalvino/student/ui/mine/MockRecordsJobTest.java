/*
 * Checks the Mine tab screens built from mock exam results: subject-1 test records, mock exam
 * records with a subject filter, the score ranking with the student's own exam count, and the
 * ranking order. Tests hand in exams through MockExamJobTest.takeMockExam, or post results
 * directly with upload. They then open a screen from a Mine row and read row texts by walking the
 * view tree. List rows exist as child views only after layout, so each test waits for the adapter
 * count and lays out the decor view before collecting texts.
 */
package com.zalvino.student.ui.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.RequestMockResult;
import com.zalvino.student.api.data.ResponseMockResult;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.MediaJobTestBase;
import com.zalvino.student.ui.mine.test.TestRecordActivity;
import com.zalvino.ui.student.details.entity.LicenseType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import static com.zalvino.student.ui.study.subject14.MockExamJobTest.layout;
import static com.zalvino.student.ui.study.subject14.PracticeJobTest.logInWithBank;
import static com.zalvino.student.ui.study.subject14.MockExamJobTest.takeMockExam;
import static com.zalvino.student.ui.study.subject14.MockExamJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Records, statistics and the ranking from the Mine tab, computed by the backend stand-in from
 * the exams the student handed in.
 */
public class MockRecordsJobTest extends MediaJobTestBase {

    /** Opens the Mine tab and clicks one of its rows */
    private static void fromMineTab(int row) {
        // Launches a new MainActivity for each call, so each screen opened this way loads its data
        // afresh; the idles let the activity and then the tab settle before the row click.
        MainActivity main = launch(MainActivity.class);
        idle(300);
        main.findViewById(R.id.rb_main_mine).performClick();
        idle(500);
        main.findViewById(row).performClick();
    }

    /** Texts of every view with the id under root */
    private static List<String> texts(View root, int id) {
        List<String> list = new ArrayList<>();
        // Searches depth first from root and collects in child order, so the first entry comes
        // from the topmost row.
        collect(root, id, list);
        return list;
    }

    private static void collect(View view, int id, List<String> list) {
        // Only TextViews with the id contribute; a matching view is checked before its children,
        // and a matching group still has its children searched.
        if (view.getId() == id && view instanceof TextView) {
            list.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, list);
            }
        }
    }

    /** The scores of the record rows, top down */
    private static List<String> scores(View list) {
        List<String> scores = new ArrayList<>();
        for (String text : texts(list, R.id.tv_score)) {
            // Keeps only texts made of digits followed by 分, so any other text under the same id
            // is skipped.
            if (text.matches("\\d+分")) {
                scores.add(text);
            }
        }
        return scores;
    }

    @Test
    public void subject1TrainingTestRecords() {
        takeMockExam(logInWithBank(), 90, 1);
        fromMineTab(R.id.lay_sbj1_Test);
        TestRecordActivity records = follow(TestRecordActivity.class);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.rv_data);
        // Waits for the adapter to be set and to hold more than one item before any row is read.
        waitUntil("the records", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        layout(records.getWindow().getDecorView());
        // newest first: the exam just handed in, a pass
        assertEquals("90分", scores(list).get(0));
        // Only rows currently laid out as children are checked, and any of them showing 90分 must
        // be green.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView score = (TextView) list.getChildAt(i).findViewById(R.id.tv_score);
            if (score != null && "90分".equals(score.getText().toString())) {
                assertEquals(records.getResources().getColor(R.color.green), score.getCurrentTextColor());
            }
        }
        // The first exam-count text must be a positive number with no leading zero, followed by 次.
        assertTrue(texts(list, R.id.tv_exam_count).get(0).matches("[1-9]\\d*次"));
    }

    @Test
    public void mockExamRecords() {
        takeMockExam(logInWithBank(), 5, 0);
        fromMineTab(R.id.mine_mock_exam_record);
        MockExamRecordActivity records = follow(MockExamRecordActivity.class);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.rv_records);
        waitUntil("the records", () -> list.getAdapter().getItemCount() > 1);
        layout(records.getWindow().getDecorView());
        assertEquals("5分", scores(list).get(0));

        // subject 4 lists only subject-4 exams, whose questions score two points each
        records.findViewById(R.id.right_btn).performClick();
        // The subject menu is a PopupWindow, so it is found through the application shadow's
        // latest popup rather than among the activity's views.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_part4).performClick();
        idle(1000);
        layout(records.getWindow().getDecorView());
        // With two points per question every subject-4 score is even; for example "46分" gives 46 %
        // 2 = 0. The score text serves as the assertion message.
        for (String score : scores(list)) {
            assertEquals(score, 0, Integer.parseInt(score.replace("分", "")) % 2);
        }
    }

    @Test
    public void scoreRankingAndMyStatistics() {
        MainActivity main = logInWithBank();
        takeMockExam(main, 7, 0);
        fromMineTab(R.id.mine_score_chart);
        ScoreRankingActivity ranking = follow(ScoreRankingActivity.class);
        TextView examNum = (TextView) ranking.findViewById(R.id.tev_exam_num);
        ListView firstRows = (ListView) ranking.findViewById(R.id.score_List);
        waitUntil("the ranking", () -> firstRows.getAdapter().getCount() > 2);
        idle(1000);
        // Reads the student's exam count after the first exam, for example "3次" becomes 3, to
        // compare it after one more exam.
        int before = Integer.parseInt(examNum.getText().toString().replace("次", ""));

        takeMockExam(main, 6, 0);
        // fromMineTab launches a new MainActivity, so this second ranking screen loads its data
        // after the second exam.
        fromMineTab(R.id.mine_score_chart);
        ScoreRankingActivity again = follow(ScoreRankingActivity.class);
        TextView examNumAgain = (TextView) again.findViewById(R.id.tev_exam_num);
        // One more handed-in exam must raise the count by exactly one, for example from "3次" to
        // "4次".
        waitUntil("my statistics", () -> examNumAgain.getText().toString().equals((before + 1) + "次"));
        ListView rows = (ListView) again.findViewById(R.id.score_List);
        waitUntil("the ranking", () -> rows.getAdapter().getCount() > 2);
        layout(again.getWindow().getDecorView());
        assertTrue(texts(rows, R.id.tev_stuName).contains("李明"));
    }

    /** Uploads a mock result through the app's own call, as the logged-in student */
    private static void upload(int score, int useTime) {
        RequestMockResult request = new RequestMockResult();
        request.part = 1;
        request.trainType = LicenseType.C1;
        request.score = score;
        request.useTime = useTime;
        request.topics = new ArrayList<>();
        // A one-element array lets the anonymous Subscriber set a flag that the waiting lambda
        // reads, because captured locals must be effectively final.
        final boolean[] done = new boolean[1];
        AppModel.model().uploadMockRecord(request, new Subscriber<ResponseMockResult>() {
            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                // Any upload failure fails the test from inside the callback.
                throw new AssertionError(e);
            }

            @Override
            public void onNext(ResponseMockResult result) {
            }
        });
        waitUntil("the upload", () -> done[0]);
    }

    @Test
    public void rule_rankingListsEachStudentsBestScoreThenShorterTime() {
        // Two students post results: the first a 99 with time 1200, the second a 98 and then a 99
        // with time 2000.
        logInAs("13800000002", "pass2026");
        upload(99, 1200);
        logInAs("13800000001", "abc123");
        upload(98, 1000);
        upload(99, 2000);

        fromMineTab(R.id.mine_score_chart);
        ScoreRankingActivity ranking = follow(ScoreRankingActivity.class);
        ListView rows = (ListView) ranking.findViewById(R.id.score_List);
        waitUntil("the ranking", () -> rows.getAdapter().getCount() > 3);
        layout(ranking.getWindow().getDecorView());
        List<String> names = texts(rows, R.id.tev_stuName);
        List<String> scores = texts(rows, R.id.tev_score);
        // equal scores: the shorter time ranks first; one row a student
        assertEquals("张华", names.get(0));
        assertEquals("99分", scores.get(0));
        assertEquals("李明", names.get(1));
        assertEquals("99分", scores.get(1));
        assertEquals(1, names.stream().filter("李明"::equals).count());
    }
}
