// Stand-in for the maker's remote-education (timed study) and upload-token endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;


/**
 * Timed study sessions: an upload token for the photos, begin (with the face-check photo when the
 * student's school requires capture), heartbeats that keep the session, end, and the hours per
 * subject counted from the closed sessions (begin to the end, or to the last heartbeat when late).
 */
public class StudyRoutes {

    static final String EDU = "edu.api.learning.example:80";
    static final String BASE = StudentBackend.BASE;

    /** Codes StudyHttpHelper reads: training goes on from another client */
    public static final int CODE_STUDYING_ELSEWHERE = 201098;
    public static final int CODE_OTHER_LOGIN = 11002;
    public static final int CODE_PHOTO_REQUIRED = 20110;
    public static final int CODE_NO_SESSION = 20111;
    public static final int CODE_SESSION_TIMED_OUT = 20112;

    private final StudentBackend backend;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject upload;
    private static final Map<StudentBackend, StudyRoutes> byBackend = new HashMap<>();

    private long heartbeatTimeout;
    /** each school's theory config by its orgid: capture (1 yes, 2 no), score upload, timing */
    private final JsonObject theoryConfig;
    private final JsonArray outlineHours;
    /** upload grants by student id: photo URLs must lie under one of them */
    private final Map<String, List<String>> grants = new HashMap<>();
    private final Map<String, StudySession> sessions = new HashMap<>();
    /** security tokens of the upload grants */
    private final List<String> securityTokens = new ArrayList<>();
    /** objects put into the bucket, by their address */
    private final Map<String, byte[]> objects = new HashMap<>();
    private final List<StudySession> closed = new ArrayList<>();

    /** One timed session */
    public static class StudySession {
        public String token;
        public String studentId;
        public String loginToken;
        public int subject;
        public String beginPhoto;
        public String endPhoto;
        public long beginTime;
        public long lastHeartbeat;
        public long endTime;
        public boolean open = true;
        /** closed because a begin elsewhere replaced it */
        public boolean superseded;
    }

    StudyRoutes(StudentBackend backend) {
        this.backend = backend;
        JsonObject seed = StudentBackend.seed("study");
        upload = seed.getAsJsonObject("upload");
        heartbeatTimeout = seed.get("heartbeatTimeoutSeconds").getAsLong() * 1000L;
        theoryConfig = seed.getAsJsonObject("theoryConfig");
        outlineHours = seed.getAsJsonArray("outlineHours");
        backend.route(BASE + "/app/resource/getposttoken", this::uploadToken);
        backend.files("/pic/", this::putObject);
        backend.route(EDU + "/app/remoteeducation/startstudy", this::begin);
        backend.route(EDU + "/app/remoteeducation/heartbeat", this::heartbeat);
        backend.route(EDU + "/app/remoteeducation/overstudy", this::end);
        backend.route(StudentBackend.BNS + "/app/student-archives/phaseinfo", this::phaseInfo);
        backend.route(BASE + "/app/config/theory/data", this::theoryConfig);
        // each student's archive photo at the address the profile names
        for (JsonElement e : StudentBackend.seed("backend-seed").getAsJsonArray("students")) {
            JsonElement photo = e.getAsJsonObject().get("photourl");
            if (photo != null) {
                URI uri = URI.create(photo.getAsString());
                backend.route(uri.getHost() + ":" + (uri.getPort() < 0 ? 80 : uri.getPort()) + uri.getPath(),
                        call -> new StudentBackend.Raw("image/jpeg", archivePhoto()));
            }
        }
        synchronized (byBackend) {
            byBackend.put(backend, this);
        }
    }

    /** The study routes of a running backend */
    public static StudyRoutes of(StudentBackend backend) {
        synchronized (byBackend) {
            return byBackend.get(backend);
        }
    }

    /** How long a session lives after its last heartbeat */
    public void setHeartbeatTimeout(long millis) {
        synchronized (backend) {
            heartbeatTimeout = millis;
        }
    }

