// Stand-in for the maker's account endpoints (change and reset password), its app update server and the study plan.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Password change (logged in, old password checked), password reset (by a verify code sent to the
 * phone), the newest app release, and the study plan (teaching frame per vehicle type, the
 * resources of each lesson, what each student has learned), seeded from backend/account.json.
 */
public class AccountRoutes {

    static final String UPDATE = "update.api.example:80";

    private static final Map<StudentBackend, AccountRoutes> BY_BACKEND = new WeakHashMap<>();

    private final StudentBackend backend;
    private JsonObject latestRelease;
    private final JsonArray teachingFrames;
    private final JsonObject lessonResources;
    /** student id -> lesson id -> learned resource ids */
    private final Map<String, Map<String, Set<String>>> learned = new HashMap<>();

    AccountRoutes(StudentBackend backend) {
        this.backend = backend;
        JsonObject seed = StudentBackend.seed("account");
        latestRelease = seed.getAsJsonObject("latestRelease");
        teachingFrames = seed.getAsJsonArray("teachingFrames");
        lessonResources = seed.getAsJsonObject("lessonResources");
        synchronized (BY_BACKEND) {
            BY_BACKEND.put(backend, this);
        }
        backend.route(StudentBackend.BNS + "/app/user/changepwd", this::changePassword);
        backend.route(StudentBackend.BASE + "/app/user/resetpwd", this::resetPassword);
        backend.route(UPDATE + "/app/version/latest", this::latestVersion);
        backend.route(StudentBackend.V4 + "/stuapp/teaching_frame/data", this::teachingFrame);
        backend.route(StudentBackend.V4 + "/stuapp/teaching_frame/lesson/resourceids", this::lessonResourceIds);
        backend.route(StudentBackend.V4 + "/stuapp/teaching_frame/student/resourceids", this::learnedResourceIds);
        backend.route(StudentBackend.V4 + "/stuapp/teaching_frame/student/study_record", this::studyRecord);
    }

    /** The account routes of a running stand-in */
    public static AccountRoutes of(StudentBackend backend) {
        synchronized (BY_BACKEND) {
            return BY_BACKEND.get(backend);
        }
    }

    /** Publishes a release: the update server offers it from now on */
    public void release(int versionCode, String versionName, String updateContent, boolean forceUpdate) {
        synchronized (backend) {
            JsonObject release = new JsonObject();
            release.addProperty("versionCode", versionCode);
            release.addProperty("versionName", versionName);
            release.addProperty("updateTime", System.currentTimeMillis());
            release.addProperty("updateContent", updateContent);
            release.addProperty("forceUpdate", forceUpdate);
            latestRelease = release;
        }
    }

