package com.elbevio.student.ui.study.subject14;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.xw.common.R;
import com.zalvino.student.App;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.prefs.TopicInfoPrefs;

import android.app.Dialog;

import com.elbevio.student.ui.face.LoginStuFaceActivity;
import com.elbevio.student.ui.study.BeginStudyDialog;
import com.zalvino.student.ui.study.StudyJobTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StudyRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UighurJobTest extends AppTestBase {

    @Test
    public void j38_studyTheoryInUighur() {
        UighurActivity activity = launch(UighurActivity.class, UighurActivity.newIntent(App.getInstance(), 1));
        ExpandableListView list = activity.findViewById(com.zalvino.student.R.id.elv_scheme);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // the chapters of the Uighur bank, then the mock-exam course
        assertEquals(2, adapter.getGroupCount());
        assertEquals(4, adapter.getChildrenCount(0));
        View row = adapter.getChildView(0, 1, false, null, list);
        assertEquals("2.يول قاتناش بەلگىلىرى", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void j39_practiseUighurQuestions() {
        // the question bank picked on the first start (C1)
        TopicInfoPrefs.instance().saveImageTextTopicInfo("C1", "");
        UighurActivity activity = launch(UighurActivity.class, UighurActivity.newIntent(App.getInstance(), 1));
        ExpandableListView list = activity.findViewById(com.zalvino.student.R.id.elv_scheme);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();

        UighurExerciseActivity exercise = follow(UighurExerciseActivity.class);
        ViewPager pager = exercise.findViewById(com.zalvino.student.R.id.question_pager);
        // the three questions of the first chapter (single, multiple, judgement)
        waitUntil("the questions", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
    }

    @Test
    public void j41_startTimedStudyInUighur() throws Exception {
        StudyJobTest.logInCaptured();
        StudyJobTest.putArchivePhoto();
        UighurActivity lessons = launch(UighurActivity.class, UighurActivity.newIntent(App.getInstance(), 1));
        ExpandableListView list = lessons.findViewById(com.zalvino.student.R.id.elv_scheme);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BeginStudyDialog);
        TextView hours = dialog.findViewById(com.zalvino.student.R.id.tv_subject1);
        waitUntil("the hours", () -> hours.getText().toString().contains("0/12"));
        dialog.findViewById(com.zalvino.student.R.id.rb_subject1).performClick();
        dialog.findViewById(com.zalvino.student.R.id.btn_ok).performClick();

        LoginStuFaceActivity face = follow(LoginStuFaceActivity.class);
        assertEquals("uyghur", face.getIntent().getStringExtra("lan"));
        // the face SDK stand-in has no licence: its answer ends the job before any session
        waitUntil("the face SDK's answer", () -> "加载失败...".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StudyRoutes.of(backend).openSession(StudyJobTest.STUDENT_ID));
    }
}
