// Stand-in for the maker's lesson-media endpoints (lesson resources, exam articles and videos, lesson intros, voice topics, study records) and the Polyv live API.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


/**
 * Lists and serves the lesson media of backend/media.json: lesson resource packages (articles and
 * on-demand videos), the subject-3 exam articles and videos of the student's region, related
 * videos, lesson introductions, the voice-topic packages (a zip of topics.json whose audio files
 * are small WAV files served here) and the Polyv live channels. Stores what each student has
 * read or watched (completed resources per lesson, business records) and counts the views.
 */
public class MediaRoutes {

    static final String POLYV = "api.live.polyv.net:80";

    private static final int SAMPLE_RATE = 8000;

    private final StudentBackend backend;
    private final JsonObject seed = StudentBackend.seed("media");
    private final JsonObject polyv = seed.getAsJsonObject("polyv");

    /** studentid -> lesson id -> completed resource ids, in the order first completed */
    private final Map<String, Map<String, Set<String>>> completed = new HashMap<>();
    /** studentid -> lesson id -> business ids recorded */
    private final Map<String, Map<String, Set<Integer>>> businesses = new HashMap<>();
    /** resource id -> students who completed it */
    private final Map<String, Set<String>> viewers = new HashMap<>();

    private static final Map<StudentBackend, MediaRoutes> AREAS = new HashMap<>();

    /** The media area of a running backend (what tests read back) */
    public static synchronized MediaRoutes of(StudentBackend backend) {
        return AREAS.get(backend);
    }

    MediaRoutes(StudentBackend backend) {
        this.backend = backend;
        synchronized (MediaRoutes.class) {
            AREAS.put(backend, this);
        }
        backend.route(StudentBackend.V4 + "/stuapp/lesson-package/list", this::lessonResource);
        backend.route(StudentBackend.V4 + "/stuapp/teaching_frame/student/study_record", this::studyRecord);
        backend.route(StudentBackend.V4 + "/stuapp/teaching_frame/student/study_record_busi", this::studyRecordBusiness);
        backend.route(StudentBackend.V4 + "/stuapp/exam/part3/article/list", this::part3Articles);
        backend.route(StudentBackend.V4 + "/stuapp/exam/part3/video/list", this::part3Videos);
        backend.route(StudentBackend.BNS + "/app/study/video/relatelist", this::relateVideos);
        backend.route(StudentBackend.V4 + "/lesson/introduction/data-terminal", this::lessonIntro);
        backend.route(StudentBackend.V4 + "/stuapp/teaching_frame/topics/audio_topics_package", this::voiceTopicPackage);

        backend.route(POLYV + "/v1/users/" + polyv.get("userId").getAsString() + "/channels", this::liveChannels);
        backend.route(POLYV + "/live_status/query", this::liveStatus);
        for (JsonElement e : polyv.getAsJsonArray("channels")) {
            final JsonObject channel = e.getAsJsonObject();
            String id = channel.get("channelId").getAsString();
            backend.route(POLYV + "/v2/channels/" + id + "/get", call -> liveChannelInfo(call, channel));
            backend.route(POLYV + "/v1/channelSetting/" + id + "/message", call -> liveMessage(call, channel));
        }

        backend.files("/files/articles/", this::articleFile);
        backend.files("/files/voice/", this::voiceFile);
        backend.files("/files/voice-packages/", this::voicePackageFile);
        backend.files("/files/intro/", this::introImage);
    }

    // ---- what the students read and watched ----

    /** Resource ids the student completed in the lesson, in order */
    public synchronized List<String> completedResources(String studentId, String lessonId) {
        Map<String, Set<String>> lessons = completed.get(studentId);
        Set<String> ids = lessons == null ? null : lessons.get(lessonId);
        return ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
    }

