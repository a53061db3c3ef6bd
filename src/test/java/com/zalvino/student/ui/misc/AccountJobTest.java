/*
 * Runs each account job from a fresh install, because FreshState.install runs before every test.
 * Helpers drive the real screens: type fills an EditText, and lastSmsNumber pulls the six-digit
 * code from the newest SMS the backend recorded for a phone. The register and login helpers chain
 * screens together through launch and follow. backendAccepts checks a password by calling
 * AppModel's login directly, so its answer does not depend on any screen. The later tests check
 * the screens' own input messages and that no change reached the backend.
 */
package com.zalvino.student.ui.misc;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elbevio.student.ui.activate.AboutUsActivity;
import com.xw.common.prefs.LoginInfoPrefs;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.FreshState;
import com.zalvino.student.R;
import com.zalvino.student.entity.Student;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Account and settings: log in, register, change and reset the password, log out, clear the
 * cache, about us; each from the screen the user reaches it from, against the backend stand-in.
 */
public class AccountJobTest extends AppTestBase {

    @Before
    public void freshInstall() {
        // Runs before each test so that state saved by an earlier test, such as a logged-in
        // student or a password, does not carry over.
        FreshState.install();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the student saved in prefs; the tests treat null here as logged out.
     */
    private static Student student() {
        return StudentInfoPrefs.getInstance(App.getInstance()).getStudent();
    }

    /** The six digits of the last SMS sent to the phone */
    private static String lastSmsNumber(String phone, int count) {
        // count is how many SMS the phone should have received by now: 1 after the verification
        // request, 2 once registration sends the initial password, 3 after a reset code. Waiting
        // on the count, rather than on any SMS, avoids reading an older message.
        waitUntil("SMS number " + count + " to " + phone, () -> backend.smsTo(phone).size() >= count);
        List<String> sms = backend.smsTo(phone);
        // Takes the first run of six digits in the newest SMS; the assertion below fails if there
        // is none.
        Matcher m = Pattern.compile("(\\d{6})").matcher(sms.get(sms.size() - 1));
        assertTrue(m.find());
        return m.group(1);
    }

    /** Logs in on the login screen the Mine tab opens; it returns to the caller */
    private static void logInThroughTheApp(String phone, String password) {
        // Opens the login screen directly through its own intent, not through the Mine tab.
        LoginActivity login = launch(LoginActivity.class, LoginActivity.actionView(App.getInstance()));
        type(login, R.id.login_name, phone);
        type(login, R.id.login_pwd, password);
        login.findViewById(R.id.login_login).performClick();
        // The screen finishing is the sign that login succeeded. A refused login leaves the screen
        // open, so this wait does not end.
        waitUntil("login to finish", login::isFinishing);
    }

    /** Registers the phone through the register screen; answers the initial password sent by SMS */
    private static String registerThroughTheApp(String phone) {
        registerUpToTheSuccessPanel(phone);
        // The second SMS to the phone carries the initial password; the first one carried the
        // verification code.
        return lastSmsNumber(phone, 2);
    }

    private static RegisterActivity registerUpToTheSuccessPanel(String phone) {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.actionView(App.getInstance()));
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = follow(RegisterActivity.class);
        type(register, R.id.register_et_phone, phone);
        register.findViewById(R.id.register_tv_request_verify).performClick();
        // Waits for the first SMS and types its code into the verify field.
        type(register, R.id.register_et_verify, lastSmsNumber(phone, 1));
        register.findViewById(R.id.register_btn).performClick();
        // On success the register screen stays open and shows a success layout, so the layout's
        // visibility is the signal to wait for.
        waitUntil("the success panel", () -> register.findViewById(R.id.register_success_layout).getVisibility() == View.VISIBLE);
        return register;
    }

