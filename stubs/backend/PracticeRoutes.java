// Stand-in for the maker's question-practice endpoints: teaching frame, answer records, collections, wrong questions, statistics.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Teaching frame (seeded from backend/practice.json) and each student's answers and collected
 * questions, stored as the app uploads them; the record, wrong-question, collection and
 * statistics lists are computed from what was stored.
 */
class PracticeRoutes {

    static final int RIGHT = 1;
    static final int WRONG = 2;

    private final StudentBackend backend;
    private final Map<String, JsonObject> frames = new HashMap<>();
    /** Bank of each train type: topic tid to its topic */
    private final Map<String, Map<Integer, JsonObject>> banks = new HashMap<>();
    /** student id to topic tid to the student's last answer on it */
    private final Map<String, Map<Integer, Answer>> answers = new HashMap<>();
    /** student id to lesson id to the questions answered in that lesson, kept when a later answer moves on */
    private final Map<String, Map<String, Set<String>>> learned = new HashMap<>();
    /** student id to part to collected topic tid to its chapter (typeid) */
    private final Map<String, Map<Integer, Map<Integer, Integer>>> collects = new HashMap<>();

    static class Answer {
        int part;
        int typeId;
        String resId;
        int result;
    }

    PracticeRoutes(StudentBackend backend) {
        this.backend = backend;
        for (JsonElement e : StudentBackend.seed("practice").getAsJsonArray("teachingFrames")) {
            JsonObject frame = e.getAsJsonObject();
            frames.put(frame.get("traintype").getAsString(), frame.getAsJsonObject("frame"));
        }
        for (JsonElement e : StudentBackend.seed("backend-seed").getAsJsonArray("topicPackages")) {
            JsonObject pkg = e.getAsJsonObject();
            Map<Integer, JsonObject> bank = new LinkedHashMap<>();
            for (JsonElement t : pkg.getAsJsonArray("topics")) {
                bank.put(t.getAsJsonObject().get("tid").getAsInt(), t.getAsJsonObject());
            }
            banks.put(pkg.get("traintype").getAsString(), bank);
        }
        String v4 = StudentBackend.V4;
        backend.route(v4 + "/stuapp/teaching_frame/data", this::teachingFrame);
        backend.route(v4 + "/stuapp/teaching_frame/lesson/resourceids", this::lessonResourceIds);
        backend.route(v4 + "/stuapp/teaching_frame/student/resourceids", this::learnedResourceIds);
        backend.route(v4 + "/stuapp/teaching_frame/student/practise_records", this::practiseRecords);
        backend.route(v4 + "/stuapp/study/upload", this::upload);
        backend.route(v4 + "/stuapp/study/topic/collect", this::collect);
        backend.route(v4 + "/stuapp/study/topic/collectlist", this::collectList);
        backend.route(v4 + "/stuapp/study/topic/errorlist", this::errorList);
        backend.route(StudentBackend.BNS + "/app/study/record/statistics", this::statistics);
    }

