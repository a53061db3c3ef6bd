/*
 * Supplies the exercise panel with the settings for one study session: the entry id is the session
 * id, and questions are fetched asynchronously by the session's course id. For image-topic
 * sessions it restores where the learner stopped, reading the saved position and answered records
 * from StudyInfoPrefs. Those records are keyed by subject, session id and the topic train type
 * current at the time of the call. Recording and study-hour upload follow the parent's check of
 * the current train type.
 */
package com.elbevio.student.ui.study.subject14.config;

import android.content.Context;

import com.elbevio.student.ui.study.subject14.question.UighurQuestionUtil;
import com.zalvino.student.App;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.study.subject14.record.RecordGroup;

import java.util.List;

/**
 * 默认近情况的exercise question config impl
 *
 * <pre>
 * @Description
 *      维吾尔文：默认进入情况的练习题
 * </pre>
 **/
public class StudySchemeUighurQConfig extends UighurDefaultQConfig {

    private Subject subject;
    private StudySession studySession;


    public StudySchemeUighurQConfig(Subject subject, StudySession studySession) {
        this.subject = subject;
        this.studySession = studySession;
    }

    @Override
    public String getEntryId() {
        return studySession.id;
    }

    @Override
    public int getStartPosition() {
        int startPosition = 0;
        // Only image-topic sessions resume; other sessions, and a null session, start at question
        // 0.
        if (null != studySession && studySession.sessionBusinessType.isImageTopicType()) {
            startPosition = StudyInfoPrefs.getInstance(App.getInstance())
                    .getLastPosition(subject, studySession.id, TopicInfoPrefs.instance().getTopicTrainType());
        }
        return startPosition;
    }


    @Override
    public List<RecordGroup> getRememberedRecord() {
        List<RecordGroup> groups = null;
        // Null here means there is nothing to restore, the same as the parent's default.
        if (null != studySession && studySession.sessionBusinessType.isImageTopicType()) {
            groups = StudyInfoPrefs.getInstance(App.getInstance())
                    .getAnswredRecord(subject, studySession.id, TopicInfoPrefs.instance().getTopicTrainType());
        }
        return groups;
    }

    @Override
    public Subject getSubject() {
        return subject;
    }

    @Override
    public void getQuestions(Context context, UighurQuestionUtil.QueryQuestionCallback callback) {
        // courseId must hold a decimal integer; otherwise Integer.parseInt throws
        // NumberFormatException before any query starts.
        UighurQuestionUtil.asyncGetQuestionsByQmid(context, Integer.parseInt(studySession.courseId), callback);
    }

    public StudySession getStudySession() {
        return studySession;
    }
}
