/*
 * Runs one timed study session against the server: it opens the session with retries, keeps it
 * alive with heartbeats posted through an Android Handler, and closes it on request or after
 * idling. A call to bindHandler or beginOrContinueStudy leads to the retrying beginStudy.
 * BeginErrorSubscriber then stores the returned token, subject and times, and starts the heartbeat
 * loop. Each heartbeat result goes to TokenErrorSubscriber, which refreshes lastHeartbeatTime or,
 * once the timeout has passed, stops the loop. endStudy first cancels pending begin requests, then
 * sends the end request, and EndErrorSubscriber clears the shared state. A non-null handler is the
 * only marker that a session is running.
 */
package com.zalvino.student.ui.study.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.xw.ext.http.retrofit.api.NoneProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.event.EndStudyEvent;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.ShowListeningDialogEvent;
import com.zalvino.student.event.StudyHeartbeatFailEvent;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

import timber.log.Timber;

public class StudyHttpHelper {
    /**
     * 120000 ms. idle() uses it as the delay before MSG_IDLE_TIMEOUT ends the session.
     */
    public final long IDLE_TIME_OUT = 2 * 60 * 1000;// 闲置*分钟时停止学习
    public final long HEARTBEAT_PERIOD_TIME = 30 * 1000;
    /**
     * 120000 ms. onHeartFailed uses it to decide when failures end the loop, and shouldContinue
     * uses it minus a 10 s margin to decide whether the stored token can be reused.
     */
    public final long HEARTBEAT_TIMEOUT = 2 * 60 * 1000;
    /**
     * This is the total number of attempts. The retry test is repeatTime - 1 > 0, so 3 gives
     * requests with counts 3, 2 and 1, and the error is reported after the third. END_REPEAT_TIMES
     * = 2 gives two end attempts.
     */
    private final int BEGIN_REPEAT_TIMES = 3;
    private final int END_REPEAT_TIMES = 2;

    private static StudyHttpHelper instance = null;

    /**
     * The loop is running exactly when this is non-null. isHeartbeatLooping and isStudying depend
     * on it, and stopHeartbeatLoop sets it to null.
     */
    private Handler handler;
    private Subject mStudyingSubject = null;//正在学习中的题目
    /**
     * This is the value a successful begin request returns. Heartbeats and the end request both
     * send it, and onStudyEnd clears it.
     */
    private String heartbeatToken = null;
    /**
     * It is set to the begin time, then refreshed by each successful heartbeat. Both timeout
     * checks measure from it.
     */
    private long lastHeartbeatTime = 0;

    /**
     * A heartbeat error with either of these codes stops the loop at once, without waiting for
     * HEARTBEAT_TIMEOUT.
     */
    private final int USER_DUPLICATE = 201098;
    private final int USER_DUPLICATE2 = 11002;

    private long mBeginTime = 0;
    private boolean mIsIdleTimeout = false;
    /**
     * Holds the in-flight begin attempts so they can be cancelled. Every access locks on the list
     * itself, because callbacks may arrive on other threads.
     */
    private List<Subscription> mBeginSubscribers = new LinkedList<>();
    /**
     * Only pauseHeartbeat sets this, and resumeHeartbeat clears it. It makes resumeHeartbeat do
     * nothing unless a pause came first.
     */
    private boolean mIsPaused = false;
    private boolean mIsListening = false;