    /** The teaching frame of the train type asked for */
    private Object teachingFrame(StudentBackend.Call call) throws StudentBackend.ApiError {
        String trainType = call.str("traintype");
        JsonObject frame = trainType == null ? null : frames.get(trainType);
        if (frame == null) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "暂无该车型的教学大纲");
        }
        return frame;
    }

    /** The train type whose frame holds the lesson, or null */
    private String trainTypeOf(String lessonId) {
        for (Map.Entry<String, JsonObject> frame : frames.entrySet()) {
            if (lessonIn(frame.getValue(), lessonId) != null) {
                return frame.getKey();
            }
        }
        return null;
    }

    /** The lesson of an id in any frame, or null */
    private JsonObject lesson(String lessonId) {
        for (JsonObject frame : frames.values()) {
            JsonObject lesson = lessonIn(frame, lessonId);
            if (lesson != null) {
                return lesson;
            }
        }
        return null;
    }

    private static JsonObject lessonIn(JsonObject frame, String lessonId) {
        for (JsonElement course : frame.getAsJsonArray("items")) {
            for (JsonElement session : course.getAsJsonObject().getAsJsonArray("items")) {
                if (lessonId.equals(session.getAsJsonObject().get("id").getAsString())) {
                    return session.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * A question lesson's resources are the bank questions of its chapter: business id 101 is
     * subject 1, section 1. A media lesson's (no business id) are the items of its packages.
     */
    private List<String> lessonResources(String trainType, String lessonId) {
        List<String> ids = new ArrayList<>();
        JsonObject lesson = lesson(lessonId);
        Map<Integer, JsonObject> bank = banks.get(trainType);
        if (lesson != null && !lesson.has("business_id")) {
            return MediaRoutes.of(backend).lessonResources(lessonId);
        }
        if (lesson == null || bank == null) {
            return ids;
        }
        int business = lesson.get("business_id").getAsInt();
        String subject = String.valueOf(business / 100);
        String section = String.valueOf(business % 100);
        for (JsonObject topic : bank.values()) {
            if (topic.getAsJsonArray("subject").contains(new JsonPrimitive(subject))
                    && section.equals(topic.get("section").getAsString())) {
                ids.add(topic.get("id").getAsString());
            }
        }
        return ids;
    }

    /** A lesson's resources, asked by a guest as by a student: of the bank of the frame holding it */
    private synchronized Object lessonResourceIds(StudentBackend.Call call) {
        JsonArray lessons = new JsonArray();
        for (String lessonId : lessonIds(call)) {
            JsonObject item = new JsonObject();
            item.addProperty("lesson_id", lessonId);
            item.add("resourceids", backend.gson.toJsonTree(lessonResources(trainTypeOf(lessonId), lessonId)));
            item.add("bnsids", new JsonArray());
            lessons.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("lessons", lessons);
        return data;
    }

    /**
     * Learned resources of a lesson: the questions the student answered in it, and the media
     * resources and businesses MediaRoutes stored as completed in it
     */
    private synchronized Object learnedResourceIds(StudentBackend.Call call) throws StudentBackend.ApiError {
        JsonObject student = backend.requireStudent(call);
        String studentId = student.get("studentid").getAsString();
        MediaRoutes media = MediaRoutes.of(backend);
        JsonArray lessons = new JsonArray();
        for (String lessonId : lessonIds(call)) {
            JsonArray learned = new JsonArray();
            for (String resId : MediaRoutes.lessonSet(this.learned, studentId, lessonId)) {
                learned.add(resId);
            }
            for (String resId : media.completedResources(studentId, lessonId)) {
                learned.add(resId);
            }
            JsonObject item = new JsonObject();
            item.addProperty("lesson_id", lessonId);
            item.add("resourceids", learned);
            item.add("bnsids", backend.gson.toJsonTree(media.recordedBusinesses(studentId, lessonId)));
            lessons.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("lessons", lessons);
        return data;
    }

    private static List<String> lessonIds(StudentBackend.Call call) {
        List<String> ids = new ArrayList<>();
        JsonArray array = call.body.getAsJsonArray("lesson_ids");
        if (array != null) {
            for (JsonElement e : array) {
                ids.add(e.getAsString());
            }
        }
        return ids;
    }

    private Map<Integer, Answer> answersOf(JsonObject student) {
        String id = student.get("studentid").getAsString();
        Map<Integer, Answer> mine = answers.get(id);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            answers.put(id, mine);
        }
        return mine;
    }

    private Map<Integer, Integer> collectsOf(JsonObject student, int part) {
        String id = student.get("studentid").getAsString();
        Map<Integer, Map<Integer, Integer>> byPart = collects.get(id);
        if (byPart == null) {
            byPart = new HashMap<>();
            collects.put(id, byPart);
        }
        Map<Integer, Integer> mine = byPart.get(part);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            byPart.put(part, mine);
        }
        return mine;
    }

    /** Every question the student answered, with the result of the last answer */
    private synchronized Object practiseRecords(StudentBackend.Call call) throws StudentBackend.ApiError {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Answer> e : answersOf(backend.requireStudent(call)).entrySet()) {
            JsonObject record = new JsonObject();
            record.addProperty("topicid", e.getKey());
            record.addProperty("result", e.getValue().result);
            record.addProperty("resid", e.getValue().resId);
            list.add(record);
        }
        return list;
    }

    /**
     * Stores a batch of answers; the newest answer of a question replaces the older one, and the
     * question stays learned in each lesson it was answered in
     */
    private synchronized Object upload(StudentBackend.Call call) throws StudentBackend.ApiError {
        JsonObject student = backend.requireStudent(call);
        Map<Integer, Answer> mine = answersOf(student);
        Set<String> lesson = MediaRoutes.lessonSet(learned, student.get("studentid").getAsString(), call.str("lesson_id"));
        JsonArray items = call.body.getAsJsonArray("items");
        if (items == null || items.size() == 0) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "没有答题记录");
        }
        int part = call.body.has("part") ? call.body.get("part").getAsInt() : 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int result = item.get("right").getAsInt();
            if (result != RIGHT && result != WRONG) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "答题结果无效");
            }
            Answer answer = new Answer();
            answer.part = part;
            answer.typeId = item.has("typeid") ? item.get("typeid").getAsInt() : 0;
            answer.resId = str(item, "resid");
            answer.result = result;
            int id = item.get("id").getAsInt();
            mine.remove(id);
            mine.put(id, answer);
            lesson.add(answer.resId);
        }
        return String.valueOf(items.size());
    }

    private static String str(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Switches the collected state of the question; answers "1" when it is now collected */
    private synchronized Object collect(StudentBackend.Call call) throws StudentBackend.ApiError {
        JsonObject student = backend.requireStudent(call);
        if (!call.body.has("topicid") || !call.body.has("part")) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "缺少题目");
        }
        Map<Integer, Integer> mine = collectsOf(student, call.body.get("part").getAsInt());
        int topicId = call.body.get("topicid").getAsInt();
        if (mine.remove(topicId) != null) {
            return "0";
        }
        mine.put(topicId, call.body.has("typeid") ? call.body.get("typeid").getAsInt() : 0);
        return "1";
    }

    private static int part(StudentBackend.Call call) throws StudentBackend.ApiError {
        JsonElement part = call.body.get("part");
        if (part == null || part.isJsonNull()) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "缺少科目");
        }
        return part.getAsInt();
    }

    /** Collected questions of a part grouped by chapter: [{typeid, topics: [id..]}] */
    private synchronized Object collectList(StudentBackend.Call call) throws StudentBackend.ApiError {
        Map<Integer, Integer> mine = collectsOf(backend.requireStudent(call), part(call));
        Map<Integer, JsonArray> byChapter = new TreeMap<>();
        for (Map.Entry<Integer, Integer> e : mine.entrySet()) {
            chapter(byChapter, e.getValue()).add(e.getKey());
        }
        return groups(byChapter);
    }

    /**
     * Wrong questions of a part grouped by chapter: [{typeid, topics: [{id}..]}]. A question is
     * in the book while its last answer is wrong; answering it right takes it out.
     */
    private synchronized Object errorList(StudentBackend.Call call) throws StudentBackend.ApiError {
        int part = part(call);
        Map<Integer, JsonArray> byChapter = new TreeMap<>();
        for (Map.Entry<Integer, Answer> e : answersOf(backend.requireStudent(call)).entrySet()) {
            Answer answer = e.getValue();
            if (answer.part == part && answer.result == WRONG) {
                JsonObject topic = new JsonObject();
                topic.addProperty("id", e.getKey());
                chapter(byChapter, answer.typeId).add(topic);
            }
        }
        return groups(byChapter);
    }

    private static JsonArray chapter(Map<Integer, JsonArray> byChapter, int typeId) {
        JsonArray topics = byChapter.get(typeId);
        if (topics == null) {
            topics = new JsonArray();
            byChapter.put(typeId, topics);
        }
        return topics;
    }

    private static JsonArray groups(Map<Integer, JsonArray> byChapter) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : byChapter.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("typeid", e.getKey());
            group.add("topics", e.getValue());
            list.add(group);
        }
        return list;
    }

    /**
     * Questions of the part answered right and wrong (last answer of each), and the size of the
     * student's bank for that part.
     */
    private synchronized Object statistics(StudentBackend.Call call) throws StudentBackend.ApiError {
        JsonObject student = backend.requireStudent(call);
        int part = part(call);
        int right = 0;
        int wrong = 0;
        for (Answer answer : answersOf(student).values()) {
            if (answer.part == part) {
                if (answer.result == RIGHT) {
                    right++;
                } else {
                    wrong++;
                }
            }
        }
        String trainType = call.str("traintype") != null ? call.str("traintype") : student.get("traintype").getAsString();
        int total = 0;
        Map<Integer, JsonObject> bank = banks.get(trainType);
        if (bank != null) {
            for (JsonObject topic : bank.values()) {
                if (topic.getAsJsonArray("subject").contains(new JsonPrimitive(String.valueOf(part)))) {
                    total++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        data.addProperty("rightcount", right);
        data.addProperty("errorcount", wrong);
        return data;
    }
}
