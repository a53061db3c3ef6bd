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

import org.junit.Test;

import static org.junit.Assert.assertEquals;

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
}
