/*
 * Builds StudyCourse objects whose studySessionList holds StudySession entries, either from fixed
 * values or from UighurSchemeItemEntity rows read through DBFlow. On the database path,
 * getStudySchemeList wraps getStudyScheme, which calls getStudySchemeItemList to query rows by
 * m_parent and hands each row to getStudySchemeItem. The fixed path runs getTestScheme, then
 * getTestItemList, then getTestItem. Nothing is shared between calls: each call builds new
 * objects, and the database path runs a fresh query every time.
 */
package com.elbevio.student.db;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.elbevio.student.db.entity.UighurSchemeItemEntity;
import com.elbevio.student.db.entity.UighurSchemeItemEntity_Table;
import com.zalvino.student.entity.StudyCourse;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.StudySessionBusinessType;
import com.zalvino.student.entity.StudySessionResourceType;
import com.zalvino.student.entity.Subject;

import java.util.ArrayList;
import java.util.List;

public class UighurSchemeHelper {
    /**
     * Always returns a new session with the same values: one item, progress 0, the
     * SUBJECT_1_THEORY_MOCK_EXAM business type and the MOCK_EXAM resource type.
     */
    private static StudySession getTestItem() {
        StudySession schemeItem = new StudySession();
        schemeItem.id = "666";
        schemeItem.courseId = "666";
        schemeItem.name = "\u0631\u0627\u064a\u0648\u0646\u0644\u0627\u0631 \u06be\u06d5\u0642\u0649\u0642\u0649\u064a \u0626\u0649\u0645\u062a\u0649\u06be\u0627\u0646 \u0633\u0648\u0626\u0627\u0644\u0649 \u062a\u06d5\u0642\u0644\u0649\u062f\u0649\u064a \u0645\u06d5\u0634\u0649\u0642\u0649";
        schemeItem.itemCount = 1;
        schemeItem.progress = 0;
        schemeItem.sessionBusinessType = StudySessionBusinessType.SUBJECT_1_THEORY_MOCK_EXAM;
        schemeItem.studySessionResourceType = StudySessionResourceType.MOCK_EXAM;
        return schemeItem;
    }

    public static List<StudySession> getTestItemList() {
        List<StudySession> studySchemeItems = new ArrayList<>();

        StudySession schemeItem = null;

        schemeItem = getTestItem();
        studySchemeItems.add(schemeItem);

        return studySchemeItems;
    }

    /**
     * Uses index 2, while the database-backed getStudyScheme uses index 1; its session list always
     * holds exactly one entry.
     */
    public static StudyCourse getTestScheme() {
        StudyCourse studyScheme = new StudyCourse();

        studyScheme.index = 2;
        studyScheme.name = "\u062a\u06d5\u0642\u0644\u0649\u062f\u0649\u064a \u0626\u0649\u0645\u062a\u0649\u06be\u0627\u0646";
        studyScheme.studySessionList = getTestItemList();
        studyScheme.subject = Subject.SUBJECT_1;

        return studyScheme;
    }

    /**
     * Both id and courseId come from m_id as decimal text, so a row with m_id 29 yields "29" for
     * each; progress always starts at 0.
     */
    private static StudySession getStudySchemeItem(UighurSchemeItemEntity entity) {
        StudySession schemeItem = new StudySession();
        schemeItem.id = String.valueOf(entity.getM_id());

        schemeItem.courseId = String.valueOf(entity.getM_id());
        schemeItem.name = entity.getM_chapters();
        schemeItem.itemCount = entity.getM_testquestioncount();
        schemeItem.progress = 0;
        // Only m_id values 14, 29, 35 and 42 map to a business type, SUBJECT_1_01 to SUBJECT_1_04
        // in that order; any other row leaves sessionBusinessType unassigned here.
        if (entity.getM_id() == 14) {
            schemeItem.sessionBusinessType = StudySessionBusinessType.SUBJECT_1_01;
        } else if (entity.getM_id() == 29) {
            schemeItem.sessionBusinessType = StudySessionBusinessType.SUBJECT_1_02;
        } else if (entity.getM_id() == 35) {
            schemeItem.sessionBusinessType = StudySessionBusinessType.SUBJECT_1_03;
        } else if (entity.getM_id() == 42) {
            schemeItem.sessionBusinessType = StudySessionBusinessType.SUBJECT_1_04;
        }
        // Rows from the database always get IMAGE_TEXT, unlike the fixed item's MOCK_EXAM.
        schemeItem.studySessionResourceType = StudySessionResourceType.IMAGE_TEXT;
        return schemeItem;
    }


    private static List<StudySession> getStudySchemeItemList(int parentId) {
        List<StudySession> studySchemeItems = new ArrayList<>();

        StudySession schemeItem = null;

        // No ordering clause is given, so the sessions follow whatever order SQLite returns the
        // matching rows in.
        List<UighurSchemeItemEntity> list = SQLite.select()
                .from(UighurSchemeItemEntity.class)
                .where(UighurSchemeItemEntity_Table.m_parent.eq(parentId))
                .queryList();

        // With no matching rows, the returned session list stays empty rather than null.
        if (list.size() > 0) {
            for (UighurSchemeItemEntity entity : list) {
                schemeItem = getStudySchemeItem(entity);
                studySchemeItems.add(schemeItem);
            }
        }
        return studySchemeItems;
    }

    /**
     * Each call queries the database again; the course name is fixed and the index is 1.
     */
    public static StudyCourse getStudyScheme(int parentId) {
        StudyCourse studyScheme = new StudyCourse();

        studyScheme.index = 1;
        studyScheme.name = "\u0633\u0648\u0626\u0627\u0644 \u0645\u06d5\u0634\u0649\u0642\u0649";
        studyScheme.studySessionList = getStudySchemeItemList(parentId);
        studyScheme.subject = Subject.SUBJECT_1;

        return studyScheme;
    }

    /**
     * A one-element list holding the course from getStudyScheme for parentId.
     */
    public static List<StudyCourse> getStudySchemeList(int parentId) {
        List<StudyCourse> studySchemes = new ArrayList<>();

        StudyCourse studyScheme = null;

        studyScheme = getStudyScheme(parentId);
        studySchemes.add(studyScheme);

        return studySchemes;
    }
}
