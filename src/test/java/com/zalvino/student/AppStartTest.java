package com.zalvino.student;

import com.xw.ext.http.retrofit.api.ApiRequestInterceptor;
import com.xw.ext.http.retrofit.api.ApiResponseFunc;
import com.xw.ext.http.retrofit.api.NoneProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.db.DBManager;
import com.zalvino.student.entity.Student;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * App start-up (App.onCreate under Robolectric) and login through AppModel against the backend
 * stand-in.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsItsServices() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(AppModel.model());
        assertNotNull(App.getDaoSession());
        assertTrue(DBManager.getInstance().openDatabase().isOpen());
    }

    @Test
    public void loginSetsTokenOrGivesServerError() {
        // A one-element array lets the anonymous subscriber, which can only capture effectively
        // final locals, hand back either the error or the value.
        final Object[] result = new Object[1];
        AppModel.model().login("13800000001", "wrong", subscriber(result));
        waitUntil("login answer", () -> result[0] != null);
        ApiException error = (ApiException) result[0];
        // A wrong password arrives through onError as an ApiException carrying the server's code
        // and message.
        assertEquals(10002, error.code);
        assertEquals("用户名或密码错误", error.getMessage());

        // The slot is cleared so that the next wait sees only the second answer.
        result[0] = null;
        AppModel.model().login("13800000001", "abc123", subscriber(result));
        waitUntil("login answer", () -> result[0] != null);
        assertEquals("李明", ((Student) result[0]).name);
        assertTrue(ApiRequestInterceptor.getInstance().getRqsValue().contains("tokenid"));
    }

    @Test
    public void expiredTokenIsRenewed() {
        final Object[] result = new Object[1];
        AppModel.model().login("13800000001", "abc123", subscriber(result));
        waitUntil("login", () -> result[0] instanceof Student);
        final String before = ApiRequestInterceptor.getInstance().getRqsValue();

        // After the tokens expire, a user request answers with code 553, and the header then
        // changes to a renewed token without the test logging in again.
        backend.expireTokens();
        result[0] = null;
        AppModel.model().api().getUser().map(new ApiResponseFunc<Student>())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber(result));
        waitUntil("553 answer", () -> result[0] != null);
        assertEquals(553, ((ApiException) result[0]).code);
        // The 553 error reaches the subscriber first; the header change is waited for on its own,
        // as it may come only afterwards.
        waitUntil("renewed token header", () -> !before.equals(ApiRequestInterceptor.getInstance().getRqsValue()));
        assertNotEquals(before, ApiRequestInterceptor.getInstance().getRqsValue());
    }

    /**
     * Keeps the last error or value in the given slot; completion stores nothing, so a call that
     * completes without a value leaves the slot null and its wait fails after thirty seconds.
     */
    private static <T> NoneProgressSubscriber<T> subscriber(final Object[] result) {
        return new NoneProgressSubscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            protected void onError(ApiException ex) {
                result[0] = ex;
            }

            @Override
            public void onNext(T value) {
                result[0] = value;
            }
        };
    }
}
