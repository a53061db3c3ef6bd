package com.zalvino.student.ui;

import android.widget.EditText;

import com.zalvino.student.AppModel;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.R;
import com.zalvino.student.ui.misc.LoginActivity;

import org.robolectric.RuntimeEnvironment;

/**
 * Jobs of a logged-in student: logs in through the app's own login screen first.
 */
public abstract class StudentJobTestBase extends AppTestBase {

    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "abc123";

    protected static void logIn() {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.actionView(RuntimeEnvironment.getApplication()));
        ((EditText) login.findViewById(R.id.login_name)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(PASSWORD);
        login.findViewById(R.id.login_login).performClick();
        waitUntil("the login", () -> AppModel.model().isLogin());
        idle(300);
    }
}
