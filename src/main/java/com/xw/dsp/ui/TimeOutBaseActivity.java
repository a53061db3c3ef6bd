/*
 * Runs a five-minute countdown while a subclass screen is in the foreground and, when it expires,
 * shows a confirm dialog whose button restarts the countdown. onResume starts the timer,
 * subscribes StopReceiver to EventBus for TimeOutEvent and registers NetWorkErrorReceiver for two
 * heartbeat broadcast actions. onStop undoes this unless BaseApplication reports the app is in the
 * background, and onDestroy tears everything down. A timeout event or an offline broadcast ends
 * the session through stopTrain, which stops the heartbeat loop and shows a dialog leading to
 * MainActivity. The videoPause hook, which subclasses override, runs after that.
 */
package com.xw.dsp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.wang.avi.R;
import com.xw.dsp.BaseApplication;
import com.xw.dsp.event.TimeOutEvent;
import com.xw.dsp.utils.ViewUtils;
import com.xw.dsp.widget.MyPromptDialog;
import com.xw.dsp.widget.TipDialogFactory;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeOutBaseActivity extends Activity {
    private static String TAG = "TimeOutBaseActivity";


    /**
     * 记录无操作时间
     */
    private NoTouchCountDownTimer mc;
    /**
     * Built once in initTimeoutManage and reused by every heartbeat update broadcast; its text,
     * buttons and listener are set again on each use.
     */
    private MyPromptDialog netWorkErrorDialog;
    private StopReceiver stopReceiver;
    private NetWorkErrorReceiver netWorkErrorReceiver;
    /**
     * Holds the most recent end-of-training dialog built by stopTrain, so onDestroy can dismiss it
     * if it is still showing.
     */
    private Dialog stopDialog;
    /**
     * Created on the first timeout and reused afterwards, so later timeouts show the same dialog
     * instance again.
     */
    private Dialog timeOutDialog;
    /**
     * 是否是后台退出
     */
    private boolean isHomeBack = false;
    /**
     * Set in onDestroy; once it is true, NetWorkErrorReceiver ignores both actions.
     */
    private boolean acIsDestroy = false;
    /**
     * True while netWorkErrorReceiver is registered. It keeps onResume from registering twice and
     * keeps onStop and onDestroy from unregistering a receiver Android no longer holds, which
     * would throw IllegalArgumentException.
     */
    private boolean mReceiverTag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These objects must exist before the first onResume, which starts the timer and registers
        // the receivers.
        initTimeoutManage();
    }

    /**
     * Creates the timer with 300000 ms in total and a 1000 ms tick, so onFinish fires five minutes
     * after each start(); nothing here starts it yet.
     */
    private void initTimeoutManage() {
        netWorkErrorDialog = new MyPromptDialog(this);
        //第一个参数：总时间，第二个参数：计时间隔
        mc = new NoTouchCountDownTimer(300000, 1000);
        stopReceiver = new StopReceiver();
        netWorkErrorReceiver = new NetWorkErrorReceiver();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After onStop has seen the app go to the background, the timer and receivers are still
        // running, so this resume only resets isHomeBack and later resumes restart them as usual.
        if (!isHomeBack) {
            Log.d(TAG, "onResume不是后台退出");
            //开始无操作计时
            if (mc != null) {
                mc.start();
            }
            // The isRegistered check matters because EventBus throws if the same subscriber is
            // registered a second time.
            if (stopReceiver != null && !EventBus.getDefault().isRegistered(stopReceiver)) {
                EventBus.getDefault().register(stopReceiver);
            }

            if (!mReceiverTag) {
                //注册接收心跳服务的网络异常和下线Action
                IntentFilter filter = new IntentFilter();
                // Both heartbeat actions share one receiver, and onReceive branches on the action
                // string.
                filter.addAction("com.xxx.dsp.service.HeartbeatService.update");
                filter.addAction("com.xxx.dsp.service.HeartbeatService.offline");
                mReceiverTag = true;
                registerReceiver(netWorkErrorReceiver, filter);
            }

        } else {
            isHomeBack = false;
        }


    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onStop() {
        super.onStop();

        // When the stop comes from the app moving to the background, the timer keeps counting and
        // the receivers stay registered, so a timeout or offline broadcast can still end the
        // session; the toast warns about this.
        if (BaseApplication.isBackground) {
            Toast.makeText(this, getString(R.string.app_name) + "正处于后台，请注意培训超时", Toast.LENGTH_SHORT).show();
            isHomeBack = true;
        } else {
            Log.d(TAG, "onStop不是后台退出");
            // Leaving for another screen inside the app suspends timeout tracking entirely, until
            // the next onResume starts the 300000 ms count again.
            if (mc != null)
                mc.cancel();
            if (stopReceiver != null) {
                EventBus.getDefault().unregister(stopReceiver);
            }
            if (netWorkErrorReceiver != null && mReceiverTag) {
                mReceiverTag = false;
                unregisterReceiver(netWorkErrorReceiver);
            }
        }

    }

    /**
     * EventBus subscriber. ThreadMode.MAIN delivers the event on the UI thread, so the handler can
     * build and show dialogs directly. It only receives TimeOutEvent between onResume and onStop
     * or onDestroy.
     */
    private class StopReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void showStopDialog(TimeOutEvent mEvent) {
            Log.e(TAG, "超时弹窗StopReceiver");
            // Ends the session first, then lets the subclass stop its media through the videoPause
            // hook.
            stopTrain(TimeOutBaseActivity.this, "由于您长时间未操作，系统自动结束培训。本次培训学时请到“学车进度”中查询（学时统计更新可能会有半小时延迟）。");
            videoPause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the screen as gone so that NetWorkErrorReceiver drops any later broadcast.
        acIsDestroy = true;
        if (netWorkErrorDialog != null) {
            netWorkErrorDialog.dismiss();
        }
        if (stopDialog != null && stopDialog.isShowing()) {
            stopDialog.dismiss();
        }
        if (timeOutDialog != null && timeOutDialog.isShowing()) {
            timeOutDialog.dismiss();
        }
        if (mc != null) {
            mc.cancel();
        }
        // Unlike onStop, this checks isRegistered, because onStop may already have unregistered
        // the subscriber.
        if (stopReceiver != null && EventBus.getDefault().isRegistered(stopReceiver)) {
            EventBus.getDefault().unregister(stopReceiver);
        }
        if (netWorkErrorReceiver != null && mReceiverTag) {
            mReceiverTag = false;
            unregisterReceiver(netWorkErrorReceiver);
        }

    }

    /**
     * 无操作时间之内计时
     */
    private class NoTouchCountDownTimer extends CountDownTimer {

        //参数依次为总时长，和计时的时间间隔
        public NoTouchCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Log.i(TAG, "无操作计时器开启了");
        }


        /**
         * Runs only when the full count elapses without cancel(). The dialog appears only when
         * ViewUtils.checkActivityDestroy returns false for this screen.
         */
        @Override
        public void onFinish() {
            Log.i(TAG, "无操作计时器到点了");
            // 如果计时器正常结束，则执行超时提示逻辑
            if (!ViewUtils.checkActivityDestroy(TimeOutBaseActivity.this)) {
                showTimeOutDialog();
            }
        }


        /**
         * No per-second work is done; the 1000 ms interval only drives this empty callback.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    private class NetWorkErrorReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Update action: cancels the countdown so no timeout dialog stacks on top. It then
            // shows a single-button dialog whose button opens MainActivity with isTimeOut set to
            // true and finishes this screen.
            if ("com.xxx.dsp.service.HeartbeatService.update".equals(intent.getAction()) && !acIsDestroy) {
                //取消计时器
                if (mc != null) {
                    mc.cancel();
                }
                netWorkErrorDialog.setText("网络繁忙，为准确地计算学时，请在的良好网络环境下学习，谢谢！");
                netWorkErrorDialog.setLeftButtonGone();
                netWorkErrorDialog.setRightButtonText("确定");

                netWorkErrorDialog.setButtonListener(new MyPromptDialog.OnMyButtonListener() {
                    @Override
                    public void onLeftListener(MyPromptDialog myPromptDialog) {

                    }

                    @Override
                    public void onRightListener(MyPromptDialog myPromptDialog) {
                        // No error counter to reset before leaving: the program's StudyHttpHelper
                        // times heartbeat failures from the last good heartbeat.
                        myPromptDialog.cancel();
                        Intent intent = new Intent(TimeOutBaseActivity.this, MainActivity.class);
                        intent.putExtra("isTimeOut", true);
                        startActivity(intent);
                        finish();
                    }
                });

                netWorkErrorDialog.show();
            } else if ("com.xxx.dsp.service.HeartbeatService.offline".equals(intent.getAction()) && !acIsDestroy) {
                // Offline action: ends the session the same way a TimeOutEvent does, but with a
                // different message.
                stopTrain(TimeOutBaseActivity.this, "您的账号已在其他设备上线培训，本次培训结束！");
                videoPause();
            }
        }
    }


    /**
     * 超时弹窗
     */
    private void showTimeOutDialog() {
        // The dialog is built only once; the 60 argument is passed to TipDialogFactory as given.
        if (timeOutDialog == null) {
            timeOutDialog = TipDialogFactory.createTimerTip(this
                    , "为保证学时正常统计，点击确认签到继续学习。"
                    , 60
                    , "确    认"
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming starts the timer again from the full 300000 ms. Until
                            // then no new timeout can fire, because onFinish has already run.
                            dialog.dismiss();
                            if (mc != null) {
                                mc.start();
                            }
                        }
                    });
        }

        timeOutDialog.show();
    }

    /**
     * 关闭智能心跳
     */
    private void stopHeartService() {
        //关闭本次智能心跳
        StudyHttpHelper.getInstance().stopHeartbeatLoop();
    }

    /**
     * Empty hook called after stopTrain; subclasses override it to stop their playback.
     */
    protected void videoPause() {

    }

    /**
     * 结束培训
     */
    private void stopTrain(final Activity activity, String tip) {
        // The heartbeat loop is stopped even when the screen is already destroyed and no dialog is
        // shown.
        stopHeartService();
        if (!ViewUtils.checkActivityDestroy(activity)) {

            // Each call builds a new dialog and replaces stopDialog. Its button opens MainActivity
            // with isTimeOut set to true and finishes this screen.
            stopDialog = TipDialogFactory.createError(activity, tip, "", null, "确    定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("isTimeOut", true);
                    TimeOutBaseActivity.this.startActivity(intent);
                    finish();
                }
            });
            stopDialog.show();

        }
    }

}