    /** Whether the stand-in accepts the password, through the app's own login call */
    private static boolean backendAccepts(String phone, String password) {
        // A one-slot array lets the anonymous subscriber set the result. Null means no answer yet,
        // which is what the wait below polls for.
        final Boolean[] result = new Boolean[1];
        AppModel.model().login(phone, password, new Subscriber<Student>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any error counts as a refusal, a network failure included.
                result[0] = false;
            }

            @Override
            public void onNext(Student student) {
                result[0] = true;
            }
        });
        waitUntil("the login answer", () -> result[0] != null);
        return result[0];
    }

    private static void confirmLatestDialog() {
        // Robolectric records the most recently shown dialog, which is expected to be the
        // confirmation opened by the last click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // btn_positive comes from the common library's R, not from the app's.
        dialog.findViewById(com.xw.common.R.id.btn_positive).performClick();
    }

    @Test
    public void logInWithPhoneAndPassword() {
        logInThroughTheApp("13800000001", "abc123");

        // The existing account for this phone maps to student id 20001.
        assertEquals("20001", student().id);
        // A successful login keeps the typed password in LoginInfoPrefs.
        assertEquals("abc123", LoginInfoPrefs.getInstance(App.getInstance()).getPassword());
    }

    @Test
    public void registerANewStudentWithTheSmsCode() {
        RegisterActivity register = registerUpToTheSuccessPanel("13900000041");
        // The second SMS is the one sent after registration; its code is the new password.
        String password = lastSmsNumber("13900000041", 2);
        // 返回首页 on the success panel closes the screen and opens the main screen
        register.findViewById(R.id.register_success_go_home).performClick();
        // The opened main screen is identified by its study pager.
        assertNotNull(follow(MainActivity.class).findViewById(R.id.study_pager));
        assertTrue(register.isFinishing());
        logInThroughTheApp("13900000041", password);

        // A newly registered student is expected to have vehicle type C1. Below, the Mine tab is
        // expected to show their coach.
        assertEquals("C1", student().traintype.desc);
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.rb_main_mine).performClick();
        // Fixed pause so the Mine tab can render its coach line.
        idle(300);
        assertEquals("教练：王建国", ((TextView) main.findViewById(R.id.mine_coach)).getText().toString());
    }

    @Test
    public void changeThePasswordFromSettings() {
        // registerThroughTheApp returns the initial password taken from the SMS.
        String initial = registerThroughTheApp("13900000042");
        logInThroughTheApp("13900000042", initial);
        MainActivity first = launch(MainActivity.class);
        assertNotNull(first.findViewById(R.id.study_pager));

        SettingsActivity settings = launch(SettingsActivity.class, SettingsActivity.actionView(App.getInstance()));
        settings.findViewById(R.id.settings_update_pwd).performClick();
        ModifyPasswordActivity modify = follow(ModifyPasswordActivity.class);
        type(modify, R.id.et_old_password, initial);
        type(modify, R.id.et_new_password1, "24681357");
        type(modify, R.id.et_password_confirm, "24681357");
        modify.findViewById(R.id.btn_submit).performClick();

        // forced re-login with the new password
        LoginActivity login = follow(LoginActivity.class);
        assertNull(student());
        // Checked directly against the backend: the new password works and the initial one no
        // longer does.
        assertTrue(backendAccepts("13900000042", "24681357"));
        assertFalse(backendAccepts("13900000042", initial));
        // logged in again, the new home shows its study tab
        type(login, R.id.login_name, "13900000042");
        type(login, R.id.login_pwd, "24681357");
        login.findViewById(R.id.login_login).performClick();
        assertNotNull(follow(MainActivity.class).findViewById(R.id.study_pager));
    }

    @Test
    public void forgotPasswordResetsItWithTheSmsCode() {
        // Registration has already sent two SMS to this phone, so the reset code will be the
        // third.
        registerThroughTheApp("13900000043");

        LoginActivity login = launch(LoginActivity.class, LoginActivity.actionView(App.getInstance()));
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);
        type(reset, R.id.et_phoneNum, "13900000043");
        reset.findViewById(R.id.btn_get_code).performClick();
        // The count is 3 because registration sent the first two messages.
        type(reset, R.id.et_code, lastSmsNumber("13900000043", 3));
        type(reset, R.id.et_new_password1, "11223344");
        type(reset, R.id.et_new_password2, "11223344");
        reset.findViewById(R.id.btn_ok).performClick();

        // The screen closes first; the toast is read only after that.
        waitUntil("the reset screen to close", reset::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backendAccepts("13900000043", "11223344"));
    }

    @Test
    public void logOutFromSettings() {
        logInThroughTheApp("13800000001", "abc123");

        SettingsActivity settings = launch(SettingsActivity.class, SettingsActivity.actionView(App.getInstance()));
        settings.findViewById(R.id.settings_logout).performClick();
        confirmLatestDialog();

        // Logout ends on the login screen. It clears the student and the saved password but keeps
        // the user name.
        follow(LoginActivity.class);
        assertNull(student());
        assertNull(LoginInfoPrefs.getInstance(App.getInstance()).getPassword());
        assertEquals("13800000001", LoginInfoPrefs.getInstance(App.getInstance()).getUserName());
    }

    @Test
    public void clearTheAppCache() throws Exception {
        // Writes a 4096-byte file under the cache directory so settings shows a non-zero cache
        // size.
        File cached = new File(App.getInstance().getCacheDir(), "pictures/ad.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingsActivity settings = launch(SettingsActivity.class, SettingsActivity.actionView(App.getInstance()));
        TextView size = settings.findViewById(R.id.settings_cache_value);
        // An empty cache is shown as 0.0B, so any other text means the file was counted.
        assertFalse("0.0B".equals(size.getText().toString()));

        settings.findViewById(R.id.settings_clear_cache).performClick();
        confirmLatestDialog();

        assertFalse(cached.exists());
        // The same TextView is expected to update in place once the cache is cleared.
        assertEquals("0.0B", size.getText().toString());
    }

    @Test
    public void openAboutUs() {
        SettingsActivity settings = launch(SettingsActivity.class, SettingsActivity.actionView(App.getInstance()));
        settings.findViewById(R.id.settings_about_us).performClick();
        AboutUsActivity about = follow(AboutUsActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.about_us_version)).getText().toString().contains("4.0.6"));
    }

    // ---- the checks the screens make ----

    @Test
    public void loginRefusesABadPhoneOrAnEmptyPassword() {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.actionView(App.getInstance()));
        // An empty phone number is rejected by the format check before the password is considered.
        type(login, R.id.login_name, "");
        type(login, R.id.login_pwd, "abc123");
        login.findViewById(R.id.login_login).performClick();
        assertEquals("输入的手机号格式不正确", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_name, "13800000001");
        type(login, R.id.login_pwd, "");
        login.findViewById(R.id.login_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // The pause gives any login request time to land; a student that is still null shows that
        // none did.
        idle(500);
        assertNull(student());
    }

    @Test
    public void loginWithAWrongPasswordShowsTheServerMessage() {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.actionView(App.getInstance()));
        type(login, R.id.login_name, "13800000001");
        type(login, R.id.login_pwd, "wrong");
        login.findViewById(R.id.login_login).performClick();
        // This message comes from the server's refusal, not from a check on the screen, hence the
        // wait.
        waitUntil("the error toast", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(student());
    }

    @Test
    public void registerWithAWrongSmsCodeIsRefused() {
        RegisterActivity register = launch(RegisterActivity.class, RegisterActivity.actionView(App.getInstance()));
        type(register, R.id.register_et_phone, "13900000044");
        register.findViewById(R.id.register_tv_request_verify).performClick();
        String code = lastSmsNumber("13900000044", 1);
        // Picks a code that cannot match the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        type(register, R.id.register_et_verify, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.register_btn).performClick();

        waitUntil("the error toast", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, register.findViewById(R.id.register_success_layout).getVisibility());
        // Only the verification SMS was sent; a successful registration would have added a second
        // one with the password.
        assertEquals(1, backend.smsTo("13900000044").size());
    }

    @Test
    public void resetRefusesTwoDifferentNewPasswords() {
        // Launched directly. The mismatch is expected to be caught before any request, so the
        // made-up code is never checked.
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class);
        type(reset, R.id.et_phoneNum, "13800000001");
        type(reset, R.id.et_code, "123456");
        type(reset, R.id.et_new_password1, "11223344");
        type(reset, R.id.et_new_password2, "11223355");
        reset.findViewById(R.id.btn_ok).performClick();

        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        idle(300);
        assertFalse(reset.isFinishing());
        // The old password still works, which shows no reset took place.
        assertTrue(backendAccepts("13800000001", "abc123"));
    }

    @Test
    public void changePasswordRefusesTwoDifferentNewPasswords() {
        logInThroughTheApp("13800000001", "abc123");
        ModifyPasswordActivity modify = launch(ModifyPasswordActivity.class);
        type(modify, R.id.et_old_password, "abc123");
        type(modify, R.id.et_new_password1, "24681357");
        type(modify, R.id.et_password_confirm, "24681300");
        modify.findViewById(R.id.btn_submit).performClick();

        // This screen's mismatch message is worded differently from the reset screen's, so each
        // test asserts its own text.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        idle(300);
        assertFalse(modify.isFinishing());
        // The unchanged password shows that nothing was sent to the backend.
        assertTrue(backendAccepts("13800000001", "abc123"));
    }
}