    private final int MSG_ON_HEARTBEAT_LOOP = 1;
    private final int MSG_IDLE_TIMEOUT = 2;
    //返回true代表处理完毕，不需要其他地方继续处理， 返回false，消息不会被拦截
    private Handler.Callback heartbeatHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The first MSG_ON_HEARTBEAT_LOOP is posted with no delay, so a heartbeat goes out
            // immediately and then every 30 s after that.
            switch (msg.what) {
                case MSG_ON_HEARTBEAT_LOOP:
                    // The loop re-posts itself only while handler is set. Once stopHeartbeatLoop
                    // clears the field, the next callback that runs ends the chain.
                    if (null != handler) {
                        sendHeartbeat();
                        handler.sendEmptyMessageDelayed(MSG_ON_HEARTBEAT_LOOP, HEARTBEAT_PERIOD_TIME);
                    }
                    break;
                case MSG_IDLE_TIMEOUT:
                    // The flag is set before ending so that onStudyEnd reports
                    // EndState.IdleTimeout instead of Normal.
                    mIsIdleTimeout = true;
                    endStudy(null, null);
                    break;
            }
            return false;
        }
    };

    private StudyHttpHelper() {
    }


    /**
     * Creates the single shared instance lazily, on the first call.
     */
    public static StudyHttpHelper getInstance() {
        if (instance == null) {
            synchronized (StudyHttpHelper.class) {
                if (instance == null) {
                    instance = new StudyHttpHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Cancels pending begins and stops the loop but keeps the token and subject. A later
     * beginOrContinueStudy within the token window can therefore resume without a new begin
     * request.
     */
    public void unbindHandler() {
        unsubscribeBeginStudy();
        stopHeartbeatLoop();
    }


    /**
     * A non-null message from requestOperation aborts the call, with the message only logged. A
     * session starts only when the current train type matches the user.
     */
    public void bindHandler(Subject subject) {
        String msg = AppModel.model().requestOperation();
        if (null != msg) {
            Timber.d("" + msg);
            return;
        }

        if (TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser()) {
            beginOrContinueStudy(subject);
        }
    }

    /**
     * If the token is still fresh and the subject is the same, only the heartbeat loop is
     * restarted. For a different subject, the old session is ended first. The new one begins after
     * the end either succeeds or runs out of retries, and by then EndErrorSubscriber has already
     * cleared the old state.
     */
    public void beginOrContinueStudy(final Subject subject) {
        if (shouldContinue()) {//判断token是否已经过期
            if (mStudyingSubject.equals(subject)) {
                Timber.d("继续学习:" + mStudyingSubject);
                onStudyBegan(subject);
            } else {
                endStudy(null, new ErrorSubscriber<String>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected void onError(ApiException ex) {
                        beginStudy(subject);
                    }

                    @Override
                    public void onNext(String s) {
                        beginStudy(subject);
                    }
                });
            }
        } else {
            beginStudy(subject);
        }
    }

    //距离心跳token失效是否大于10秒
    private boolean shouldContinue() {
        // Example: with the last heartbeat at t = 0, this returns true only while now < 120000 -
        // 10000 = 110000 ms.
        long nowtime = System.currentTimeMillis();
        return !TextUtils.isEmpty(heartbeatToken) && null != mStudyingSubject
                && (lastHeartbeatTime + HEARTBEAT_TIMEOUT - 10 * 1000) > nowtime;
    }


    /**
     * photoUrl is sent as the image argument. Unlike the overload below, this one checks the train
     * type. The caller's subscriber is notified only after BeginErrorSubscriber has stored the
     * session state.
     */
    public void beginStudy(Subject subject, String photoUrl, ErrorSubscriber<String> subscriber) {
        if (TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser()) {
            beginStudy(subject.getCode(AppModel.model().getCurrUserTrainType().lessonCode), photoUrl, BEGIN_REPEAT_TIMES, newBeginErrorSubscriber(subject, subscriber));
        }
    }

    public void beginStudy(Subject subject) {
        beginStudy(subject.getCode(AppModel.model().getCurrUserTrainType().lessonCode), null, BEGIN_REPEAT_TIMES, newBeginErrorSubscriber(subject, null));

    }

    private void beginStudy(final String subjectCode, final String imgBase64, final int repeatTime, final ErrorSubscriber<String> subscriber) {
        // A one-element array lets the anonymous callbacks reach the Subscription, which is
        // assigned only after beginStudy returns.
        final Subscription[] subscription = new Subscription[1];
        subscription[0] = AppModel.model().beginStudy(subjectCode, imgBase64, new ErrorSubscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            protected void onError(ApiException ex) {
                // On failure, a new request is started with one fewer attempt left. Only the last
                // failure reaches the supplied subscriber.
                if (repeatTime - 1 > 0) {
                    beginStudy(subjectCode, imgBase64, repeatTime - 1, subscriber);
                } else if (null != subscriber) {
                    subscriber.onError(ex);
                }

                // Only this attempt's entry is removed. A retry started above registers its own
                // subscription.
                synchronized (mBeginSubscribers) {
                    mBeginSubscribers.remove(subscription[0]);
                    subscription[0] = null;
                }
            }


            @Override
            public void onNext(String s) {
                if (null != subscriber) {
                    subscriber.onNext(s);
                }

                synchronized (mBeginSubscribers) {
                    mBeginSubscribers.remove(subscription[0]);
                    subscription[0] = null;
                }
            }
        });
        synchronized (mBeginSubscribers) {
            mBeginSubscribers.add(subscription[0]);
        }
    }

    /**
     * Unsubscribed entries are skipped, and the list is always emptied afterwards.
     */
    public void unsubscribeBeginStudy() {
        synchronized (mBeginSubscribers) {
            if (!mBeginSubscribers.isEmpty()) {
                for (Subscription subscriber : mBeginSubscribers) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.unsubscribe();
                    }
                }
                mBeginSubscribers.clear();
            }
        }

    }

    public void endStudy(String photoUrl, ErrorSubscriber<String> subscriber) {
        // Cancelling the pending begins first stops a late begin success from storing a token
        // after the session has been ended.
        unsubscribeBeginStudy();
        endStudy(heartbeatToken, photoUrl, END_REPEAT_TIMES, newEndErrorSubscriber(subscriber));
    }

    /**
     * Failures are retried the same way as in beginStudy. With END_REPEAT_TIMES = 2 there are two
     * attempts before the subscriber gets the error.
     */
    private void endStudy(final String tokenId, final String imgBase64, final int repeatTime, final ErrorSubscriber<String> subscriber) {
        AppModel.model().endStudy(tokenId, imgBase64, new ErrorSubscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            protected void onError(ApiException ex) {
                if (repeatTime - 1 > 0) {
                    endStudy(tokenId, imgBase64, repeatTime - 1, subscriber);
                } else if (null != subscriber) {
                    subscriber.onError(ex);
                }
            }

            @Override
            public void onNext(String s) {
                if (null != subscriber) {
                    subscriber.onNext(s);
                }
            }
        });
    }

    public void startHeartbeatLoop() {
        if (!isHeartbeatLooping()) {
            Timber.d("开始心跳循环");
            // A fresh Handler is created on every start, bound to the Looper of the thread that
            // calls this method.
            handler = new Handler(heartbeatHandlerCallback);
            handler.sendEmptyMessage(MSG_ON_HEARTBEAT_LOOP);
        }
    }

    public void stopHeartbeatLoop() {
        if (isHeartbeatLooping()) {
            // Both message kinds are removed, so a pending idle timeout cannot end the study after
            // the loop has stopped.
            handler.removeMessages(MSG_IDLE_TIMEOUT);
            handler.removeMessages(MSG_ON_HEARTBEAT_LOOP);
            handler = null;
            Timber.d("结束心跳循环");
        }
    }

    public boolean isHeartbeatLooping() {
        return handler != null;
    }

    public boolean isStudying() {
        return isHeartbeatLooping();
    }

    public Subject getStudyingSubject() {
        return mStudyingSubject;
    }

    /**
     * Milliseconds since the last successful begin. Before any begin, mBeginTime is 0, so this
     * returns the current epoch time.
     */
    public long getTimeToNow() {
        return System.currentTimeMillis() - mBeginTime;
    }

    public void idle() {
        // The idle timer is armed only while capture is enabled and no listening dialog is shown.
        if (getShouldCapture() && !isListening()) {
            startTimeoutLogic();
        }
    }

    public void startTimeoutLogic() {
        if (isHeartbeatLooping()) {
            Timber.d("startTimeoutLogic");
            // Removing before posting restarts the full 2-minute countdown on every call, instead
            // of stacking timeouts.
            handler.removeMessages(MSG_IDLE_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_IDLE_TIMEOUT, IDLE_TIME_OUT);
        }
    }

    public void cancelIdle() {
        if (isHeartbeatLooping()) {
            handler.removeMessages(MSG_IDLE_TIMEOUT);
        }
    }

    public void setShouldCapture(boolean shouldCapture) {
        StudyInfoPrefs.getInstance(App.getInstance()).setShouldCapture(shouldCapture);
    }

    /**
     * 是否需要检测用户在学习
     */
    public boolean getShouldCapture() {
        // Both conditions must hold: the user is logged in and the stored preference is on.
        return AppModel.model().isLogin()
                && StudyInfoPrefs.getInstance(App.getInstance()).getShouldCapture();
    }

    public boolean shouldBeginStudyCapture() {
        // A new capture should start only when capture is enabled, no heartbeat loop is running,
        // and the student is activated.
        return getShouldCapture() && !isStudying() && StudentInfoPrefs.getInstance(App.getInstance()).isStudentActivate();
    }

    /**
     * The token and subject are kept, so resumeHeartbeat can restart the loop if the token window
     * has not expired.
     */
    public void pauseHeartbeat() {
        if (isHeartbeatLooping()) {
            unsubscribeBeginStudy();
            stopHeartbeatLoop();
            mIsPaused = true;
            Timber.d("pauseHeartbeat");
        }
    }

    public void resumeHeartbeat() {
        if (mIsPaused) {
            Timber.d("resumeHeartbeat");
            mIsPaused = false;
            // If the window expired during the pause, nothing restarts and the caller has to begin
            // a new session.
            if (shouldContinue()) {
                Timber.d("继续学习:" + mStudyingSubject);
                onStudyBegan(mStudyingSubject);
            }

        }
    }

    private void sendHeartbeat() {
        // Without a token there is nothing to refresh, so no request is made. The subscriber
        // captures the token used for this send.
        if (!TextUtils.isEmpty(heartbeatToken)) {
            AppModel.model().studyHeart(heartbeatToken, new TokenErrorSubscriber(heartbeatToken));
        }
    }

    private void onStudyEnd(Subject subject) {
        stopHeartbeatLoop();
        // Clearing the token and subject makes shouldContinue false, so the next begin always
        // sends a new request.
        heartbeatToken = null;
        mStudyingSubject = null;
        EventManager.sendEvent(new EndStudyEvent(mIsIdleTimeout ? EndStudyEvent.EndState.IdleTimeout : EndStudyEvent.EndState.Normal));
    }

    private void onHeartbeat(String tokenId) {
        this.lastHeartbeatTime = System.currentTimeMillis();
    }

    /**
     * Failures are tolerated until the last success is more than 120 s old. Example: last success
     * at 0 s with heartbeats every 30 s; a failure at 120 s is ignored (not greater than), and a
     * failure at 150 s stops the loop and posts StudyHeartbeatFailEvent.
     */
    private void onHeartFailed(String tokenId) {
        if (System.currentTimeMillis() > lastHeartbeatTime + HEARTBEAT_TIMEOUT) {
            stopHeartbeatLoop();

            EventManager.sendEvent(new StudyHeartbeatFailEvent());
        }
    }

    private void onStudyBegan(Subject subject) {
        startHeartbeatLoop();
        // Resetting the flag keeps an earlier idle end from marking the next session's end as
        // IdleTimeout.
        mIsIdleTimeout = false;
    }

    private void onStudyBeganFailed(Subject subject) {

    }

    private void onStudyEndFailed(Subject subject) {
        // An end that fails after all retries still clears local state, the same as a success.
        onStudyEnd(subject);
    }

    /**
     * When a caller subscriber is given, the wrapper runs the internal state handling first and
     * then forwards each callback to it.
     */
    private BeginErrorSubscriber newBeginErrorSubscriber(final Subject subject,
                                                         final ErrorSubscriber<String> subscriber) {
        return null == subscriber
                ? new BeginErrorSubscriber(subject) : new BeginErrorSubscriber(subject) {

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                subscriber.onError(ex);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                subscriber.onCompleted();
            }

            @Override
            public void onNext(String s) {
                super.onNext(s);
                subscriber.onNext(s);
            }
        };
    }

    /**
     * The subject is captured when endStudy is called, before onStudyEnd clears mStudyingSubject.
     */
    private EndErrorSubscriber newEndErrorSubscriber(final ErrorSubscriber<String> subscriber) {
        return null == subscriber ?
                new EndErrorSubscriber(mStudyingSubject) : new EndErrorSubscriber(mStudyingSubject) {
            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                subscriber.onError(ex);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                subscriber.onCompleted();
            }

            @Override
            public void onNext(String s) {
                super.onNext(s);
                subscriber.onNext(s);
            }

        };
    }

    public boolean isListening() {
        return mIsListening;
    }


    public void setListening(boolean isListening, String imgUrl, String title) {
        setListening(isListening, imgUrl, title, true);
    }

    /**
     * Showing the dialog cancels the idle timer, and hiding it does not rearm it. With updateUI
     * false, only the flag changes.
     */
    public void setListening(boolean isListening, String imgUrl, String title, boolean updateUI) {
        this.mIsListening = isListening;
        Timber.d("setListening(" + isListening + ") title = " + title + " updateUI = " + updateUI);
        if (updateUI) {
            if (this.mIsListening) {
                EventBus.getDefault().post(new ShowListeningDialogEvent(true, imgUrl, title));
                cancelIdle();
            } else {
                EventBus.getDefault().post(new ShowListeningDialogEvent(false, null, null));
            }
        }
    }

    public void updateStudentResCompleted(String resourceID) {
        // The result is ignored either way.
        AppModel.model().updateStudentResCompleted(resourceID, new NoneProgressSubscriber<String>() {
            @Override
            protected void onError(ApiException ex) {
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String s) {

            }
        });
    }

    /**
     * Handles each heartbeat result, keeping the token that was sent so the logs show it.
     */
    private class TokenErrorSubscriber extends ErrorSubscriber<String> {
        private String token = null;

        private TokenErrorSubscriber(String tokenId) {
            this.token = tokenId;
        }

        @Override
        protected void onError(ApiException ex) {
            Timber.w("学时心跳失败：" + token + "," + ex.message);
            onHeartFailed(token);

            // These codes also hide the listening dialog, after onHeartFailed has already run.
            if (ex.code == USER_DUPLICATE || ex.code == USER_DUPLICATE2) {//在其它端进行培训
                Timber.e("在其它端进行培训");

                stopHeartbeatLoop();
                setListening(false, null, null);
            }
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onNext(String s) {
            Timber.d("学时心跳成功：" + token);

            onHeartbeat(token);
        }
    }

    /**
     * Ends the session locally on success or final failure, logging the subject it was built with.
     */
    private class EndErrorSubscriber extends ErrorSubscriber<String> {
        private Subject subject = null;

        private EndErrorSubscriber(Subject subject) {
            this.subject = subject;
        }

        @Override
        protected void onError(ApiException ex) {
            Timber.w("结束学时失败：" + subject + "," + ex.message);

            onStudyEndFailed(subject);
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onNext(String s) {
            Timber.w("结束学时成功：" + subject);
            onStudyEnd(subject);
        }
    }

    /**
     * On success, stores the new session state and starts the loop. Failure is only logged and
     * passed to onStudyBeganFailed.
     */
    private class BeginErrorSubscriber extends ErrorSubscriber<String> {
        private Subject subject = null;

        private BeginErrorSubscriber(Subject subject) {
            this.subject = subject;
        }

        @Override
        protected void onError(ApiException ex) {
            Timber.w("开始学时失败：" + subject + "," + ex.message);
            onStudyBeganFailed(subject);
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onNext(String s) {
            Timber.w("开始学时成功：" + subject + "," + s);

            StudyHttpHelper.this.heartbeatToken = s;
            StudyHttpHelper.this.mStudyingSubject = subject;
            StudyHttpHelper.this.mBeginTime = System.currentTimeMillis();
            // Starting lastHeartbeatTime at the begin time makes both timeout windows count from
            // the moment the session opened.
            StudyHttpHelper.this.lastHeartbeatTime = StudyHttpHelper.this.mBeginTime;
            onStudyBegan(subject);
        }
    }


}
