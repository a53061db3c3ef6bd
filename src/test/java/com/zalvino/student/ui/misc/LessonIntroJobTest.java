package com.zalvino.student.ui.misc;

import android.support.v7.widget.RecyclerView;

import com.zalvino.student.R;
import com.zalvino.student.entity.StudySessionBusinessType;
import com.zalvino.student.entity.StudySessionResourceType;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.MediaJobTestBase;
import com.zalvino.student.ui.study.utils.LessonHelper;

import org.junit.Test;

public class LessonIntroJobTest extends MediaJobTestBase {

    @Test
    public void j29_viewLessonIntroduction() {
        MainActivity main = logIn();
        LessonHelper.enterLesson(main, course(Subject.SUBJECT_3), lesson("lesson-lighting", "灯光训练",
                StudySessionBusinessType.LIGHTING_TRAIN, StudySessionResourceType.PRACTICE_TRAIN, 1));
        LessonIntroActivity intro = follow(LessonIntroActivity.class);
        RecyclerView rv = (RecyclerView) intro.findViewById(R.id.rvData);
        waitUntil("the three intro pictures of the lighting training", () -> rv.getAdapter().getItemCount() == 3);
    }
}
