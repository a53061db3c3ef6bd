/*
 * Fills DBManager's topic tables and queries them back. topic() builds a minimal judge topic with
 * one subject, chapter, class and licence and a single right answer. The first test stores three
 * such topics that differ in chapter or subject, then checks counts and lookups by chapter,
 * subject, licence and id. The second test drops and recreates a numbered voice-topic table,
 * stores one topic in it and reads it back.
 */
package com.zalvino.student.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalvino.student.entity.ChapterType;
import com.zalvino.student.entity.ImageTextTopic;
import com.zalvino.student.entity.ImageTextTopicAnswer;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.entity.TopicClass;
import com.zalvino.student.entity.VoiceTopic;
import com.zalvino.ui.student.details.entity.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The downloaded question bank is stored in the topic database and read back by chapter, subject
 * and licence class; voice topics get one table per voice type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuestionBankTest {

    private static ImageTextTopic topic(String id, int topicId, ChapterType chapter, Subject subject, LicenseType trainType) {
        ImageTextTopic topic = new ImageTextTopic();
        topic.id = id;
        topic.topicId = topicId;
        // index follows topicId. The text fields are set to empty strings instead of being left
        // null, and each list field holds one entry.
        topic.index = topicId;
        topic.section = chapter;
        topic.subject = new ArrayList<>(Collections.singletonList(subject));
        topic.topicType = ImageTextTopic.TopicType.JUDGE;
        topic.topicClass = new ArrayList<>(Collections.singletonList(TopicClass.WenZi));
        topic.trainType = new ArrayList<>(Collections.singletonList(trainType));
        topic.imageUrl = "";
        topic.title = "题干" + topicId;
        topic.content = "";
        topic.topicSummary = "解析" + topicId;
        ImageTextTopicAnswer answer = new ImageTextTopicAnswer();
        answer.tag = "正确";
        // right = 1 is the value answerRight() is expected to read as a right answer below.
        answer.right = 1;
        topic.resultItems = new ArrayList<>(Collections.singletonList(answer));
        topic.createTime = "";
        topic.updateTime = "";
        return topic;
    }

    @Test
    public void storedTopicsAreFoundByChapterSubjectAndLicence() {
        DBManager.initialize(RuntimeEnvironment.getApplication());
        DBManager db = DBManager.getInstance();
        // Cleared first so the counts below see only these three rows.
        db.clearImageTextTopicTable();

        assertEquals(0, db.addImageTextTopic(Arrays.asList(
                topic("a", 1, ChapterType.CHAPTER_1, Subject.SUBJECT_1, LicenseType.C1),
                topic("b", 2, ChapterType.CHAPTER_2, Subject.SUBJECT_1, LicenseType.C1),
                topic("c", 3, ChapterType.CHAPTER_1, Subject.SUBJECT_4, LicenseType.C1))));

        // Topics a and b are subject 1 and c is subject 4, so the count is 2. Of those, only a is
        // chapter 1, so the second count is 1.
        assertEquals(2, db.listCountBySubject(Subject.SUBJECT_1));
        assertEquals(1, db.listCountBySubjectAndChapterType(Subject.SUBJECT_1, ChapterType.CHAPTER_1));

        // Chapter 1 and licence C1 match both a and c, and the subject filter drops c.
        List<ImageTextTopic> found = db.getImageTextTopicByChapterAndSubject(ChapterType.CHAPTER_1, Subject.SUBJECT_1, LicenseType.C1);
        assertEquals(1, found.size());
        ImageTextTopic topic = found.get(0);
        assertEquals("a", topic.id);
        assertEquals("题干1", topic.title);
        assertEquals(ImageTextTopic.TopicType.JUDGE, topic.topicType);
        assertEquals(Collections.singletonList(LicenseType.C1), topic.trainType);
        assertEquals(1, topic.resultItems.size());
        assertTrue(topic.resultItems.get(0).answerRight());

        // Lookup by id ignores chapter and subject, so c comes back.
        assertEquals(Arrays.asList("c"), ids(db.getImageTextTopicByIds(Collections.singletonList("c"))));
    }

    @Test
    public void voiceTopicsGetATablePerVoiceType() {
        DBManager.initialize(RuntimeEnvironment.getApplication());
        DBManager db = DBManager.getInstance();
        // Dropped first so the existence check is false even when an earlier test created table 7.
        db.deleteTable(7);
        assertFalse(db.tableIsExist(7));

        db.createTableForVoiceTopic(7);
        VoiceTopic voiceTopic = new VoiceTopic();
        voiceTopic.id = "v1";
        voiceTopic.type = 7;
        voiceTopic.title = "灯光";
        voiceTopic.voiceUrl = "http://localhost/v1.mp3";
        voiceTopic.content = "开启前照灯";
        assertEquals(0, db.addVoiceTopic(7, Collections.singletonList(voiceTopic)));

        // After creation and one insert, the table exists and holds one row.
        assertTrue(db.tableIsExist(7));
        assertEquals(1, db.listCountVoiceTopic(7));
        assertEquals("灯光", db.getAllVoiceTopic(7).get(0).title);
    }

    private static List<String> ids(List<ImageTextTopic> topics) {
        List<String> ids = new ArrayList<>();
        for (ImageTextTopic topic : topics) {
            ids.add(topic.id);
        }
        return ids;
    }
}
