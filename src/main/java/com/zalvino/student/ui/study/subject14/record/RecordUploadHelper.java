/*
 * Collects answered question indexes and asks a callback to upload them when a set number of
 * answers is reached, when a timer period elapses, when the user asks, or on stop. init must run
 * before start, because it sets the threshold, converts the period to milliseconds and creates the
 * Handler that delivers timer messages. Every trigger carries the uploadTimes value it was issued
 * for, and onCompleted acts only if that still matches, so a trigger outdated by an earlier upload
 * is dropped. After each accepted trigger the callback's return value decides whether the
 * collected indexes are cleared, and the timer restarts.
 */
package com.zalvino.student.ui.study.subject14.record;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class RecordUploadHelper {

    /**
     * 答满指定题数后触发上传
     */
    public final static int TYPE_NUM = 2;
    /**
     * 停止时触发上传
     */
    public final static int TYPE_STOP = 3;

    /**
     * 用户主动触发上传
     */
    public final static int TYPE_USER = 4;

    private static RecordUploadHelper instance = null;
    private int uploadNum;
    private long uploadPeriod;
    private UploadActionCallback uploadActionCallback;
    private int answeredCount = 0;
    private int uploadTimes = 0;
    /**
     * The callback receives this same list, and it is cleared only when a new collection starts.
     */
    private List<Integer> answeredIndexes = new ArrayList<>();

    private Handler handler;
    private final int MSG_TIME_OUT = 1;
    /**
     * arg1 of each timer message holds the uploadTimes value current when the message was
     * scheduled, and onCompleted compares it with the live count.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT:
                    onCompleted(TYPE_TIME, msg.arg1);
                    break;

                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Trigger type reported when a timer period elapses.
     */
    public static final int TYPE_TIME = 1;

    public static RecordUploadHelper getInstance() {
        if (instance == null) {
            synchronized (RecordUploadHelper.class) {
                if (instance == null) {
                    instance = new RecordUploadHelper();
                }
            }
        }
        return instance;
    }

    private RecordUploadHelper(){}

    /**
     * period is in seconds, so 30 becomes 30000 ms; the Handler binds to the calling thread's
     * Looper, so init must run on a thread that has one.
     */
    public void init(int num, int period, UploadActionCallback callback) {
        uploadNum = num;
        uploadPeriod = period * 1000;
        uploadActionCallback = callback;
        handler = new Handler(handlerCallback);
    }

    /**
     * The callback is cleared only after stop, so a sync stop still reports its final upload.
     */
    public void unInit(boolean sync) {
        uploadNum = 0;
        uploadPeriod = 0;
        stop(sync);
        uploadActionCallback = null;
    }

    public void start() {
        uploadTimes = 0;
        startCollect(true);
    }

    /**
     * True only while a timeout message is pending, so it is false before start and after stop.
     */
    public boolean isStarted() {
        return handler != null && handler.hasMessages(MSG_TIME_OUT);
    }

    private void startCollect(boolean newCollection) {

        if (newCollection) {
            answeredCount = 0;
            answeredIndexes.clear();
        }

        startTimer();
    }

    private void startTimer() {
        if (handler != null) {

            if (handler.hasMessages(MSG_TIME_OUT)) {
                // Removing the old message first keeps at most one timeout pending.
                handler.removeMessages(MSG_TIME_OUT);
            }

            handler.sendMessageDelayed(handler.obtainMessage(MSG_TIME_OUT, uploadTimes, 0), uploadPeriod);
        }
    }

    /**
     * uploadNum must be nonzero, because a zero value (before init or after unInit) makes the
     * modulo throw ArithmeticException; with uploadNum 5, uploads fire on the 5th and 10th answer
     * unless the callback resets the count.
     */
    public synchronized void performAnswer(int index) {
        answeredIndexes.add(index);
        answeredCount++;
        if (answeredCount % uploadNum == 0) {
            int currentTimes = uploadTimes;
            onCompleted(TYPE_NUM, currentTimes);
        }
    }

    /**
     * Raising uploadTimes outdates any trigger still in flight, and no new collection or timer is
     * started here.
     */
    public void stop(boolean sync) {
        stopTimer();
        if (sync) {
            uploadTimes++;
            onCallback(TYPE_STOP, uploadTimes);
        }
    }

    /**
     * With uploadTimes 3, this raises it to 4, onCompleted sees 4 == 4 and raises it to 5, so the
     * callback receives 5.
     */
    public void performUpload() {
        uploadTimes++;
        onCompleted(TYPE_USER, uploadTimes);
    }

    private void stopTimer() {
        if (handler != null && handler.hasMessages(MSG_TIME_OUT)) {
            handler.removeMessages(MSG_TIME_OUT);
        }
    }

    /**
     * For example, a timer stamped 2 that fires after a count upload has raised uploadTimes to 3
     * fails the check and is ignored.
     */
    private synchronized void onCompleted(int type, int currentTime) {

        if (currentTime == uploadTimes) {
            uploadTimes ++;
            boolean isNewCollection = onCallback(type, uploadTimes);
            startCollect(isNewCollection);
        }
    }

    /**
     * With no callback registered, this returns true, so the collection resets.
     */
    private boolean onCallback(int type, int uploadTimes) {
        return uploadActionCallback != null ? uploadActionCallback.onCompleted(type, uploadTimes, answeredIndexes) : true;
    }

    public interface UploadActionCallback {
        /**
         * @param type
         * @param uploadTimes
         * @param indexes
         * @return true代表需要开始新的统计工作
         */
        boolean onCompleted(int type, int uploadTimes, List<Integer> indexes);
    }

    /**
     * Passes its stored stamp to onCompleted, so it is subject to the same staleness check as
     * handler messages.
     */
    protected class CountTimerTask extends TimerTask {
        protected int num;

        public CountTimerTask(int num) {
            this.num = num;
        }

        @Override
        public void run() {
            onCompleted(TYPE_TIME, num);
        }
    }
}
