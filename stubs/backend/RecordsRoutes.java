// Stand-in for the maker's training-record, exam-record, profile, fence and QR-login endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Subject 2/3 training records with their events, vehicle tracks and lines, exam appointments and
 * sittings, theory study sessions and tests, fences and the terminals that show login QR codes,
 * seeded from backend/records.json. Lists, statistics, study hours and exam states are computed
 * from what is held; reported exam results are stored as sittings.
 */
class RecordsRoutes {

    static final int CODE_NO_APPOINTMENT = 10301;
    static final int CODE_ALREADY_REPORTED = 10302;
    static final int CODE_QR_UNKNOWN = 10310;

    /** Part 2 pass mark and part 3 / theory pass mark */
    private static final int PART2_PASS = 80;
    private static final int PASS = 90;
    private static final long QR_LIFETIME = 3 * 60 * 1000L;

    private final StudentBackend backend;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject hourLimits;
    private final List<JsonObject> theorySessions = new ArrayList<>();
    private final List<JsonObject> theoryTests = new ArrayList<>();
    private final List<JsonObject> exams = new ArrayList<>();
    private final List<JsonObject> part2Records = new ArrayList<>();
    private final List<JsonObject> part3Records = new ArrayList<>();
    private final Map<Integer, List<JsonObject>> vehicleTracks = new HashMap<>();
    private final Map<Integer, JsonObject> lines = new HashMap<>();
    private final Map<Integer, JsonObject> fences = new HashMap<>();
    private final Map<String, String> terminals = new HashMap<>();
    /** login QR code -> {identity_type, identity_id, expires, studentid once scanned} */
    private final Map<String, JsonObject> loginCodes = new LinkedHashMap<>();
    private int nextExamId = 1;

    RecordsRoutes(StudentBackend backend) {
        this.backend = backend;
        JsonObject seed = StudentBackend.seed("records");
        hourLimits = seed.getAsJsonObject("hourLimits");
        addAll(theorySessions, seed.getAsJsonArray("theorySessions"));
        addAll(theoryTests, seed.getAsJsonArray("theoryTests"));
        addAll(exams, seed.getAsJsonArray("exams"));
        addAll(part2Records, seed.getAsJsonArray("part2Records"));
        addAll(part3Records, seed.getAsJsonArray("part3Records"));
        for (JsonElement e : seed.getAsJsonArray("vehicleTracks")) {
            List<JsonObject> points = new ArrayList<>();
            addAll(points, e.getAsJsonObject().getAsJsonArray("points"));
            vehicleTracks.put(e.getAsJsonObject().get("vehicle_id").getAsInt(), points);
        }
        for (JsonElement e : seed.getAsJsonArray("lines")) {
            lines.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("fences")) {
            fences.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("terminals")) {
            terminals.put(e.getAsJsonObject().get("identity_id").getAsString(),
                    e.getAsJsonObject().get("identity_type").getAsString());
        }

        String v4 = StudentBackend.V4;
        backend.route(v4 + "/stuapp/student-train/process/part3/list-detail", this::part3ListDetail);
        backend.route(v4 + "/stuapp/student-train/process/part3/list", this::part3List);
        backend.route(v4 + "/stuapp/student-train/process/part3/statistics", this::part3Statistics);
        backend.route(v4 + "/stuapp/student-train/process/part3/data", this::part3Data);
        backend.route(v4 + "/stuapp/student-train/process/part3/practice_points", this::practicePoints);
        backend.route(v4 + "/stuapp/device-lines/data", this::lineData);
        backend.route(v4 + "/stuapp/student-train/process/part2/statistics", this::part2Statistics);
        backend.route(v4 + "/stuapp/student-train/process/part2/list", this::part2List);
        backend.route(v4 + "/stuapp/train_exam/pagelist", this::examPageList);
        backend.route(v4 + "/stuapp/examine/setscore", this::setScore);
        backend.route(v4 + "/stuapp/comp_info", this::compInfo);
        backend.route(StudentBackend.BNS + "/app/fence/data", this::fenceData);
        backend.route(StudentBackend.BNS + "/login-qr-set", this::qrScanLogin);
        // the terminal's side: a PC or simulator asks for a login code and polls who scanned it
        backend.route(StudentBackend.BNS + "/login-qr-new", this::qrNew);
        backend.route(StudentBackend.BNS + "/login-qr-state", this::qrState);
    }

    private static void addAll(List<JsonObject> list, JsonArray array) {
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
    }