    /** username is the logged-in student's phone; both passwords come encrypted as at login */
    private Object changePassword(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            String phone = student.get("phone").getAsString();
            if (!phone.equals(call.str("username"))) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "只能修改本人的密码");
            }
            String[] oldPwd = backend.decryptCredential(call.str("oldpassword"));
            String[] newPwd = backend.decryptCredential(call.str("newpassword"));
            if (!phone.equals(oldPwd[1]) || !oldPwd[0].equalsIgnoreCase(backend.passwords.get(phone))) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_LOGIN_FAILED, "原密码错误");
            }
            if (!phone.equals(newPwd[1])) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "新密码无效");
            }
            backend.passwords.put(phone, newPwd[0].toLowerCase());
            return "";
        }
    }

    /** Takes the code last sent to the phone (once) and sets the new password */
    private Object resetPassword(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            String phone = call.str("username");
            if (phone == null || !backend.passwords.containsKey(phone)) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "该手机号码未注册");
            }
            StudentBackend.VerifyCode code = backend.verifyCodes.get(phone);
            if (code == null || code.expiresAt <= System.currentTimeMillis()) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_VERIFY_CODE_EXPIRED, "验证码已失效，请重新获取");
            }
            if (!code.code.equals(call.str("verifycode"))) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_VERIFY_CODE_WRONG, "验证码错误");
            }
            String[] newPwd = backend.decryptCredential(call.str("newpassword"));
            if (!phone.equals(newPwd[1])) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "新密码无效");
            }
            backend.verifyCodes.remove(phone);
            backend.passwords.put(phone, newPwd[0].toLowerCase());
            return "";
        }
    }

    /** The newest release; the app compares its version code with its own */
    private Object latestVersion(StudentBackend.Call call) {
        synchronized (backend) {
            return latestRelease.deepCopy();
        }
    }

    /** The frame (courses of each subject, their lessons) of the requested vehicle type */
    private Object teachingFrame(StudentBackend.Call call) throws StudentBackend.ApiError {
        String trainType = call.str("traintype");
        for (JsonElement e : teachingFrames) {
            JsonObject frame = e.getAsJsonObject();
            for (JsonElement type : frame.getAsJsonArray("traintypes")) {
                if (type.getAsString().equals(trainType)) {
                    JsonObject data = frame.deepCopy();
                    data.remove("traintypes");
                    return data;
                }
            }
        }
        throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "暂无该车型的教学大纲");
    }

    /** All resource ids of each requested lesson */
    private Object lessonResourceIds(StudentBackend.Call call) {
        JsonArray lessons = new JsonArray();
        for (String lessonId : lessonIds(call)) {
            JsonObject lesson = new JsonObject();
            lesson.addProperty("lesson_id", lessonId);
            lesson.add("resourceids", lessonResources.has(lessonId)
                    ? lessonResources.getAsJsonArray(lessonId).deepCopy() : new JsonArray());
            lessons.add(lesson);
        }
        JsonObject data = new JsonObject();
        data.add("lessons", lessons);
        return data;
    }

    /** The resource ids of each requested lesson the student has learned; none for a guest */
    private Object learnedResourceIds(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            String token = call.header("tokenid");
            Map<String, Set<String>> byLesson = null;
            if (token != null && !token.isEmpty()) {
                byLesson = learned.get(backend.requireStudent(call).get("studentid").getAsString());
            }
            JsonArray lessons = new JsonArray();
            for (String lessonId : lessonIds(call)) {
                Set<String> ids = byLesson == null ? null : byLesson.get(lessonId);
                if (ids == null) {
                    continue;
                }
                JsonObject lesson = new JsonObject();
                lesson.addProperty("lesson_id", lessonId);
                lesson.add("resourceids", backend.gson.toJsonTree(ids));
                lesson.add("bnsids", new JsonArray());
                lessons.add(lesson);
            }
            JsonObject data = new JsonObject();
            data.add("lessons", lessons);
            return data;
        }
    }

    /** Records resources of a lesson as learned by the student */
    private Object studyRecord(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            String studentId = backend.requireStudent(call).get("studentid").getAsString();
            String lessonId = call.str("lesson_id");
            if (lessonId == null || !lessonResources.has(lessonId)) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "课节不存在");
            }
            Map<String, Set<String>> byLesson = learned.get(studentId);
            if (byLesson == null) {
                byLesson = new HashMap<>();
                learned.put(studentId, byLesson);
            }
            Set<String> ids = byLesson.get(lessonId);
            if (ids == null) {
                ids = new LinkedHashSet<>();
                byLesson.put(lessonId, ids);
            }
            JsonElement resIds = call.body.get("resids");
            if (resIds == null || !resIds.isJsonArray()) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "缺少学习资源");
            }
            for (JsonElement id : resIds.getAsJsonArray()) {
                if (lessonResources.getAsJsonArray(lessonId).contains(id)) {
                    ids.add(id.getAsString());
                }
            }
            return "";
        }
    }

    private static Set<String> lessonIds(StudentBackend.Call call) {
        Set<String> ids = new LinkedHashSet<>();
        JsonElement list = call.body.get("lesson_ids");
        if (list != null && list.isJsonArray()) {
            for (JsonElement id : list.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }
}
