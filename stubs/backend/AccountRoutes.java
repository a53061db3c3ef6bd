// Stand-in for the maker's account endpoints (change and reset password) and its app update server.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Password change (logged in, old password checked), password reset (by a verify code sent to the
 * phone) and the newest app release, seeded from backend/account.json.
 */
public class AccountRoutes {

    static final String UPDATE = "update.api.example:80";

    private static final Map<StudentBackend, AccountRoutes> BY_BACKEND = new WeakHashMap<>();

    private final StudentBackend backend;
    private JsonObject latestRelease;

    AccountRoutes(StudentBackend backend) {
        this.backend = backend;
        latestRelease = StudentBackend.seed("account").getAsJsonObject("latestRelease");
        synchronized (BY_BACKEND) {
            BY_BACKEND.put(backend, this);
        }
        backend.route(StudentBackend.BNS + "/app/user/changepwd", this::changePassword);
        backend.route(StudentBackend.BASE + "/app/user/resetpwd", this::resetPassword);
        backend.route(UPDATE + "/app/version/latest", this::latestVersion);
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
}
