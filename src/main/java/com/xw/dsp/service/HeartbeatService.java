/*
 * Keeps a session alive by sending a heartbeat token to the server from a started background
 * service. An ACTION_START intent carrying the "heartTokenId" extra starts a thread that sleeps
 * one minute and then calls studyHeart, repeating while isRun holds. A failed call is handed to a
 * main-thread Handler, which starts a retry thread making up to three attempts 30 seconds apart.
 * Each retry round updates the shared errorNum under the class lock and broadcasts ACTION_UPDATE
 * when it reaches 2. Response code 201098 instead resets errorNum and broadcasts ACTION_OFF_LINE.
 * ACTION_STOP clears isRun, interrupts the loop thread and stops the service.
 */
package com.xw.dsp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.xw.dsp.AppModel;
import com.xw.dsp.api.theory.HeartTokenId;
import com.xw.ext.http.retrofit.api.data.ApiResponse;

/**
 * 心跳服务。
 * 
 */
public class HeartbeatService extends Service {
    private static final String TAG = HeartbeatService.class.getSimpleName();

    /**
     * 启动服务action
     */
    public static final String ACTION_START  = "com.xxx.dsp.service.HeartbeatService.start";

    /**
     * 停止服务action
     */
    public static final String ACTION_STOP   = "com.xxx.dsp.service.HeartbeatService.stop";

    /**
     * 心跳连续失败时广播的action
     */
    public static final String ACTION_UPDATE = "com.xxx.dsp.service.HeartbeatService.update";

    /**
     * 账号下线的action
     */
    public static final String ACTION_OFF_LINE = "com.xxx.dsp.service.HeartbeatService.offline";

    /**
     * Static and written from several threads; retry rounds update it under the class lock. Two
     * consecutive failed retry rounds broadcast ACTION_UPDATE.
     */
    public static int          errorNum      = 0;

    /**
     * Message code that asks the handler to start a retry round; onDestroy also uses it to drop
     * queued requests.
     */
    private final int MSG_AGAIN_SEND_HEART   = 2;

    private SendHeartPackageThread sendHeartPackageThread;

    /**
     * Loop condition for the heartbeat thread; start sets it, and stop and destroy clear it.
     */
    private boolean isRun = true;

    private boolean sendSuccess = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");
        // START_REDELIVER_INTENT redelivers the last intent after a restart, so intent is not null
        // here. Each START stops the previous thread before launching a new one.
        if (ACTION_START.equals(intent.getAction())) {
            String heartTokenId = intent.getStringExtra("heartTokenId");
            isRun = true;
            // If the old thread is inside a request rather than a sleep, its interrupt flag stays
            // set, so its next sleep throws at once and its loop breaks.
            if (null != sendHeartPackageThread && sendHeartPackageThread.isAlive()) {
                sendHeartPackageThread.interrupt();
            }
            sendHeartPackageThread = new SendHeartPackageThread(heartTokenId);
            sendHeartPackageThread.setName("HeartThread");
            sendHeartPackageThread.setPriority(Thread.MAX_PRIORITY);// 设置为优先级最高线程
            sendHeartPackageThread.start();
            Log.i(TAG, "心跳服务已开启");
        } else if (ACTION_STOP.equals(intent.getAction())) {
            Log.i(TAG, "心跳服务已停止");
            isRun = false;
            if (null != sendHeartPackageThread && sendHeartPackageThread.isAlive()) {
                Log.i(TAG, "心跳包线程已停止");
                sendHeartPackageThread.interrupt();
                sendHeartPackageThread = null;
            }
            // Stopping the service leads to onDestroy, which repeats the cleanup and removes
            // pending retry messages.
            stopSelf();
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "心跳服务已销毁");
        isRun = false;
        if (null != sendHeartPackageThread && sendHeartPackageThread.isAlive()) {
            sendHeartPackageThread.interrupt();
            sendHeartPackageThread = null;
        }
        // Only retry requests still queued are dropped; retry threads already started keep running
        // their attempts.
        if (handler != null) {
            handler.removeMessages(MSG_AGAIN_SEND_HEART);
        }
    }

    /**
     * 发包线程
     */
    private class SendHeartPackageThread extends Thread {
        private String heartTokenId;

        public SendHeartPackageThread(String heartTokenId) {
            this.heartTokenId = heartTokenId;
        }

        @Override
        public void run() {
            // isRun is read without volatile, so the interrupt from stop, destroy or a new start is
            // what reliably wakes the sleep; the loop then ends.
            while (isRun) {
                try {
                    Log.i(TAG, "开始休眠1分钟");
                    // 每隔1分钟发一次心跳包
                    Thread.sleep(1000 * 60);
                    HeartTokenId heartToken = new HeartTokenId(heartTokenId);
                    ApiResponse<String> apiResponse = AppModel.model().studyHeart(heartToken).body();
                    // A null body, a code other than 200 or success false all count as a failure,
                    // except 201098, which is handled on its own below.
                    if (apiResponse != null && 200 == apiResponse.code && apiResponse.success) {
                        errorNum = 0;
                    } else {
                        if (apiResponse != null && apiResponse.code == 201098) {
                            errorNum = 0;
                            Intent intent = new Intent();
                            intent.setAction(HeartbeatService.ACTION_OFF_LINE);
                            sendBroadcast(intent);
                        } else {
                            // The token object travels in msg.obj so the retry round sends the
                            // same token; the loop goes straight back to its next one-minute sleep
                            // without waiting for the round.
                            handler.sendMessage(handler.obtainMessage(MSG_AGAIN_SEND_HEART, heartToken));
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

            }
        }
    }

    /**
     * Created with the no-argument constructor during service construction, so it runs on the main
     * thread's looper and keeps each retry's network calls off that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AGAIN_SEND_HEART:
                    final HeartTokenId heartToken = (HeartTokenId) msg.obj;
                         new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean roundSuccess = false;
                                    // At most three attempts, each preceded by a 30 second wait,
                                    // stopping at the first success; a round that keeps failing
                                    // lasts about 90 seconds, longer than the heartbeat period, so
                                    // rounds can overlap.
                                    for (int i = 0; i < 3; i++) {
                                        try {
                                            Thread.sleep(1000 * 30);
                                            Log.i(TAG, "重传心跳" + i + "次");
                                            ApiResponse<String> apiResponseAgain = AppModel.model().studyHeart(heartToken).body();
                                            if (apiResponseAgain != null && 200 == apiResponseAgain.code && apiResponseAgain.success) {
                                                roundSuccess = true;
                                                break;
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Overlapping rounds share errorNum, so the update and the
                                    // check happen under one lock: two failed rounds take it from
                                    // 0 to 1 to 2 and broadcast once, and a third failure makes it
                                    // 3 with no new broadcast until a success resets it.
                                    synchronized (HeartbeatService.class) {
                                    if (!roundSuccess) {
                                        errorNum++;
                                        Log.i(TAG, "失败的次数:" + errorNum);
                                    } else {
                                        errorNum = 0;
                                    }

                                    if (errorNum == 2) {
                                        Intent intent = new Intent();
                                        intent.setAction(HeartbeatService.ACTION_UPDATE);
                                        sendBroadcast(intent);
                                    }
                                    }

                                    // Each round keeps its result in a local flag; the shared
                                    // field is left cleared.
                                    sendSuccess = false;
                                }
                            }).start();
                    break;
                default:
                    break;
            }
        }

    };
}
