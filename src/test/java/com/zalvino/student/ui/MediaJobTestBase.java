package com.zalvino.student.ui;


import com.zalvino.student.AppTestBase;
import com.zalvino.student.entity.StudyCourse;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.StudySessionBusinessType;
import com.zalvino.student.entity.StudySessionResourceType;
import com.zalvino.student.entity.Subject;

/**
 * Lesson media jobs: the student logs in through the login screen and reaches the main screen,
 * from whose study tab a lesson row is entered.
 */
public abstract class MediaJobTestBase extends AppTestBase {

    /** Logs the seed student in through the login screen, then opens the main screen */
    protected static MainActivity logIn() {
        logInAs("13800000001", "abc123");
        return launch(MainActivity.class);
    }

    /** A lesson row as the teaching frame gives it */
    protected static StudySession lesson(String id, String name, StudySessionBusinessType business,
                                         StudySessionResourceType resource, int itemCount) {
        StudySession session = new StudySession();
        session.id = id;
        session.name = name;
        session.sessionBusinessType = business;
        session.studySessionResourceType = resource;
        session.itemCount = itemCount;
        return session;
    }

    protected static StudyCourse course(Subject subject) {
        StudyCourse course = new StudyCourse();
        course.id = "course-" + subject;
        course.subject = subject;
        return course;
    }
}
