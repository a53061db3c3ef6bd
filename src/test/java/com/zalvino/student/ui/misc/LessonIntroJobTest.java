/*
 * Logs in through MediaJobTestBase, taps the lighting lesson on the main screen, and waits until
 * the intro screen's list holds three pictures.
 */
package com.zalvino.student.ui.misc;

import android.support.v7.widget.RecyclerView;

import com.zalvino.student.R;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.MediaJobTestBase;

import org.junit.Test;

public class LessonIntroJobTest extends MediaJobTestBase {

    @Test
    public void viewLessonIntroduction() {
        MainActivity main = logIn();
        tapLesson(main, "lesson-lighting");
        LessonIntroActivity intro = follow(LessonIntroActivity.class);
        RecyclerView rv = (RecyclerView) intro.findViewById(R.id.rvData);
        waitUntil("the three intro pictures of the lighting training", () -> rv.getAdapter().getItemCount() == 3);
    }
}