    /** Resource ids of a media lesson's packages, as the lesson-package list serves them */
    public List<String> lessonResources(String lessonId) {
        List<String> ids = new ArrayList<>();
        JsonElement packages = seed.getAsJsonObject("lessonPackages").get(lessonId);
        if (packages != null) {
            for (JsonElement pkg : packages.getAsJsonArray()) {
                for (JsonElement item : pkg.getAsJsonObject().getAsJsonArray("items")) {
                    ids.add(item.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        return ids;
    }

    /** Business ids the student recorded in the lesson */
    public synchronized List<Integer> recordedBusinesses(String studentId, String lessonId) {
        Map<String, Set<Integer>> lessons = businesses.get(studentId);
        Set<Integer> ids = lessons == null ? null : lessons.get(lessonId);
        return ids == null ? new ArrayList<Integer>() : new ArrayList<>(ids);
    }

    /** Records a business done in the lesson, as study_record_busi does (a mock exam, by its result id) */
    public synchronized void recordBusiness(String studentId, String lessonId, int businessId) {
        lessonSet(businesses, studentId, lessonId).add(businessId);
    }

    private Object studyRecord(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            String lessonId = requireLesson(call);
            List<String> resIds = strings(call.body.getAsJsonArray("resids"));
            if (resIds.isEmpty()) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "没有学习资源");
            }
            complete(student.get("studentid").getAsString(), lessonId, resIds);
            return "";
        }
    }

    private Object studyRecordBusiness(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            String lessonId = requireLesson(call);
            String studentId = student.get("studentid").getAsString();
            complete(studentId, lessonId, strings(call.body.getAsJsonArray("resids")));
            JsonArray busIds = call.body.getAsJsonArray("busids");
            synchronized (this) {
                Set<Integer> set = lessonSet(businesses, studentId, lessonId);
                if (busIds != null) {
                    for (JsonElement e : busIds) {
                        set.add(e.getAsInt());
                    }
                }
            }
            return new JsonObject();
        }
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    private static String requireLesson(StudentBackend.Call call) throws StudentBackend.ApiError {
        String lessonId = call.str("lesson_id");
        if (lessonId == null || lessonId.isEmpty()) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "缺少课节");
        }
        return lessonId;
    }

    private synchronized void complete(String studentId, String lessonId, List<String> resIds) {
        Set<String> set = lessonSet(completed, studentId, lessonId);
        for (String id : resIds) {
            set.add(id);
            Set<String> students = viewers.get(id);
            if (students == null) {
                students = new LinkedHashSet<>();
                viewers.put(id, students);
            }
            students.add(studentId);
        }
    }

    static <T> Set<T> lessonSet(Map<String, Map<String, Set<T>>> map, String studentId, String lessonId) {
        Map<String, Set<T>> lessons = map.get(studentId);
        if (lessons == null) {
            lessons = new HashMap<>();
            map.put(studentId, lessons);
        }
        Set<T> set = lessons.get(lessonId);
        if (set == null) {
            set = new LinkedHashSet<>();
            lessons.put(lessonId, set);
        }
        return set;
    }

    /** Seed count plus the students who completed the resource here */
    private synchronized long viewCount(JsonObject item) {
        Set<String> students = viewers.get(item.get("id").getAsString());
        return item.get("viewCount").getAsLong() + (students == null ? 0 : students.size());
    }

    // ---- lesson resources, exam material, intros ----

    /** type "0" all packages, "1" standard (package type 1), "2" extra (package type 2) */
    private Object lessonResource(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            backend.requireStudent(call);
            String lessonId = requireLesson(call);
            JsonElement packages = seed.getAsJsonObject("lessonPackages").get(lessonId);
            if (packages == null) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "课节不存在");
            }
            String type = call.str("type");
            JsonArray items = new JsonArray();
            for (JsonElement e : packages.getAsJsonArray()) {
                JsonObject pkg = e.getAsJsonObject();
                if (type != null && !"0".equals(type) && !type.equals(pkg.get("type").getAsString())) {
                    continue;
                }
                JsonObject out = new JsonObject();
                for (String key : new String[]{"id", "name", "description", "type"}) {
                    out.add(key, pkg.get(key));
                }
                JsonArray resources = new JsonArray();
                for (JsonElement r : pkg.getAsJsonArray("items")) {
                    resources.add(resourceItem(r.getAsJsonObject()));
                }
                out.add("items", resources);
                items.add(out);
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            return data;
        }
    }

    private JsonObject resourceItem(JsonObject item) {
        JsonObject data = new JsonObject();
        data.add("title", item.get("title"));
        data.add("description", item.get("description"));
        data.addProperty("view_count", viewCount(item));
        data.add("pass_count", item.get("passCount"));
        data.add("images", new JsonArray());
        if (item.has("vid")) {
            data.add("uri", item.get("vid"));
        }
        if (item.has("body")) {
            data.addProperty("detailurl", articleUrl(item.get("id").getAsString()));
        }
        JsonObject out = new JsonObject();
        out.add("type", item.get("type"));
        out.add("id", item.get("id"));
        out.add("data", data);
        return out;
    }

    private String articleUrl(String id) {
        return backend.url() + "/files/articles/" + id + ".html";
    }

    /** Exam articles of the student's region */
    private Object part3Articles(StudentBackend.Call call) throws StudentBackend.ApiError {
        return part3(call, "part3Articles");
    }

    private Object part3Videos(StudentBackend.Call call) throws StudentBackend.ApiError {
        return part3(call, "part3Videos");
    }

    private Object part3(StudentBackend.Call call, String name) throws StudentBackend.ApiError {
        synchronized (backend) {
            backend.requireStudent(call);
            int region = call.body.has("region") ? call.body.get("region").getAsInt() : 0;
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray(name)) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("region").getAsInt() != region) {
                    continue;
                }
                JsonObject out = new JsonObject();
                out.add("id", item.get("id"));
                out.add("title", item.get("title"));
                out.add("description", item.get("description"));
                if (item.has("vid")) {
                    out.add("uri", item.get("vid"));
                } else {
                    out.addProperty("detailurl", articleUrl(item.get("id").getAsString()));
                }
                out.add("images", new JsonArray());
                out.addProperty("enable", 1);
                out.add("region", item.get("region"));
                out.addProperty("view_count", viewCount(item));
                out.add("pass_count", item.get("passCount"));
                list.add(out);
            }
            return list;
        }
    }

    /** Related videos of the subject and vehicle model having one of the asked types */
    private Object relateVideos(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            backend.requireStudent(call);
            int subject = call.body.has("subject") ? call.body.get("subject").getAsInt() : -1;
            String model = call.str("vehiclemodel");
            Set<Integer> types = new LinkedHashSet<>();
            JsonArray asked = call.body.getAsJsonArray("type");
            if (asked != null) {
                for (JsonElement e : asked) {
                    types.add(e.getAsInt());
                }
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("relateVideos")) {
                JsonObject video = e.getAsJsonObject();
                if (video.get("subject").getAsInt() != subject
                        || (model != null && !model.equals(video.get("vehiclemodel").getAsString()))) {
                    continue;
                }
                boolean typeMatches = false;
                for (JsonElement t : video.getAsJsonArray("type")) {
                    typeMatches |= types.contains(t.getAsInt());
                }
                if (!typeMatches) {
                    continue;
                }
                JsonObject out = new JsonObject();
                out.add("id", video.get("id"));
                out.add("title", video.get("title"));
                out.add("content", video.get("content"));
                out.add("type", video.get("type"));
                out.add("videourl", video.get("vid"));
                out.add("watchcount", video.get("watchcount"));
                list.add(out);
            }
            return list;
        }
    }

    private Object lessonIntro(StudentBackend.Call call) throws StudentBackend.ApiError {
        JsonElement intro = call.str("code") == null ? null : seed.getAsJsonObject("lessonIntros").get(call.str("code"));
        if (intro == null) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "暂无该课时简介");
        }
        JsonObject out = intro.getAsJsonObject().deepCopy();
        JsonArray images = new JsonArray();
        for (JsonElement e : out.getAsJsonArray("images")) {
            images.add(backend.url() + "/files/" + e.getAsString());
        }
        out.add("images", images);
        return out;
    }

    private Object articleFile(StudentBackend.Call call) throws StudentBackend.ApiError {
        String id = fileName(call, "/files/articles/", ".html");
        JsonObject article = null;
        for (JsonElement e : allArticles()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                article = e.getAsJsonObject();
            }
        }
        if (article == null) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "文章不存在");
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + article.get("title").getAsString()
                + "</title></head><body><h1>" + article.get("title").getAsString() + "</h1>"
                + article.get("body").getAsString() + "</body></html>";
        return new StudentBackend.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private JsonArray allArticles() {
        JsonArray all = new JsonArray();
        for (Map.Entry<String, JsonElement> lesson : seed.getAsJsonObject("lessonPackages").entrySet()) {
            for (JsonElement pkg : lesson.getValue().getAsJsonArray()) {
                for (JsonElement item : pkg.getAsJsonObject().getAsJsonArray("items")) {
                    if (item.getAsJsonObject().has("body")) {
                        all.add(item);
                    }
                }
            }
        }
        all.addAll(seed.getAsJsonArray("part3Articles"));
        return all;
    }

    /** A plain grey picture for each intro image */
    private Object introImage(StudentBackend.Call call) throws StudentBackend.ApiError {
        String name = call.path.substring("/files/".length());
        boolean known = false;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("lessonIntros").entrySet()) {
            for (JsonElement image : e.getValue().getAsJsonObject().getAsJsonArray("images")) {
                known |= image.getAsString().equals(name);
            }
        }
        if (!known) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "图片不存在");
        }
        // Every known intro image comes back as the same plain grey 64×36 PNG in this stub,
        // whereas the real intro images carry the lesson's own pictures.
        return new StudentBackend.Raw("image/png", StudentBackend.solidImage("png", 64, 36, 0x9E9E9E));
    }

    // ---- voice topics ----

    /** Whether the voice type has a newer package than the version the app holds, and where */
    private Object voiceTopicPackage(StudentBackend.Call call) throws StudentBackend.ApiError {
        String type = call.str("type");
        JsonObject pkg = voicePackage(type);
        if (pkg == null) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NO_TOPIC_PACKAGE, "暂无该语音题库");
        }
        String version = pkg.get("version").getAsString();
        boolean needUpdate = !version.equals(call.str("version"));
        JsonObject data = new JsonObject();
        data.addProperty("needupdate", needUpdate);
        data.addProperty("url", needUpdate ? backend.url() + "/files/voice-packages/" + type + "-" + version + ".zip" : null);
        return data;
    }

    private JsonObject voicePackage(String type) {
        JsonElement pkg = type == null ? null : seed.getAsJsonObject("voiceTopics").get(type);
        return pkg == null ? null : pkg.getAsJsonObject();
    }

    /** Zip with topics.json: {"version": .., "topics": [{id, type, language_type, title, uri, content}]} */
    private Object voicePackageFile(StudentBackend.Call call) throws StudentBackend.ApiError {
        String name = fileName(call, "/files/voice-packages/", ".zip");
        int dash = name.indexOf('-');
        JsonObject pkg = dash < 0 ? null : voicePackage(name.substring(0, dash));
        if (pkg == null || !pkg.get("version").getAsString().equals(name.substring(dash + 1))) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "题库不存在");
        }
        JsonArray topics = new JsonArray();
        for (JsonElement e : pkg.getAsJsonArray("topics")) {
            JsonObject topic = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("id", topic.get("id"));
            out.addProperty("type", Integer.parseInt(name.substring(0, dash)));
            out.addProperty("language_type", "1");
            out.add("title", topic.get("title"));
            out.addProperty("uri", backend.url() + "/files/voice/" + topic.get("id").getAsString() + ".wav");
            out.add("content", topic.get("content"));
            topics.add(out);
        }
        JsonObject content = new JsonObject();
        content.add("version", pkg.get("version"));
        content.add("topics", topics);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("topics.json"));
            zip.write(backend.gson.toJson(content).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new StudentBackend.Raw("application/zip", bytes.toByteArray());
    }

    /** The topic's audio: a WAV file (8 kHz, 16-bit mono) of a quiet tone, as long as the seed says */
    private Object voiceFile(StudentBackend.Call call) throws StudentBackend.ApiError {
        String id = fileName(call, "/files/voice/", ".wav");
        JsonObject topic = null;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("voiceTopics").entrySet()) {
            for (JsonElement t : e.getValue().getAsJsonObject().getAsJsonArray("topics")) {
                if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
                    topic = t.getAsJsonObject();
                }
            }
        }
        if (topic == null) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "音频不存在");
        }
        return new StudentBackend.Raw("audio/wav", wav(topic.get("seconds").getAsInt() * SAMPLE_RATE));
    }

    /**
     * Each topic's audio here is only a quiet 440 Hz sine tone lasting the seed's "seconds" (8000
     * samples per second, 2 bytes each after a 44-byte header), whereas the real topic audio is
     * spoken content.
     */
    private static byte[] wav(int samples) {
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            buffer.putShort((short) (1000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
        }
        return buffer.array();
    }

    private static String fileName(StudentBackend.Call call, String prefix, String suffix) throws StudentBackend.ApiError {
        String name = call.path.substring(prefix.length());
        if (!name.endsWith(suffix)) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "文件不存在");
        }
        return name.substring(0, name.length() - suffix.length());
    }

    // ---- Polyv live API (its own formats, no envelope) ----

    private static Map<String, String> query(StudentBackend.Call call) {
        Map<String, String> params = new TreeMap<>();
        String query = call.exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    /** The API's signature: MD5 (upper case) of secret + the parameters sorted by name + secret */
    private boolean signed(Map<String, String> params, String... names) {
        String secret = polyv.get("appSecret").getAsString();
        if (!polyv.get("appId").getAsString().equals(params.get("appId"))) {
            return false;
        }
        StringBuilder text = new StringBuilder(secret);
        List<String> sorted = new ArrayList<>();
        Collections.addAll(sorted, names);
        Collections.sort(sorted);
        for (String name : sorted) {
            text.append(name).append(params.get(name));
        }
        text.append(secret);
        return StudentBackend.md5(text.toString()).toUpperCase().equals(params.get("sign"));
    }

    private StudentBackend.Raw json(Object data) {
        return new StudentBackend.Raw("application/json; charset=utf-8", backend.gson.toJson(data).getBytes(StandardCharsets.UTF_8));
    }

    private Object liveChannels(StudentBackend.Call call) {
        Map<String, String> params = query(call);
        JsonObject out = new JsonObject();
        if (!signed(params, "appId", "timestamp")) {
            out.addProperty("code", "403");
            out.addProperty("status", "error");
            out.addProperty("msg", "签名错误");
            return json(out);
        }
        JsonArray ids = new JsonArray();
        for (JsonElement e : polyv.getAsJsonArray("channels")) {
            ids.add(e.getAsJsonObject().get("channelId"));
        }
        out.addProperty("code", "200");
        out.addProperty("status", "success");
        out.addProperty("msg", "");
        out.add("result", ids);
        return json(out);
    }

    private Object liveChannelInfo(StudentBackend.Call call, JsonObject channel) {
        Map<String, String> params = query(call);
        JsonObject out = new JsonObject();
        if (!signed(params, "appId", "channelId", "timestamp")
                || !channel.get("channelId").getAsString().equals(params.get("channelId"))) {
            out.addProperty("code", 403);
            out.addProperty("status", "error");
            out.addProperty("message", "签名错误");
            return json(out);
        }
        JsonObject data = new JsonObject();
        data.add("name", channel.get("name"));
        data.add("description", channel.get("description"));
        data.add("stream", channel.get("stream"));
        out.addProperty("code", 200);
        out.addProperty("status", "success");
        out.addProperty("message", "");
        out.add("data", data);
        return json(out);
    }

    /** "live" or "end", as plain text */
    private Object liveStatus(StudentBackend.Call call) {
        String stream = query(call).get("stream");
        String status = "end";
        for (JsonElement e : polyv.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (channel.get("stream").getAsString().equals(stream) && channel.get("live").getAsBoolean()) {
                status = "live";
            }
        }
        return new StudentBackend.Raw("text/plain", status.getBytes(StandardCharsets.UTF_8));
    }

    /** The channel's settings with its live type; sign is MD5 of "APPCHANNELSETchannelId=<id>APPCHANNELSET" */
    private Object liveMessage(StudentBackend.Call call, JsonObject channel) {
        String id = channel.get("channelId").getAsString();
        JsonObject out = new JsonObject();
        if (!StudentBackend.md5("APPCHANNELSETchannelId=" + id + "APPCHANNELSET").toUpperCase().equals(query(call).get("sign"))) {
            out.addProperty("status", "failure");
            out.addProperty("result", "签名错误");
            return json(out);
        }
        JsonObject result = new JsonObject();
        result.addProperty("channelId", id);
        result.add("name", channel.get("name"));
        result.add("liveType", channel.get("liveType"));
        result.addProperty("authType", "none");
        out.addProperty("status", "success");
        out.add("result", result);
        return json(out);
    }
}
