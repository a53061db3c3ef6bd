/*
 * Sets up practice for one study session, with the session id as the entry id. Questions are
 * loaded by subject and by the chapter converted from the session's business type. For image-topic
 * sessions only, it resumes from the last position and past answer records that StudyInfoPrefs
 * stores under subject, session id and current train type. Recording and upload rules come from
 * DefaultQuestionConfig.
 */
package com.zalvino.student.ui.study.subject14.config;

import android.content.Context;

import com.zalvino.student.App;
import com.zalvino.student.entity.ChapterType;
import com.zalvino.student.entity.ImageTextTopicVersionInfo;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.study.subject14.question.QuestionUtil;
import com.zalvino.student.ui.study.subject14.record.RecordGroup;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.util.List;

public class StudySchemeQConfig extends DefaultQuestionConfig {

    private Subject subject;
    private StudySession studySession;

    /**
     * Only the id and the business type are copied into a new StudySession, so later changes to
     * the caller's session are not seen here. session must not be null.
     */
    public StudySchemeQConfig(Subject subject, StudySession session) {
        this.subject = subject;
        this.studySession = new StudySession();
        studySession.id = session.id;
        studySession.sessionBusinessType = session.sessionBusinessType;
    }

    @Override
    public String getEntryId() {
        return studySession.id;
    }

    /**
     * Image-topic sessions resume at the position saved under this subject, session id and the
     * current train type from TopicInfoPrefs. All other sessions start at 0.
     */
    @Override
    public int getStartPosition() {
        if (studySession != null && studySession.sessionBusinessType.isImageTopicType()) {
            return StudyInfoPrefs.getInstance(App.getInstance()).getLastPosition(subject, studySession.id, TopicInfoPrefs.instance().getTopicTrainType());
        } else {
            return 0;
        }
    }

    /**
     * Uses the same keys as getStartPosition. Sessions that are not image-topic return null,
     * matching the DefaultQuestionConfig default.
     */
    @Override
    public List<RecordGroup> getRememberedRecord() {
        if (studySession != null && studySession.sessionBusinessType.isImageTopicType()) {
            return StudyInfoPrefs.getInstance(App.getInstance()).getAnswredRecord(subject, studySession.id, TopicInfoPrefs.instance().getTopicTrainType());
        } else {
            return null;
        }
    }

    @Override
    public Subject getSubject() {
        return subject;
    }

    /**
     * The license type comes from the train type in the saved image-text topic info, and the
     * chapter comes from converting the session's business type.
     */
    @Override
    public void getQuestions(Context context, QuestionUtil.QueryQuestionCallback callback) {
        ImageTextTopicVersionInfo info = TopicInfoPrefs.instance().getImageTextTopicInfo();
        QuestionUtil.asyncGetQuestionsBySubjectAndSection(context, subject, ChapterType.convertBusinessType(studySession.sessionBusinessType), LicenseType.valueOf2(info.trainType), callback);
    }

    public StudySession getStudySession() {
        return studySession;
    }
}
