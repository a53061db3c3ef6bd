package com.zalvino.student;

import com.xw.common.prefs.LoginInfoPrefs;
import com.zalvino.student.db.DBManager;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.study.StudyFragment4;

import java.lang.reflect.Field;

/**
 * Each Robolectric test gets a new App with empty preferences, but the app's preference singletons
 * (and the study tab's cached fragment) keep those of the test before: this drops them (and the
 * stored question bank), so a test starts as on a fresh install.
 */
public final class FreshState {

    private FreshState() {
    }

    public static void install() {
        try {
            for (Class<?> type : new Class<?>[]{LoginInfoPrefs.class, StudentInfoPrefs.class,
                    TopicInfoPrefs.class, StudyInfoPrefs.class, StudyFragment4.class}) {
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DBManager.getInstance().clearImageTextTopicTable();
    }
}