    /** The school's theory config, by the orgid asked */
    private Object theoryConfig(StudentBackend.Call call) throws StudentBackend.ApiError {
        String orgId = call.str("orgid");
        if (orgId == null || !theoryConfig.has(orgId)) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "没有该驾校的理论配置");
        }
        return theoryConfig.get(orgId);
    }

    /** Whether the student's school requires the study photos */
    private boolean requiresCapture(JsonObject student) {
        JsonObject config = theoryConfig.getAsJsonObject(student.get("orgid").getAsString());
        return config != null && "1".equals(config.get("istheorycapture").getAsString());
    }

    /** A plain archive photo: one grey square, as a JPEG */
    private static byte[] archivePhoto() {
        return StudentBackend.solidImage("jpg", 64, 64, 0x808080);
    }

    /** A temporary grant to put objects into the bucket */
    private Object uploadToken(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long expires = System.currentTimeMillis() + upload.get("tokenMinutes").getAsLong() * 60 * 1000L;
            JsonObject data = new JsonObject();
            data.addProperty("accessKeyId", "STS." + hex(8));
            data.addProperty("accessKeySecret", hex(16));
            data.addProperty("securityToken", hex(32));
            securityTokens.add(data.get("securityToken").getAsString());
            data.addProperty("expiration", format.format(new Date(expires)));
            data.addProperty("bucket", upload.get("bucket").getAsString());
            data.addProperty("preurl", upload.get("preurl").getAsString());
            String id = student.get("studentid").getAsString();
            List<String> list = grants.get(id);
            if (list == null) {
                list = new ArrayList<>();
                grants.put(id, list);
            }
            // the app names an uploaded photo http://<bucket>.<preurl host>/<key>
            list.add("http://" + upload.get("bucket").getAsString() + "."
                    + upload.get("preurl").getAsString().replace("http://", "") + "/");
            return data;
        }
    }

    /** Takes a photo the app puts into the bucket with a granted security token */
    private Object putObject(StudentBackend.Call call) {
        synchronized (backend) {
            // the SDK takes an endpoint outside Aliyun's domains for the bucket's own name (CNAME)
            String endpoint = upload.get("preurl").getAsString().replace("http://", "");
            String host = upload.get("bucket").getAsString() + "." + endpoint;
            if (!"PUT".equals(call.exchange.getRequestMethod())
                    || !(endpoint + ":80").equals(call.header(StudentBackend.HEADER_ORIGINAL_HOST))
                    || !securityTokens.contains(call.header("x-oss-security-token"))) {
                return new StudentBackend.Raw(403, "application/xml",
                        "<Error><Code>AccessDenied</Code></Error>".getBytes(StandardCharsets.UTF_8));
            }
            objects.put("http://" + host + call.path, call.bytes);
            call.exchange.getResponseHeaders().set("ETag", "\"" + call.bytes.length + "\"");
            return new StudentBackend.Raw("text/plain", new byte[0]);
        }
    }

    /** The object put at this address, or null */
    public byte[] object(String url) {
        synchronized (backend) {
            return objects.get(url);
        }
    }

    /** Opens a session for subjcode; a running session of the student elsewhere is closed */
    private Object begin(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            String id = student.get("studentid").getAsString();
            int subject = subjectOf(call.str("subjcode"));
            if (subject != 1 && subject != 4) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "只有科目一、科目四可以计时");
            }
            String photo = call.str("url");
            if (requiresCapture(student) && !isGranted(id, photo)) {
                throw new StudentBackend.ApiError(CODE_PHOTO_REQUIRED, "请先完成人脸验证并上传照片");
            }
            long now = System.currentTimeMillis();
            for (StudySession s : new ArrayList<>(sessions.values())) {
                if (s.studentId.equals(id)) {
                    s.superseded = true;
                    close(s, s.lastHeartbeat);
                }
            }
            StudySession session = new StudySession();
            session.token = UUID.randomUUID().toString().replace("-", "");
            session.studentId = id;
            session.loginToken = call.header("tokenid");
            session.subject = subject;
            session.beginPhoto = photo;
            session.beginTime = now;
            session.lastHeartbeat = now;
            sessions.put(session.token, session);
            return session.token;
        }
    }

    /** Keeps an open session of this login alive */
    private Object heartbeat(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            StudySession session = ownSession(call);
            long now = System.currentTimeMillis();
            if (now > session.lastHeartbeat + heartbeatTimeout) {
                close(session, session.lastHeartbeat);
                throw new StudentBackend.ApiError(CODE_SESSION_TIMED_OUT, "学时心跳超时，本次计时已结束");
            }
            session.lastHeartbeat = now;
            return session.token;
        }
    }

    /** Closes the session; the hours run from begin to now (or the last heartbeat when late) */
    private Object end(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            StudySession session = ownSession(call);
            String photo = call.str("url");
            JsonObject student = backend.requireStudent(call);
            if (requiresCapture(student) && photo != null
                    && !isGranted(session.studentId, photo)) {
                throw new StudentBackend.ApiError(CODE_PHOTO_REQUIRED, "结束照片无效");
            }
            long now = System.currentTimeMillis();
            session.endPhoto = photo;
            close(session, now > session.lastHeartbeat + heartbeatTimeout ? session.lastHeartbeat : now);
            return session.token;
        }
    }

    /** Outline and studied hours of the four subjects */
    private Object phaseInfo(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            String id = student.get("studentid").getAsString();
            JsonArray list = new JsonArray();
            for (int subject = 1; subject <= 4; subject++) {
                JsonObject phase = new JsonObject();
                phase.addProperty("outlinetime", outlineHours.get(subject - 1).getAsFloat());
                phase.addProperty("totaltime", hours(id, subject));
                list.add(phase);
            }
            JsonObject data = new JsonObject();
            data.add("subjectinfolist", list);
            return data;
        }
    }

    /** Hours of the student's closed sessions of a subject, to two decimals */
    public double hours(String studentId, int subject) {
        long millis = 0;
        for (StudySession s : closedSessions(studentId)) {
            if (s.subject == subject) {
                millis += s.endTime - s.beginTime;
            }
        }
        return Math.round(millis / 36000.0) / 100.0;
    }

    /** The student's open session, or null */
    public StudySession openSession(String studentId) {
        synchronized (backend) {
            expire();
            for (StudySession s : sessions.values()) {
                if (s.studentId.equals(studentId)) {
                    return s;
                }
            }
            return null;
        }
    }

    /** The student's closed sessions, oldest first */
    public List<StudySession> closedSessions(String studentId) {
        synchronized (backend) {
            expire();
            List<StudySession> list = new ArrayList<>();
            for (StudySession s : closed) {
                if (s.studentId.equals(studentId)) {
                    list.add(s);
                }
            }
            return list;
        }
    }

    /**
     * The open session the call's study token names. A session superseded by a begin elsewhere
     * answers 201098; one begun under another login of the student answers 11002.
     */
    private StudySession ownSession(StudentBackend.Call call) throws StudentBackend.ApiError {
        JsonObject student = backend.requireStudent(call);
        String token = call.str("tokenid");
        StudySession session = token == null ? null : sessions.get(token);
        if (session == null) {
            for (StudySession s : closed) {
                if (s.token.equals(token) && s.superseded) {
                    throw new StudentBackend.ApiError(CODE_STUDYING_ELSEWHERE, "您已在其它端进行培训");
                }
            }
            throw new StudentBackend.ApiError(CODE_NO_SESSION, "没有正在进行的计时");
        }
        if (!session.studentId.equals(student.get("studentid").getAsString())) {
            throw new StudentBackend.ApiError(CODE_NO_SESSION, "没有正在进行的计时");
        }
        if (session.loginToken != null && !session.loginToken.equals(call.header("tokenid"))) {
            close(session, session.lastHeartbeat);
            throw new StudentBackend.ApiError(CODE_OTHER_LOGIN, "您的账号已在其它设备登录");
        }
        return session;
    }

    /** Closes the sessions whose heartbeats stopped longer than the timeout ago, at their last heartbeat */
    private void expire() {
        long now = System.currentTimeMillis();
        for (StudySession s : new ArrayList<>(sessions.values())) {
            if (now > s.lastHeartbeat + heartbeatTimeout) {
                close(s, s.lastHeartbeat);
            }
        }
    }

    private void close(StudySession session, long endTime) {
        session.open = false;
        session.endTime = endTime;
        sessions.remove(session.token);
        synchronized (this) {
            closed.add(session);
        }
    }

    private boolean isGranted(String studentId, String photo) {
        List<String> list = grants.get(studentId);
        if (photo == null || list == null) {
            return false;
        }
        for (String prefix : list) {
            if (photo.startsWith(prefix) && photo.length() > prefix.length()) {
                return true;
            }
        }
        return false;
    }

    /** "4" + licence + subject digit + "000000" */
    private static int subjectOf(String code) {
        if (code == null || code.length() < 8) {
            return 0;
        }
        char c = code.charAt(code.length() - 7);
        return Character.isDigit(c) ? c - '0' : 0;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
