/*
 * Exercises the Mine tab rows that lead to practice data: the wrong-question book, its setting
 * dialog, favourites and exercise statistics. Each test logs in with a question bank through
 * PracticeJobTest helpers, answers or collects a question in the first lesson and quits it. It
 * then polls the model through fetch until the change is stored. Only after that does it open the
 * Mine row and compare the screen with what AppModel returns, so the screen and the model are
 * checked against the same data.
 */
package com.zalvino.student.ui.mine;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zalvino.student.AppModel;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ErrorQuestion;
import com.zalvino.student.api.data.RspErrorQuestionCollects;
import com.zalvino.student.entity.ExercisesStatistic;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.study.StudyFragment4;
import com.zalvino.student.ui.study.subject14.ExercisesActivity;
import com.zalvino.student.ui.study.subject14.PracticeJobTest;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import static com.zalvino.student.ui.study.subject14.PracticeJobTest.answer;
import static com.zalvino.student.ui.study.subject14.PracticeJobTest.question;
import static com.zalvino.student.ui.study.subject14.PracticeJobTest.quit;
import static com.zalvino.student.ui.study.subject14.PracticeJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Wrong-question book, favourites and exercise statistics, reached from rows of the Mine tab.
 */
public class MinePracticeJobTest extends AppTestBase {

