// Stand-in for the maker's mock-exam endpoints: exam rules, mock and sprint results, records, statistics and ranking.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The exam rules (question counts per type, duration, pass mark by train type and subject) come
 * from backend/mockexam.json; the app draws the paper from its bank by them. Each uploaded mock
 * or sprint result is stored with its student; records, statistics and the ranking are computed
 * from what is stored.
 */
class MockExamRoutes {

    static final String KIND_MOCK = "mock";
    static final String KIND_SPRINT = "sprint";

    private final StudentBackend backend;
    private final JsonArray rules;
    /** Stored results, oldest first */
    private final List<Result> results = new ArrayList<>();
    private int nextResultId = 1;

    /** One handed-in exam */
    static class Result {
        String id;
        String kind;
        JsonObject student;
        int part;
        String trainType;
        int score;
        int useTime;
        int rightNum;
        int wrongNum;
        int undoNum;
        int difficulty;
        long createTime;
    }

    MockExamRoutes(StudentBackend backend) {
        this.backend = backend;
        rules = StudentBackend.seed("mockexam").getAsJsonArray("rules");
        backend.route(StudentBackend.BNS + "/app/study/mock_test_rules", this::rules);
        backend.route(StudentBackend.V4 + "/stuapp/train_test/upload", call -> upload(call, KIND_MOCK));
        backend.route(StudentBackend.V4 + "/stuapp/stress_test/upload", call -> upload(call, KIND_SPRINT));
        backend.route(StudentBackend.V4 + "/stuapp/train_test/list", this::trainTestList);
        backend.route(StudentBackend.BNS + "/app/study/stress-test/list", this::sprintList);
        backend.route(StudentBackend.BNS + "/app/study/test/statistic/single", this::statistics);
        backend.route(StudentBackend.BNS + "/app/study/test/toplist", this::topList);
    }

    /** The rule of a train type and subject, or null */
    private JsonObject rule(String trainType, int part) {
        for (JsonElement e : rules) {
            JsonObject rule = e.getAsJsonObject();
            if (rule.get("part").getAsInt() != part) {
                continue;
            }
            for (JsonElement type : rule.getAsJsonArray("traintypes")) {
                if (type.getAsString().equals(trainType)) {
                    return rule;
                }
            }
        }
        return null;
    }

