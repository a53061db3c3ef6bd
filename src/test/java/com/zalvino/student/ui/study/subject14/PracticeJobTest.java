/*
 * Drives question practice of subjects 1 and 4 from the study tab: logging in with the C1 bank,
 * opening a lesson, answering, the answer sheet, collecting, and the display settings. The helpers
 * chain together: logInWithBank returns the main screen, openFirstLesson follows the first lesson
 * row to ExercisesActivity and turns back to page 0, answer finds the current page's options list
 * by matching question text among the pager's children and clicks a right or wrong option, quit
 * confirms the leave dialog, and storedResult reads the backend's answer records. MockExamJobTest
 * reuses these helpers. Tests run in name order, and the @Before step clears StudyFragment4's
 * static field so each test builds a new fragment.
 */
package com.zalvino.student.ui.study.subject14;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvino.student.AppModel;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.R;
import com.zalvino.student.entity.RecordBean;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.MediaJobTestBase;
import com.zalvino.student.ui.misc.LoginActivity;
import com.zalvino.student.ui.misc.PickTrainTypeActivity;
import com.zalvino.student.ui.study.StudyFragment4;
import com.zalvino.student.ui.study.subject14.question.Option;
import com.zalvino.student.ui.study.subject14.question.Question;
import com.zalvino.student.ui.study.subject14.question.QuestionPageAdapter;
import com.zalvino.student.ui.study.subject14.question.QuestionType;
import com.zalvino.student.ui.study.subject14.setting.QuestionPrefs;
import com.zalvino.student.ui.study.subject14.setting.ThemeMode;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Question practice of subjects 1 and 4, reached from a lesson row of the study tab.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PracticeJobTest extends AppTestBase {

    /**
     * Each test is a new start of the app, but the JVM keeps the study tab's process-wide
     * fragment of the test before: drop it, as a new process would.
     */
    @Before
    public void newProcess() throws Exception {
        // Field.set with a null target works only on a static field; this clears the fragment the
        // previous test left behind.
        Field instance = StudyFragment4.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Logs in through the login screen and downloads the C1 bank through the train-type picker */
    public static MainActivity logInWithBank() {
        LoginActivity login = logInAs("13800000001", "abc123");
        // Opens the train-type picker with a pick intent for C1; next step then downloads that
        // bank and leads to the main screen.
        PickTrainTypeActivity pick = launch(PickTrainTypeActivity.class,
                PickTrainTypeActivity.actionPick(login, "C1"));
        pick.findViewById(R.id.pick_train_type_next_step).performClick();
        return follow(MainActivity.class);
    }

    /** Clicks the first lesson row (subject 1, chapter 1) of the study tab */
    public static ExercisesActivity openFirstLesson(MainActivity main) {
        // Waits until the expandable list has an adapter with at least one group.
        waitUntil("the lesson rows", () -> {
            ExpandableListView list = main.findViewById(R.id.elv_scheme);
            return list != null && list.getExpandableListAdapter() != null
                    && list.getExpandableListAdapter().getGroupCount() > 0;
        });
        ExpandableListView list = main.findViewById(R.id.elv_scheme);
        // getChildView builds the view of group 0, child 0 and clicks it directly, so the row does
        // not need to be laid out or expanded first.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
        ExercisesActivity exercises = follow(ExercisesActivity.class);
        // the lesson resumes where the last visit left it: swipe back to the first question
        pager(exercises).setCurrentItem(0, false);
        idle(300);
        return exercises;
    }

    public static ViewPager pager(ExercisesActivity exercises) {
        ViewPager pager = exercises.findViewById(R.id.question_pager);
        // Waits until the pager's adapter holds at least one question before the pager is
        // returned.
        waitUntil("the questions", () -> pager.getAdapter().getCount() > 0);
        return pager;
    }

    public static Question question(ExercisesActivity exercises, int position) {
        return ((QuestionPageAdapter) pager(exercises).getAdapter()).getData(position);
    }

    /** Taps an option of the question shown: the right one or a wrong one */
    public static void answer(ExercisesActivity exercises, boolean right) {
        ViewPager pager = pager(exercises);
        int position = pager.getCurrentItem();
        Question question = question(exercises, position);
        List<Option> rights = question.getRights();
        // An Option's ordinal is used as the option's list position: right takes the first right
        // option, and wrong scans from 0 past the right ones, so rights {A} gives 1 and rights {B,
        // C} gives 0.
        int option = rights.get(0).ordinal();
        if (!right) {
            option = 0;
            while (rights.contains(Option.values()[option])) {
                option++;
            }
        }
        final int index = option;
        // index is copied to a final variable for the lambda; the wait lasts until the page's
        // options list has a holder at that position.
        waitUntil("the options", () -> options(exercises, position) != null
                && options(exercises, position).findViewHolderForAdapterPosition(index) != null);
        options(exercises, position).findViewHolderForAdapterPosition(index).itemView.performClick();
        idle(200);
    }

    /** Options list of the question page at a position */
    private static RecyclerView options(ExercisesActivity exercises, int position) {
        ViewPager pager = exercises.findViewById(R.id.question_pager);
        Question question = question(exercises, position);
        // Only page views the pager has already created are its children; the one whose question
        // text contains the question's content is the page at position. Null means that page does
        // not exist yet, and callers retry inside waitUntil.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rv = pager.getChildAt(i).findViewById(R.id.rv_question_options);
            TextView content = pager.getChildAt(i).findViewById(R.id.question_content);
            if (rv != null && content.getText().toString().contains(question.getContent())) {
                return rv;
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Leaves the practice through the quit dialog's "返回" */
    public static void quit(ExercisesActivity exercises) {
        exercises.onBackPressed();
        // The back press opens the quit dialog, and its positive button leaves the practice.
        Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(com.xw.common.R.id.btn_positive).performClick();
        idle(300);
    }

    /** The result (1 right, 2 wrong) the backend holds for a question, 0 when none */
    public static int storedResult(int topicId) {
        // The explicit type argument tells fetch what the records request yields; the first record
        // with a matching topicId decides the result.
        for (RecordBean record : PracticeJobTest.<List<RecordBean>>fetch(AppModel.model()::requestQuestionRecords)) {
            if (record.topicId == topicId) {
                return record.result;
            }
        }
        return 0;
    }

    @Test
    public void j13_practiseChapterLesson() {
        MainActivity main = logInWithBank();
        ExercisesActivity exercises = openFirstLesson(main);
        // The first lesson holds 3 questions.
        assertEquals("3", text(exercises, R.id.tv_total_number));
        int first = question(exercises, 0).getId();
        int second = question(exercises, 1).getId();
        // A wrong answer on page 0 sets the wrong count to 1 and leaves the right count at 0.
        answer(exercises, false);
        assertEquals("1", text(exercises, R.id.tv_wrong_number));
        assertEquals("0", text(exercises, R.id.tv_rignt_number));
        pager(exercises).setCurrentItem(1);
        idle(200);
        answer(exercises, true);
        assertEquals("1", text(exercises, R.id.tv_rignt_number));
        assertEquals("1", text(exercises, R.id.tv_wrong_number));

        // leaving uploads the answers of the lesson, and the study tab's row counts them
        quit(exercises);
        // Once the second answer has arrived, the first is checked without a wait of its own,
        // because leaving uploads the lesson's answers together.
        waitUntil("the upload", () -> storedResult(second) == RecordBean.RESULT_RIGHT);
        assertEquals(RecordBean.RESULT_WRONG, storedResult(first));
        ExpandableListView list = main.findViewById(R.id.elv_scheme);
        // The row's progress counts the two answered questions.
        waitUntil("the row's new count", () -> ((StudySession) list.getExpandableListAdapter().getChild(0, 0)).progress == 2);
    }

    @Test
    public void j14_collectAndUncollectQuestion() {
        ExercisesActivity exercises = openFirstLesson(logInWithBank());
        pager(exercises);
        idle(500);
        // The id is made a string because the collected list is compared against string ids.
        String id = String.valueOf(question(exercises, pager(exercises).getCurrentItem()).getId());
        View collect = exercises.findViewById(R.id.lay_collection);
        assertEquals(View.VISIBLE, collect.getVisibility());
        // The starting state is read rather than assumed, so the test works whether or not the
        // question is already collected: one click flips it and a second click restores it.
        boolean before = collect.isSelected();

        collect.performClick();
        waitUntil("the collect answer", () -> collect.isSelected() != before);
        // The backend's collected list contains the id exactly when the button shows it selected.
        assertEquals(!before, fetch((Subscriber<List<String>> s) -> AppModel.model().requestCollectedTopicList(1, s)).contains(id));

        collect.performClick();
        waitUntil("the second collect answer", () -> collect.isSelected() == before);
        assertEquals(before, fetch((Subscriber<List<String>> s) -> AppModel.model().requestCollectedTopicList(1, s)).contains(id));
    }

    @Test
    public void j15_answerSheetJumpCountsAndClear() {
        ExercisesActivity exercises = openFirstLesson(logInWithBank());
        pager(exercises);
        answer(exercises, false);
        String wrong = text(exercises, R.id.tv_wrong_number);
        assertNotEquals("0", wrong);

        exercises.findViewById(R.id.lay_record).performClick();
        idle(300);
        // The answer sheet is the latest popup window the application has shown.
        PopupWindow sheet = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        View content = sheet.getContentView();
        assertEquals(wrong, ((TextView) content.findViewById(R.id.tv_wrong_number)).getText().toString());
        assertEquals("3", ((TextView) content.findViewById(R.id.tv_total_number)).getText().toString());

        // tap question 3 on the sheet
        clickable(find(content, R.id.tv_index, "3")).performClick();
        idle(300);
        assertEquals(2, pager(exercises).getCurrentItem());

        // clear my record
        exercises.findViewById(R.id.lay_record).performClick();
        idle(300);
        content.findViewById(R.id.lay_clear).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm message repeats the wrong count shown before clearing.
        assertTrue(((TextView) confirm.findViewById(com.xw.common.R.id.tv_message)).getText().toString().contains("做错" + wrong + "道"));
        StudyInfoPrefs prefs = StudyInfoPrefs.getInstance(exercises);
        // A saved record exists for subject 1, lesson s1101 and C1 before the clear.
        assertNotNull(prefs.getAnswredRecord(Subject.SUBJECT_1, "s1101", "C1"));
        confirm.findViewById(com.xw.common.R.id.btn_positive).performClick();
        idle(500);
        // the lesson's saved record is gone; the sheet closes on the page the user was on
        assertNull(prefs.getAnswredRecord(Subject.SUBJECT_1, "s1101", "C1"));
        assertFalse(sheet.isShowing());
        assertEquals(2, pager(exercises).getCurrentItem());
        // reloaded, the counts start again from nothing
        waitUntil("the cleared counts", () -> "0".equals(text(exercises, R.id.tv_wrong_number)));
    }

    /** Auto-next: a right answer moves to the next question only while the setting is on */
    @Test
    public void j16b_autoNextAfterRightAnswer() {
        MainActivity main = logInWithBank();
        QuestionPrefs.getInstance(main).setAutoNext(false);
        ExercisesActivity exercises = openFirstLesson(main);
        ViewPager pager = pager(exercises);
        answer(exercises, true);
        idle(1000);
        // With auto-next off, a right answer keeps page 0 even after a second of idling.
        assertEquals(0, pager.getCurrentItem());

        QuestionPrefs.getInstance(main).setAutoNext(true);
        pager.setCurrentItem(1);
        idle(200);
        answer(exercises, true);
        idle(1000);
        // With auto-next on, a right answer on page 1 moves on to page 2.
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * A multi-choice question of a subject-4 lesson: the user picks two options and confirms. The
     * answer is graded once: the confirm button goes away, so it cannot grade and report the answer
     * a second time, and the counters count one answer.
     */
    @Test
    public void multiChoiceConfirmGradesOnce() {
        MainActivity main = logInWithBank();
        QuestionPrefs.getInstance(main).setAutoNext(false);
        // the study tab's "科四" page, then its lesson of the multi-choice question
        TabLayout subjects = main.findViewById(R.id.study_tab);
        // More than 3 tabs must exist so that tab index 3 can be selected.
        waitUntil("the subject tabs", () -> subjects.getTabCount() > 3);
        subjects.getTabAt(3).select();
        idle(300);
        MediaJobTestBase.tapLesson(main, "s1402");
        ExercisesActivity exercises = follow(ExercisesActivity.class);
        ViewPager pager = pager(exercises);
        int multi = 0;
        while (question(exercises, multi).type != QuestionType.MULTI) {
            multi++;
        }
        pager.setCurrentItem(multi, false);
        idle(300);
        final int position = multi;
        // Waits for the holder at position 1, because options 0 and 1 are clicked next.
        waitUntil("the options", () -> options(exercises, position) != null
                && options(exercises, position).findViewHolderForAdapterPosition(1) != null);
        RecyclerView options = options(exercises, position);
        View confirm = null;
        // The confirm button is taken from the same page view as the options list, matched by
        // identity.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.rv_question_options) == options) {
                confirm = pager.getChildAt(i).findViewById(R.id.btn_question_confirm);
            }
        }
        assertEquals(View.VISIBLE, confirm.getVisibility());

        // A and B of the right A, B and C: a wrong answer
        for (int option = 0; option < 2; option++) {
            final int index = option;
            waitUntil("the option", () -> options.findViewHolderForAdapterPosition(index) != null);
            options.findViewHolderForAdapterPosition(index).itemView.performClick();
            idle(200);
        }
        confirm.performClick();
        idle(300);
        // Grading hides the confirm button, and the counters show a single wrong answer.
        assertFalse("the confirm button is still there after grading", confirm.getVisibility() == View.VISIBLE);
        assertEquals("1", text(exercises, R.id.tv_wrong_number));
        assertEquals("0", text(exercises, R.id.tv_rignt_number));
    }

    static View find(View root, int id, String text) {
        // A depth-first, pre-order search that returns the first view with the id and exactly that
        // text, or null.
        if (root.getId() == id && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View clickable(View view) {
        // Climbs the parents until it reaches a view with a click listener, which is the view that
        // handles taps on a label.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void j16_displaySettings() {
        ExercisesActivity exercises = openFirstLesson(logInWithBank());
        pager(exercises);
        idle(300);
        // getChildAt(0) is the first page view the pager created; text size is in pixels.
        TextView questionText = pager(exercises).getChildAt(0).findViewById(R.id.question_content);
        float size = questionText.getTextSize();

        exercises.findViewById(R.id.iv_setting).performClick();
        idle(300);
        View content = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        SeekBar textSize = content.findViewById(R.id.sb_text_size);
        // Maximum progress must give a positive text size offset and a larger question text.
        textSize.setProgress(textSize.getMax());
        idle(200);
        assertTrue(QuestionPrefs.getInstance(exercises).getTextSizeOffset() > 0);
        assertTrue(questionText.getTextSize() > size);

        android.widget.Switch autoNext = content.findViewById(R.id.switch_auto_next);
        boolean wasAutoNext = QuestionPrefs.getInstance(exercises).getAutoNext();
        // The switch is flipped to the opposite of the stored value, and the preference is checked
        // at once, without idling.
        autoNext.setChecked(!wasAutoNext);
        assertEquals(!wasAutoNext, QuestionPrefs.getInstance(exercises).getAutoNext());

        content.findViewById(R.id.rb_night_mode).performClick();
        idle(300);
        assertEquals(ThemeMode.NIGHT, QuestionPrefs.getInstance(exercises).getThemeMode());
    }
}