    @Before
    public void newProcess() throws Exception {
        Field instance = StudyFragment4.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Opens a row of the Mine tab */
    private static <T extends Activity> T mineRow(MainActivity main, int row, Class<T> screen) {
        // Switches to the Mine tab and waits 500 ms so the tab's rows exist before the row click;
        // follow then returns the activity that the click started, typed as the given screen
        // class.
        main.findViewById(R.id.rb_main_mine).performClick();
        idle(500);
        main.findViewById(row).performClick();
        return follow(screen);
    }

    private static List<Integer> wrongIds(int part) {
        List<Integer> ids = new ArrayList<>();
        // fetch runs the model call with a Subscriber and returns what it delivers: a list of
        // chapters, each holding its wrong questions, flattened here into the question ids for the
        // given part.
        for (RspErrorQuestionCollects chapter : fetch((Subscriber<List<RspErrorQuestionCollects>> s) ->
                AppModel.model().requestErrorQuestionList(part, s))) {
            for (ErrorQuestion question : chapter.getTopics()) {
                ids.add(question.getId());
            }
        }
        return ids;
    }

    @Test
    public void reviewAndRepractiseWrongQuestions() {
        MainActivity main = PracticeJobTest.logInWithBank();
        ExercisesActivity lesson = PracticeJobTest.openFirstLesson(main);
        int id = question(lesson, 0).getId();
        answer(lesson, false);
        quit(lesson);
        // Polls the model's wrong list until the id appears, so later steps see the wrong answer
        // stored.
        waitUntil("the wrong answer on the backend", () -> wrongIds(1).contains(id));

        ErrorsCollectionActivity book = mineRow(main, R.id.mine_my_wrong_problem, ErrorsCollectionActivity.class);
        // The count label must equal the number of part-1 wrong ids, read fresh on every poll.
        waitUntil("the wrong-question count", () -> text(book, R.id.tv_count).equals(String.valueOf(wrongIds(1).size())));
        assertTrue(((ListView) book.findViewById(R.id.view_question_list)).getAdapter().getCount() > 0);

        // practise them all: a right answer takes the question out of the book
        book.findViewById(R.id.btn_start).performClick();
        ExercisesActivity again = follow(ExercisesActivity.class);
        int first = question(again, 0).getId();
        assertTrue(wrongIds(1).contains(first));
        answer(again, true);
        quit(again);
        // After one right answer and quitting, the test waits until the id no longer comes back
        // from the model.
        waitUntil("the question to leave the book", () -> !wrongIds(1).contains(first));
    }

    /** The book's setting: how many right answers take a question out, shown back on confirm */
    @Test
    public void wrongBookSetting() {
        MainActivity main = PracticeJobTest.logInWithBank();
        ErrorsCollectionActivity book = mineRow(main, R.id.mine_my_wrong_problem, ErrorsCollectionActivity.class);
        book.findViewById(R.id.iv_setting).performClick();
        idle(300);
        // The setting dialog is the latest dialog shown after the settings icon click and a 300 ms
        // idle.
        android.app.Dialog setting = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(setting.isShowing());
        setting.findViewById(R.id.btn_ok).performClick();
        // Confirming without any change shows the current count, "5次", as a toast and closes the
        // dialog.
        assertEquals("5次", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isShowing());
    }

    @Test
    public void practiseFavourites() {
        MainActivity main = PracticeJobTest.logInWithBank();
        ExercisesActivity lesson = PracticeJobTest.openFirstLesson(main);
        int id = question(lesson, 0).getId();
        View collect = lesson.findViewById(R.id.lay_collection);
        idle(500);
        // The button is clicked only when it is not yet selected, and the wait then holds until
        // the selected state shows, so the question ends up collected whatever state it started
        // in.
        if (!collect.isSelected()) {
            collect.performClick();
            waitUntil("the collect answer", collect::isSelected);
        }
        quit(lesson);

        FavoritesActivity favourites = mineRow(main, R.id.mine_my_collect, FavoritesActivity.class);
        waitUntil("the favourites", () -> ((ListView) favourites.findViewById(R.id.view_question_list)).getAdapter().getCount() > 0);
        favourites.findViewById(R.id.btn_start).performClick();
        ExercisesActivity practice = follow(ExercisesActivity.class);
        List<Integer> shown = new ArrayList<>();
        // Collects the question id of every page in the practice pager, from index 0 up to the
        // adapter count minus one.
        for (int i = 0; i < PracticeJobTest.pager(practice).getAdapter().getCount(); i++) {
            shown.add(question(practice, i).getId());
        }
        assertTrue(shown.contains(id));
        // The practice must show exactly as many questions as the model's collected list holds for
        // part 1.
        assertEquals(fetch((Subscriber<List<String>> s) -> AppModel.model().requestCollectedTopicList(1, s)).size(), shown.size());
    }

    @Test
    public void exerciseStatistics() {
        MainActivity main = PracticeJobTest.logInWithBank();
        ExercisesActivity lesson = PracticeJobTest.openFirstLesson(main);
        answer(lesson, false);
        quit(lesson);
        // Waits until the wrong answer is stored, so the errorCount read next is at least one.
        waitUntil("the upload", () -> !wrongIds(1).isEmpty());
        // requestExercisesStatistic takes the part as a short, hence the cast of 1.
        ExercisesStatistic stored = fetch((Subscriber<ExercisesStatistic> s) -> AppModel.model().requestExercisesStatistic((short) 1, s));
        assertTrue(stored.errorCount > 0);

        ExercisesStatisticsActivity statistics = mineRow(main, R.id.mine_exercise_statistics, ExercisesStatisticsActivity.class);
        waitUntil("the statistics", () -> text(statistics, R.id.tv_incorrect_count).equals(stored.errorCount + "题"));
        assertEquals(stored.rightCount + "题", text(statistics, R.id.tv_correct_count));
        assertEquals((stored.rightCount + stored.errorCount) + "题", text(statistics, R.id.tv_total_done));
        // the local C1 bank holds 100 subject-1 questions
        float done = (stored.rightCount + stored.errorCount) * 100f / 100;
        assertEquals(new java.math.BigDecimal(done).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).floatValue() + "%",
                text(statistics, R.id.tv_done_percent));
        // The total confirms the bank size of 100 that the percentage above assumes.
        assertEquals(100, stored.total);
        assertFalse(text(statistics, R.id.tv_statistics_title).isEmpty());
    }
}