    private static int intOf(StudentBackend.Call call, String name) throws StudentBackend.ApiError {
        String value = call.str(name);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "参数错误：" + name);
        }
    }

    /** Question counts, duration (seconds) and pass mark of the exam */
    private Object rules(StudentBackend.Call call) throws StudentBackend.ApiError {
        JsonObject rule = rule(call.str("traintype"), intOf(call, "part"));
        if (rule == null) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "暂无该车型该科目的考试规则");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"trueorfalse", "singlechoice", "multiplechoice", "duration", "passingmark"}) {
            data.add(key, rule.get(key));
        }
        return data;
    }

    /** Stores a handed-in exam; answers its id and its place among the day's results */
    private Object upload(StudentBackend.Call call, String kind) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            Result result = new Result();
            result.id = String.valueOf(nextResultId++);
            result.kind = kind;
            result.student = student;
            result.part = intOf(call, "part");
            result.trainType = call.str("traintype");
            if (result.trainType == null) {
                result.trainType = student.get("traintype").getAsString();
            }
            result.score = intOf(call, "score");
            result.useTime = intOf(call, "usetime");
            result.wrongNum = call.body.has("wrongNum") ? call.body.get("wrongNum").getAsInt() : 0;
            result.undoNum = call.body.has("undoNum") ? call.body.get("undoNum").getAsInt() : 0;
            JsonArray topics = call.body.has("topics") && call.body.get("topics").isJsonArray()
                    ? call.body.getAsJsonArray("topics") : new JsonArray();
            for (JsonElement topic : topics) {
                if (topic.getAsJsonObject().get("right").getAsInt() == 1) {
                    result.rightNum++;
                }
            }
            if (KIND_SPRINT.equals(kind)) {
                result.difficulty = intOf(call, "difficulty");
                if (result.difficulty < 1 || result.difficulty > 3) {
                    throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "冲刺难度错误");
                }
            }
            result.createTime = System.currentTimeMillis();
            results.add(result);
            if (call.str("lesson_id") != null) {
                MediaRoutes.of(backend).recordBusiness(student.get("studentid").getAsString(),
                        call.str("lesson_id"), Integer.parseInt(result.id));
            }

            Calendar today = Calendar.getInstance();
            int ranking = 1;
            for (Result other : results) {
                if (other != result && other.kind.equals(kind) && other.part == result.part
                        && other.trainType.equals(result.trainType) && sameDay(other.createTime, today)
                        && BETTER_FIRST.compare(other, result) < 0) {
                    ranking++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", result.id);
            data.addProperty("ranking", ranking);
            return data;
        }
    }

    /** Higher score first, then shorter time, then earlier */
    private static final Comparator<Result> BETTER_FIRST = new Comparator<Result>() {
        @Override
        public int compare(Result a, Result b) {
            if (a.score != b.score) {
                return b.score - a.score;
            }
            if (a.useTime != b.useTime) {
                return a.useTime - b.useTime;
            }
            return Long.compare(a.createTime, b.createTime);
        }
    };

    private static boolean sameDay(long time, Calendar day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isOf(Result result, JsonObject student) {
        return result.student.get("studentid").getAsString().equals(student.get("studentid").getAsString());
    }

    /** The student's mock results of a subject and train type, newest first */
    private List<Result> mine(JsonObject student, String kind, int part, String trainType) {
        List<Result> list = new ArrayList<>();
        for (Result result : results) {
            if (result.kind.equals(kind) && result.part == part && isOf(result, student)
                    && (trainType == null || trainType.equals(result.trainType))) {
                list.add(0, result);
            }
        }
        return list;
    }

    private JsonObject record(Result result) {
        JsonObject record = new JsonObject();
        record.addProperty("createtime", result.createTime);
        record.addProperty("score", result.score);
        record.addProperty("usetime", result.useTime);
        record.addProperty("placename", (String) null);
        record.addProperty("mapname", (String) null);
        return record;
    }

    /** Mock-exam (training test) records: right and total questions of each */
    private Object trainTestList(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            JsonArray list = new JsonArray();
            for (Result result : mine(student, KIND_MOCK, intOf(call, "part"), call.str("traintype"))) {
                JsonObject record = record(result);
                record.addProperty("pass_topic", result.rightNum);
                record.addProperty("total_topic", result.rightNum + result.wrongNum + result.undoNum);
                list.add(record);
            }
            return list;
        }
    }

    /** Sprint-test records with their level */
    private Object sprintList(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            JsonArray list = new JsonArray();
            for (Result result : mine(student, KIND_SPRINT, intOf(call, "part"), call.str("traintype"))) {
                JsonObject record = record(result);
                record.addProperty("difficulty", String.valueOf(result.difficulty));
                list.add(record);
            }
            return list;
        }
    }

    /** The student's mock exams of a subject: count, passes (by the rule's pass mark), average time and score */
    private Object statistics(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            List<Result> list = mine(student, KIND_MOCK, intOf(call, "part"), null);
            int pass = 0;
            long time = 0;
            long score = 0;
            for (Result result : list) {
                JsonObject rule = rule(result.trainType, result.part);
                if (rule != null && result.score >= rule.get("passingmark").getAsInt()) {
                    pass++;
                }
                time += result.useTime;
                score += result.score;
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", list.size());
            data.addProperty("pass", pass);
            data.addProperty("avltime", list.isEmpty() ? 0 : (int) (time / list.size()));
            data.addProperty("avlscore", list.isEmpty() ? 0f : (float) score / list.size());
            return data;
        }
    }

    /**
     * The best mock result of each student in the period (day 0: today, day -1: the given
     * month; else that day), of one main school or all (mainshoolid 0), best first, topcount long.
     */
    private Object topList(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            backend.requireStudent(call);
            int part = intOf(call, "part");
            int school = intOf(call, "mainshoolid");
            int topCount = intOf(call, "topcount");
            int year = intOf(call, "year");
            int month = intOf(call, "month");
            int day = intOf(call, "day");
            if (day == 0) {
                day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            }
            String trainType = call.str("traintype");
            Map<String, Result> best = new LinkedHashMap<>();
            for (Result result : results) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(result.createTime);
                if (!KIND_MOCK.equals(result.kind) || result.part != part
                        || (trainType != null && !trainType.equals(result.trainType))
                        || c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) + 1 != month
                        || (day > 0 && c.get(Calendar.DAY_OF_MONTH) != day)) {
                    continue;
                }
                JsonElement studentSchool = result.student.get("mainshoolid");
                if (school != 0 && (studentSchool == null || !String.valueOf(school).equals(studentSchool.getAsString()))) {
                    continue;
                }
                String id = result.student.get("studentid").getAsString();
                Result current = best.get(id);
                if (current == null || BETTER_FIRST.compare(result, current) < 0) {
                    best.put(id, result);
                }
            }
            List<Result> ranked = new ArrayList<>(best.values());
            Collections.sort(ranked, BETTER_FIRST);
            JsonArray list = new JsonArray();
            for (int i = 0; i < ranked.size() && i < topCount; i++) {
                Result result = ranked.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("index", i + 1);
                row.add("studentid", result.student.get("studentid"));
                row.add("studentname", result.student.get("name"));
                row.add("mainschoolname", result.student.get("mainschoolname"));
                row.add("imgurl", result.student.get("photourl"));
                row.addProperty("score", result.score);
                row.addProperty("usetime", result.useTime);
                row.addProperty("createtime", result.createTime);
                list.add(row);
            }
            return list;
        }
    }
}