    private static String id(JsonObject student) {
        return student.get("studentid").getAsString();
    }

    private static int integer(StudentBackend.Call call, String name) {
        JsonElement e = call.body.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static long number(StudentBackend.Call call, String name) {
        JsonElement e = call.body.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /** A student's entries of a list, oldest first by the given time field */
    private static List<JsonObject> mine(List<JsonObject> list, String studentId, final String timeField) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : list) {
            if (studentId.equals(o.get("studentid").getAsString())) {
                result.add(o);
            }
        }
        Collections.sort(result, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get(timeField).getAsLong(), b.get(timeField).getAsLong());
            }
        });
        return result;
    }

    /** A record as the app reads it: the seed fields plus totaltime in seconds */
    private static JsonObject record(JsonObject r, boolean withEvents) {
        JsonObject copy = r.deepCopy();
        copy.addProperty("totaltime", (r.get("endtime").getAsLong() - r.get("starttime").getAsLong()) / 1000);
        copy.addProperty("createtime", r.get("endtime").getAsLong());
        if (!withEvents) {
            copy.remove("events");
        }
        return copy;
    }

    // ---- subject 3 ----

    /** mode 1: whole-route mock exams (traintype 2); mode 2: single-item training (traintype 1), newest first */
    private synchronized Object part3ListDetail(StudentBackend.Call call) throws StudentBackend.ApiError {
        String studentId = id(backend.requireStudent(call));
        int mode = integer(call, "mode");
        if (mode != 1 && mode != 2) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "模拟方式错误");
        }
        int trainType = mode == 1 ? 2 : 1;
        JsonArray list = new JsonArray();
        List<JsonObject> records = mine(part3Records, studentId, "starttime");
        Collections.reverse(records);
        for (JsonObject r : records) {
            if (r.get("traintype").getAsInt() == trainType) {
                list.add(record(r, false));
            }
        }
        return list;
    }

    private synchronized Object part3List(StudentBackend.Call call) throws StudentBackend.ApiError {
        String studentId = id(backend.requireStudent(call));
        JsonArray list = new JsonArray();
        List<JsonObject> records = mine(part3Records, studentId, "starttime");
        Collections.reverse(records);
        for (JsonObject r : records) {
            list.add(record(r, false));
        }
        return list;
    }

    private synchronized Object part3Data(StudentBackend.Call call) throws StudentBackend.ApiError {
        String studentId = id(backend.requireStudent(call));
        String recordId = call.str("id");
        for (JsonObject r : part3Records) {
            if (r.get("id").getAsString().equals(recordId) && studentId.equals(r.get("studentid").getAsString())) {
                JsonObject detail = record(r, true);
                JsonObject student = backend.requireStudent(call);
                detail.add("orgid", student.get("orgid"));
                detail.add("orgshortname", student.get("orgshortname"));
                return detail;
            }
        }
        throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "训练记录不存在");
    }

    /**
     * Practice (traintype 1) and test (traintype 2) totals, and per standard event code how often
     * it was judged and passed, over the student's subject 3 records.
     */
    private synchronized Object part3Statistics(StudentBackend.Call call) throws StudentBackend.ApiError {
        String studentId = id(backend.requireStudent(call));
        List<JsonObject> records = mine(part3Records, studentId, "starttime");
        JsonObject data = new JsonObject();
        data.add("prac_stati", statistics(records, 1, PASS));
        data.add("test_stati", statistics(records, 2, PASS));
        Map<String, int[]> byCode = new LinkedHashMap<>();
        for (JsonObject r : records) {
            for (JsonElement e : r.getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                String key = event.get("type").getAsString() + ":" + event.get("code").getAsString();
                int[] counts = byCode.get(key);
                if (counts == null) {
                    counts = new int[2];
                    byCode.put(key, counts);
                }
                counts[0]++;
                if (event.get("result").getAsInt() == 1) {
                    counts[1]++;
                }
            }
        }
        JsonArray events = new JsonArray();
        for (Map.Entry<String, int[]> entry : byCode.entrySet()) {
            String[] key = entry.getKey().split(":");
            JsonObject event = new JsonObject();
            event.addProperty("type", key[0]);
            event.addProperty("code", key[1]);
            event.addProperty("times", entry.getValue()[0]);
            event.addProperty("passes", entry.getValue()[1]);
            event.addProperty("noopra", 0);
            event.addProperty("durns", 0);
            event.addProperty("tkscr", 0);
            events.add(event);
        }
        data.add("event_stati", events);
        return data;
    }

    /** times, passes (score at or above passMark), total duration in seconds, average and top score */
    private static JsonObject statistics(List<JsonObject> records, int trainType, int passMark) {
        int times = 0;
        int passes = 0;
        long durns = 0;
        int total = 0;
        int top = 0;
        for (JsonObject r : records) {
            if (r.get("traintype").getAsInt() != trainType) {
                continue;
            }
            int score = r.get("finalscore").getAsInt();
            times++;
            if (score >= passMark) {
                passes++;
            }
            durns += (r.get("endtime").getAsLong() - r.get("starttime").getAsLong()) / 1000;
            total += score;
            top = Math.max(top, score);
        }
        JsonObject s = new JsonObject();
        s.addProperty("times", times);
        s.addProperty("passes", passes);
        s.addProperty("durns", durns);
        s.addProperty("score", times == 0 ? 0 : total / times);
        s.addProperty("topscr", top);
        return s;
    }

    /** The vehicle's track points within [starttime, endtime], in time order */
    private synchronized Object practicePoints(StudentBackend.Call call) throws StudentBackend.ApiError {
        backend.requireStudent(call);
        long start = number(call, "starttime");
        long end = number(call, "endtime");
        if (start <= 0 || end < start) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "时间范围错误");
        }
        List<JsonObject> track = vehicleTracks.get(integer(call, "vehicle_id"));
        List<JsonObject> points = new ArrayList<>();
        if (track != null) {
            for (JsonObject p : track) {
                long time = p.get("time").getAsLong();
                if (time >= start && time <= end) {
                    points.add(p);
                }
            }
        }
        Collections.sort(points, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong());
            }
        });
        JsonArray array = new JsonArray();
        for (JsonObject p : points) {
            array.add(p);
        }
        JsonObject data = new JsonObject();
        data.add("points", array);
        return data;
    }

    private synchronized Object lineData(StudentBackend.Call call) throws StudentBackend.ApiError {
        backend.requireStudent(call);
        JsonObject line = lines.get(integer(call, "id"));
        if (line == null) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "线路不存在");
        }
        return line;
    }

    // ---- subject 2 ----

    /** subject 0: every item */
    private List<JsonObject> part2Of(String studentId, int subject) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject r : mine(part2Records, studentId, "starttime")) {
            if (subject == 0 || r.get("subject").getAsInt() == subject) {
                result.add(r);
            }
        }
        return result;
    }

    private synchronized Object part2List(StudentBackend.Call call) throws StudentBackend.ApiError {
        String studentId = id(backend.requireStudent(call));
        List<JsonObject> records = part2Of(studentId, integer(call, "subject"));
        Collections.reverse(records);
        JsonArray list = new JsonArray();
        for (JsonObject r : records) {
            list.add(record(r, false));
        }
        return list;
    }

    private synchronized Object part2Statistics(StudentBackend.Call call) throws StudentBackend.ApiError {
        String studentId = id(backend.requireStudent(call));
        int subject = integer(call, "subject");
        if (subject < 1 || subject > 5) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "训练项目错误");
        }
        List<JsonObject> records = part2Of(studentId, subject);
        JsonObject data = new JsonObject();
        data.add("prac_stati", statistics(records, 1, PART2_PASS));
        data.add("test_stati", statistics(records, 2, PART2_PASS));
        data.add("event_stati", new JsonArray());
        return data;
    }

    // ---- exams ----

    /** Appointments and sittings, subject by subject, oldest first; part 0: every subject; pages from 1 */
    private synchronized Object examPageList(StudentBackend.Call call) throws StudentBackend.ApiError {
        String studentId = id(backend.requireStudent(call));
        int part = integer(call, "part");
        int pageIndex = Math.max(1, integer(call, "pageindex"));
        int pageSize = integer(call, "pagesize") > 0 ? integer(call, "pagesize") : 10;
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject e : examsOf(studentId)) {
            if (part == 0 || e.get("part").getAsInt() == part) {
                all.add(e);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < all.size() && i < pageIndex * pageSize; i++) {
            JsonObject copy = all.get(i).deepCopy();
            copy.remove("studentid");
            page.add(copy);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageIndex", pageIndex);
        data.addProperty("pageRows", page.size());
        data.addProperty("totalRows", all.size());
        data.addProperty("totalPages", (all.size() + pageSize - 1) / pageSize);
        data.add("dataList", page);
        return data;
    }

    /** Sorted by subject, then time, an appointment before the sitting it leads to */
    private List<JsonObject> examsOf(String studentId) {
        List<JsonObject> list = mine(exams, studentId, "examtime");
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Integer.compare(a.get("part").getAsInt(), b.get("part").getAsInt());
                if (c == 0) {
                    c = Long.compare(a.get("examtime").getAsLong(), b.get("examtime").getAsLong());
                }
                return c != 0 ? c : Integer.compare(a.get("type").getAsInt(), b.get("type").getAsInt());
            }
        });
        return list;
    }

    /**
     * The student reports the result of a booked sitting that has taken place: part 1-4, the
     * booked exam date, score 0-100 (the pass mark is 90). It is stored as a sitting, once.
     */
    private synchronized Object setScore(StudentBackend.Call call) throws StudentBackend.ApiError {
        String studentId = id(backend.requireStudent(call));
        int part = integer(call, "part");
        long examDate = number(call, "examdate");
        int score = integer(call, "score");
        if (part < 1 || part > 4 || score < 0 || score > 100 || !call.body.has("score")) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "成绩信息不完整");
        }
        JsonObject appointment = null;
        for (JsonObject e : examsOf(studentId)) {
            if (e.get("part").getAsInt() != part || e.get("examtime").getAsLong() != examDate) {
                continue;
            }
            if (e.get("type").getAsInt() == 2) {
                throw new StudentBackend.ApiError(CODE_ALREADY_REPORTED, "该场考试成绩已上报");
            }
            if (e.get("status").getAsInt() == 1) {
                appointment = e;
            }
        }
        if (appointment == null || examDate > System.currentTimeMillis()) {
            throw new StudentBackend.ApiError(CODE_NO_APPOINTMENT, "没有可上报成绩的考试预约");
        }
        JsonObject sitting = appointment.deepCopy();
        sitting.addProperty("id", "e-r" + nextExamId++);
        sitting.addProperty("type", "2");
        sitting.addProperty("status", score >= PASS ? "1" : "2");
        sitting.addProperty("score", score);
        exams.add(sitting);
        return new JsonObject();
    }

    // ---- profile: hours, tests, exams ----

    /** Study hours per subject: theory sessions for 1 and 4, training records for 2 and 3 */
    private float[] hours(String studentId) {
        long[] millis = new long[5];
        for (JsonObject s : mine(theorySessions, studentId, "start")) {
            millis[s.get("subject").getAsInt()] += s.get("end").getAsLong() - s.get("start").getAsLong();
        }
        // and the timed sessions the study routes closed
        for (StudyRoutes.StudySession s : StudyRoutes.of(backend).closedSessions(studentId)) {
            millis[s.subject] += s.endTime - s.beginTime;
        }
        for (JsonObject r : mine(part2Records, studentId, "starttime")) {
            millis[2] += r.get("endtime").getAsLong() - r.get("starttime").getAsLong();
        }
        for (JsonObject r : mine(part3Records, studentId, "starttime")) {
            millis[3] += r.get("endtime").getAsLong() - r.get("starttime").getAsLong();
        }
        float[] hours = new float[5];
        for (int i = 1; i <= 4; i++) {
            // hours to two decimals
            hours[i] = Math.round(millis[i] / 36000f) / 100f;
        }
        return hours;
    }

    private float[] limits(JsonObject student) {
        JsonElement type = student.get("traintype");
        JsonArray array = type == null ? null : hourLimits.getAsJsonArray(type.getAsString());
        float[] limits = new float[5];
        for (int i = 1; i <= 4 && array != null; i++) {
            limits[i] = array.get(i - 1).getAsFloat();
        }
        return limits;
    }

    /** The latest test of a subject: theory tests for 1 and 4, test runs for 2 and 3 */
    private JsonObject testResult(String studentId, int subject) {
        long time = 0;
        int score = -1;
        int passMark = PASS;
        if (subject == 1 || subject == 4) {
            for (JsonObject t : mine(theoryTests, studentId, "time")) {
                if (t.get("subject").getAsInt() == subject) {
                    time = t.get("time").getAsLong();
                    score = t.get("score").getAsInt();
                }
            }
        } else {
            List<JsonObject> records = subject == 2 ? mine(part2Records, studentId, "starttime")
                    : mine(part3Records, studentId, "starttime");
            passMark = subject == 2 ? PART2_PASS : PASS;
            for (JsonObject r : records) {
                if (r.get("traintype").getAsInt() == 2) {
                    time = r.get("endtime").getAsLong();
                    score = r.get("finalscore").getAsInt();
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("test_time", time);
        result.addProperty("test_status", score < 0 ? "0" : score >= passMark ? "1" : "2");
        return result;
    }

    /**
     * The subject's latest appointment or sitting: a sitting gives the result, an appointment its
     * state; makeup counts the failed sittings before it.
     */
    private JsonObject examResult(String studentId, int subject) {
        JsonObject latest = null;
        int failed = 0;
        int failedBeforeLatest = 0;
        for (JsonObject e : examsOf(studentId)) {
            if (e.get("part").getAsInt() != subject) {
                continue;
            }
            latest = e;
            failedBeforeLatest = failed;
            if (e.get("type").getAsInt() == 2 && e.get("status").getAsInt() == 2) {
                failed++;
            }
        }
        JsonObject result = new JsonObject();
        if (latest == null) {
            result.addProperty("exam_date", 0);
            result.addProperty("exam_result", "0");
            result.addProperty("appm_status", "0");
            result.addProperty("makeup", 0);
            return result;
        }
        int status = latest.get("status").getAsInt();
        boolean sitting = latest.get("type").getAsInt() == 2;
        result.addProperty("exam_date", latest.get("examtime").getAsLong());
        result.addProperty("exam_result", sitting ? String.valueOf(status) : "0");
        result.addProperty("appm_status", sitting || status == 3 ? "0" : String.valueOf(status));
        result.addProperty("makeup", failedBeforeLatest);
        return result;
    }

    private synchronized Object compInfo(StudentBackend.Call call) throws StudentBackend.ApiError {
        JsonObject student = backend.requireStudent(call);
        String studentId = id(student);
        float[] hours = hours(studentId);
        float[] limits = limits(student);
        JsonObject data = new JsonObject();
        for (int i = 1; i <= 4; i++) {
            data.addProperty("part" + i + "_data", hours[i]);
            data.addProperty("part" + i + "_limit", limits[i]);
            data.add("part" + i + "_test", testResult(studentId, i));
            data.add("part" + i + "_exam", examResult(studentId, i));
        }
        return data;
    }

    // ---- fences ----

    private synchronized Object fenceData(StudentBackend.Call call) throws StudentBackend.ApiError {
        backend.requireStudent(call);
        JsonObject fence = fences.get(integer(call, "id"));
        if (fence == null) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "该训练场地未设置电子围栏");
        }
        return fence;
    }

    // ---- QR login ----

    /** A known terminal asks for a login code to show as a QR code */
    private synchronized Object qrNew(StudentBackend.Call call) throws StudentBackend.ApiError {
        String terminalId = call.str("identity_id");
        String type = terminalId == null ? null : terminals.get(terminalId);
        if (type == null) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "终端未登记");
        }
        String code = String.format("%016x", random.nextLong());
        JsonObject entry = new JsonObject();
        entry.addProperty("identity_type", type);
        entry.addProperty("identity_id", terminalId);
        entry.addProperty("expires", System.currentTimeMillis() + QR_LIFETIME);
        loginCodes.put(code, entry);
        return code;
    }

    /** The terminal polls its code: the bound student once it has been scanned */
    private synchronized Object qrState(StudentBackend.Call call) throws StudentBackend.ApiError {
        JsonObject entry = loginCodes.get(call.str("code"));
        if (entry == null) {
            throw new StudentBackend.ApiError(CODE_QR_UNKNOWN, "二维码已失效");
        }
        JsonObject data = new JsonObject();
        data.add("studentid", entry.get("studentid"));
        return data;
    }

    /** The logged-in student scans a terminal's code: the code binds to the student, once */
    private synchronized Object qrScanLogin(StudentBackend.Call call) throws StudentBackend.ApiError {
        JsonObject student = backend.requireStudent(call);
        JsonObject entry = loginCodes.get(call.str("code"));
        if (entry == null || entry.has("studentid") || entry.get("expires").getAsLong() <= System.currentTimeMillis()) {
            throw new StudentBackend.ApiError(CODE_QR_UNKNOWN, "二维码已失效，请刷新后重新扫描");
        }
        entry.addProperty("studentid", id(student));
        JsonObject data = new JsonObject();
        data.add("identity_type", entry.get("identity_type"));
        data.add("identity_id", entry.get("identity_id"));
        return data;
    }
}
