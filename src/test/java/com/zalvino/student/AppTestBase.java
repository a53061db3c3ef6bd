package com.zalvino.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import backend.StudentBackend;
import rx.Subscriber;

import com.zalvino.student.ui.misc.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Runs the app under Robolectric against the backend stand-in: the system property
 * student.server points every server URL of the app at it before App starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final StudentBackend backend;

    static {
        try {
            backend = StudentBackend.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("student.server", backend.url());
    }

    /** Tests of their own backend clear the property afterwards: each test here sets it again. */
    @Before
    public void pointTheAppAtTheBackend() {
        System.setProperty("student.server", backend.url());
    }

    /** Runs the main looper (and its delayed tasks) while background calls finish. */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Idles the main looper until the condition holds; fails after thirty seconds. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                idle(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for the next activity the app starts, checks its class and brings it up. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> expected) {
        final Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> {
            next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        assertNotNull(next[0].getComponent());
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return launch(expected, next[0]);
    }

    /** Logs the student in through the app's login screen; returns once that login is done. */
    protected static LoginActivity logInAs(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.actionView(RuntimeEnvironment.getApplication()));
        ((EditText) login.findViewById(R.id.login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.login_login).performClick();
        waitUntil("the login", () -> AppModel.model().isLogin() && login.isFinishing());
        return login;
    }

    /** What a call of the app's model delivers (the backend stand-in's answer) */
    protected static <T> T fetch(Consumer<Subscriber<T>> call) {
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        call.accept(new Subscriber<T>() {
            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onNext(T t) {
                result[0] = t;
            }
        });
        waitUntil("the backend's answer", () -> done[0]);
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }
}
