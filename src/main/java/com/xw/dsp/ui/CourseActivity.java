/*
 * Runs a driving-subject theory training screen that keeps a study session alive and ends it when
 * the session times out, the network fails or the account goes online elsewhere. onCreate reads
 * the subject name and heartbeat token from the intent, starts HeartbeatService, and shows either
 * a list of practice entries (subjects one and four) or two tappable tiles (subjects two and
 * three). A five-minute CountDownTimer, the EventBus StopReceiver and the heartbeat broadcast
 * receiver are switched on in onResume and off in onStop, unless the app went to the background.
 * onDestroy releases them all and closes any open dialogs. Ending training from the quit dialog
 * goes through StudyHttpHelper.finishStudy, and a result code of 3 closes the screen.
 */
package com.xw.dsp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.dsp.BaseApplication;
import com.xw.dsp.adapter.TheoryAdapter;
import com.xw.dsp.event.TimeOutEvent;
import com.xw.dsp.module.CourseInfo;
import com.xw.dsp.module.CourseInfoWC;
import com.xw.dsp.service.HeartbeatService;
import com.xw.dsp.ui.theory.StudyHttpHelper;
import com.xw.dsp.utils.ViewUtils;
import com.xw.dsp.widget.MyPromptDialog;
import com.xw.dsp.widget.TipDialogFactory;
import com.zalvino.student.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 科目理论培训界面
 * 科目二和科目三都是视频和理论
 */
public class CourseActivity extends Activity implements View.OnClickListener{

    private ListView course_listView;
    private TextView top_text_name;
    private LinearLayout layout2;
    private TextView tv_exam_read;
    private TextView tv_video_study;
    private ImageButton back;
    private ImageButton search;
    private TextView leftText;
    private TextView bar_txt;
    private TextView barname;
    private Dialog quitDialog;
    private Dialog timeOutDialog;
    private Dialog stopDialog;//结束培训弹框，销毁时需关闭
    /**
     * The default is replaced in initData by the "subject" extra of the launching intent.
     */
    private String courseName = "科目一";
    private String subjCode;
    private NetWorkErrorReceiver netWorkErrorReceiver;//接收心跳服务的网络错误弹框
    private MyPromptDialog netWorkErrorDialog;
    /**
     * Passed both to HeartbeatService when it starts and to StudyHttpHelper.finishStudy when the
     * learner ends training.
     */
    private String heartTokenId;
    private final String TAG="CourseActivity";

    /**
     * Five-minute timer started in onResume and restarted when the timeout prompt is confirmed. It
     * is cancelled in onStop (foreground case), in onDestroy and when a heartbeat update broadcast
     * arrives.
     */
    private MyCountDownTimer mc;

    private boolean isTimeOut = false;//是否已经超时退出培训

    /**
     * True when onStop ran while the whole app was in the background, so teardown was skipped. The
     * next onResume then leaves the still-running timer and receivers alone instead of restarting
     * them.
     */
    private boolean isHomeBack = false;
    private StopReceiver stopReceiver;
    /**
     * Handed to StudyHttpHelper.finishStudy; onActivityResult finishes the screen only for this
     * request code together with result code 3.
     */
    private static final int REQUEST_CODE = 101;

    private boolean acIsDestroy = false; //activity是否被销毁了
    /**
     * Guards registerReceiver and unregisterReceiver so each runs once per registration, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean mReceiverTag = false;   //广播接收者标识, 标识广播是否注册

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //收到超时标识时结束当前界面
        setIntent(intent);
        // setIntent makes later getIntent calls see the new extras. isTimeOut is overwritten here,
        // so a new intent without the extra resets it to false.
        isTimeOut = intent.getBooleanExtra("isTimeOut", false);
        if (isTimeOut) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        // initData must run before initViews because initViews reads courseName. It also creates
        // the receivers that onResume registers.
        initData();
        initViews();
        initListener();

    }

    private void initData() {
        courseName=getIntent().getStringExtra("subject");
        heartTokenId=getIntent().getStringExtra("heartTokenId");
        // Only the four known subject names set subjCode; any other value leaves it null.
        if ("科目一".equals(courseName)){
            subjCode="4211000000";
        }else if("科目四".equals(courseName)){
            subjCode="4214000000";
        }
        else if("科目二".equals(courseName)){
            subjCode="3212000000";
        }
        else if("科目三".equals(courseName)){
            subjCode="3213000000";
        }

        //开启发送心跳的服务
        Intent intent =new Intent(this, HeartbeatService.class);
        intent.putExtra("heartTokenId",heartTokenId);
        // The action tells the service to start sending heartbeats; stopHeartService sends the
        // matching ".stop" action to the same service.
        intent.setAction("com.xxx.dsp.service.HeartbeatService.start");
        startService(intent);

        // 300000 ms is five minutes, ticking every 1000 ms. onTick does nothing, so only onFinish
        // matters. The timer is created here but not started until onResume.
        mc = new MyCountDownTimer(300000L, 1000);
        //创建学时超时和网络错误的接收者
        stopReceiver = new StopReceiver();
        netWorkErrorReceiver=new NetWorkErrorReceiver();
    }

    private void initViews() {
        // Created before onResume registers the receiver that fills in and shows this dialog.
        netWorkErrorDialog=new MyPromptDialog(this);
        course_listView= (ListView) findViewById(R.id.course_list);
        layout2= (LinearLayout) findViewById(R.id.layout2);
        top_text_name= (TextView)findViewById(R.id.top_text_name);
        tv_exam_read= (TextView) findViewById(R.id.tv_exam_read);
        tv_video_study= (TextView) findViewById(R.id.tv_video_study);

        back= (ImageButton)findViewById(R.id.back);
        // The header hides back and search and shows the subject name on the left. The right-hand
        // "结束培训" text opens the quit dialog through onClick.
        back.setVisibility(View.GONE);
        search= (ImageButton)findViewById(R.id.search);
        search.setVisibility(View.GONE);
        leftText= (TextView)findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        barname= (TextView)findViewById(R.id.barname);
        barname.setVisibility(View.GONE);
        bar_txt= (TextView)findViewById(R.id.bar_txt);
        bar_txt.setVisibility(View.VISIBLE);

        leftText.setText(courseName);//设置科目
        bar_txt.setText("结束培训");
        // Subjects two and three use the two tiles with the press effect; every other subject uses
        // the list view.
        if ("科目二".equals(courseName)||"科目三".equals(courseName)){
            course_listView.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
            setClickZoomEffect(tv_exam_read);
            setClickZoomEffect(tv_video_study);
        }else {
            course_listView.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
        }

        // Subjects two and three only get a heading; subjects one and four build the list adapter
        // through refreshView.
        switch (courseName){
            case "科目一":
                refreshView("科目一");
                break;
            case "科目二":
                top_text_name.setText("科目二在线理论培训");
                break;
            case "科目三":
                top_text_name.setText("科目三在线理论培训");
                break;
            case "科目四":
                refreshView("科目四");
                break;
        }
    }

    private void initListener() {
        bar_txt.setOnClickListener(this);
    }

    /**
     * The touch listener stands in for a click handler. It shrinks the view to 0.85 on press and
     * to 0.92 once the finger leaves its bounds, which also marks the gesture cancelled. On
     * release it restores 1.0 and opens a page only if the gesture was not cancelled. Returning
     * true consumes every event, so no click listener on the view would fire.
     */
    public void setClickZoomEffect(View view){
        if (view!=null){
            view.setOnTouchListener(new View.OnTouchListener() {
                // Filled once from the view's drawing rect on the first move and reused for later
                // moves. Event x/y are view-local coordinates, so they can be compared against it
                // directly.
                Rect rect = new Rect();
                boolean cancelled;
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            scaleTo(v, 0.85f);
                            Log.d("hyw", "action_down");
                            break;
                        case MotionEvent.ACTION_MOVE:
                            Log.d("hyw", "ACTION_MOVE");
                            if (rect.isEmpty())
                                v.getDrawingRect(rect);
                            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                                scaleTo(v, 0.92f);
                                cancelled = true;
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            Log.d("hyw", "ACTION_CANCEL");
                            // If the finger had already left the view, this only clears the flag
                            // for the next gesture without rescaling; otherwise it restores full
                            // size.
                            if (cancelled)
                                cancelled = false;
                            else
                                scaleTo(v, 1.0f);
                            break;
                        // The target page opens on ACTION_UP only when the finger did not move out
                        // of the view first.
                        case MotionEvent.ACTION_UP:
                            Log.d("hyw", "ACTION_UP");
                            scaleTo(v, 1.0f);
                            if (cancelled) {
                                cancelled = false;
                                break;
                            }
                            // view is the captured parameter, the same view as v. Its id picks
                            // ActivityExamRead or VideoListActivity, and both receive courseName
                            // as the "subject" extra.
                            switch (view.getId()){
                                case R.id.tv_exam_read:
                                    Intent intent1=new Intent(CourseActivity.this,ActivityExamRead.class);
                                    intent1.putExtra("subject",courseName);
                                    startActivity(intent1);
                                    break;
                                case R.id.tv_video_study:
                                    Intent intent2=new Intent(CourseActivity.this,VideoListActivity.class);
                                    intent2.putExtra("subject",courseName);
                                    startActivity(intent2);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
    }}

    /** view尺寸缩放效果
     * @param v
     * @param newScale
     * */
    public void scaleTo(View v, float newScale) {
        // From API 11 the scale properties are used; they change drawing only, not layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setScaleX(newScale);
            v.setScaleY(newScale);
        } else {
            // Below API 11, the size is rebuilt from the layout params divided by the previous
            // scale kept in the Integer.MIN_VALUE tag. For example, width 200 with old scale 1.0
            // and new scale 0.85 gives 170.
            float oldScale = v.getTag(Integer.MIN_VALUE) != null ? (Float) v
                    .getTag(Integer.MIN_VALUE) : 1.0f;
            ViewGroup.LayoutParams p = v.getLayoutParams();
            p.width = (int) (p.width / oldScale * newScale);
            p.height = (int) (p.height / oldScale * newScale);
        }
    }

    /**
     * Receives the subject name, such as "科目一", and builds two sections: four practice entries
     * under "科目一在线理论培训" and one self-assessment entry under "科目一自主测评". The adapter gets the same
     * name string.
     */
    private void refreshView(String subjCode) {
        ArrayList<CourseInfoWC> data =new ArrayList<>();

        ArrayList<CourseInfo> infos = new ArrayList<>();
        infos.add(new CourseInfo(R.drawable.lilun_icon_zhangjie, "章节练习"));
        infos.add(new CourseInfo(R.drawable.lilun_icon_cuoti, "错题练习"));
        infos.add(new CourseInfo(R.drawable.lilun_icon_quanzhen, "全真模拟"));
        infos.add(new CourseInfo(R.drawable.lilun_icon_shipin, "视频学习"));
        CourseInfoWC courseInfoWC = new CourseInfoWC(subjCode+"在线理论培训", infos);

        ArrayList<CourseInfo> infos1 = new ArrayList<>();
        infos1.add(new CourseInfo(R.drawable.lilun_icon_zizhu, "自主测评"));

        CourseInfoWC courseInfoWC1 = new CourseInfoWC(subjCode+"自主测评", infos1);

        data.add(courseInfoWC);
        data.add(courseInfoWC1);

        TheoryAdapter theoryAdapter = new TheoryAdapter(subjCode, this, data);
        course_listView.setAdapter(theoryAdapter);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Skipped after a background stop, because the timer kept counting then.
        // CountDownTimer.start would otherwise reset the countdown to the full five minutes.
        if (!isHomeBack) {
            Log.d(TAG,"onResume不是后台退出");
            if (mc != null) {
                mc.start();//学时计时器启动
            }

            // The isRegistered check is needed because EventBus throws if the same subscriber is
            // registered twice.
            if (stopReceiver != null && !EventBus.getDefault().isRegistered(stopReceiver)) {
                EventBus.getDefault().register(stopReceiver);
            }

            if(!mReceiverTag) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.xxx.dsp.service.HeartbeatService.update");
                filter.addAction("com.xxx.dsp.service.HeartbeatService.offline");
                mReceiverTag = true;
                registerReceiver(netWorkErrorReceiver, filter);
            }
        }
        // Reset here so the next onStop decides afresh whether this is a background stop.
        isHomeBack = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the whole app is backgrounded, the timer and listeners keep running so a timeout
        // can still fire; the toast warns about this.
        if (BaseApplication.isBackground) {
            Toast.makeText(this, getString(R.string.app_name) + "正处于后台，请注意培训超时", Toast.LENGTH_SHORT).show();
            isHomeBack = true;
        } else {
            Log.d(TAG,"onStop不是后台退出");
            //学时计时器终止
            if (mc != null) {
                // When another screen of the app covers this one, such as the exam or video page,
                // the timer and listeners stop. onResume then restarts the timer from the full
                // five minutes.
                mc.cancel();
            }
            if(stopReceiver!=null){
                EventBus.getDefault().unregister(stopReceiver);
            }
            //心跳弹框广播解注册
            if(netWorkErrorReceiver!=null){
                if (mReceiverTag) {
                    mReceiverTag = false;
                    unregisterReceiver(netWorkErrorReceiver);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read by NetWorkErrorReceiver so no dialog is built for a destroyed activity.
        acIsDestroy = true; //已销毁,不再弹出本页相关的弹框
        if (mc != null) {
            mc.cancel();
        }
        if (stopReceiver != null && EventBus.getDefault().isRegistered(stopReceiver)) {
            EventBus.getDefault().unregister(stopReceiver);
        }
        if (netWorkErrorReceiver != null && mReceiverTag) {
            mReceiverTag = false;
            unregisterReceiver(netWorkErrorReceiver);
        }

        // When isTimeOut was set through stopTrain, the stop intent has already been sent there.
        if (!isTimeOut) { //超时退出时不再停止心跳服务
            Log.e(TAG,"停止心跳");
            //停止服务
           stopHeartService();
        }

        // Dialogs still attached to a destroyed activity would leak their window, so all three are
        // closed here.
        if (netWorkErrorDialog != null) {
            netWorkErrorDialog.dismiss();
        }
        if (stopDialog != null && stopDialog.isShowing()) {
            stopDialog.dismiss();
        }
        if (timeOutDialog != null && timeOutDialog.isShowing()) {
            timeOutDialog.dismiss();
        }
    }

    /**
     * Stopping is requested through startService with a stop action, and the service handles that
     * action itself.
     */
    private void stopHeartService(){
        Intent intentService = new Intent(this, HeartbeatService.class);
        intentService.setAction("com.xxx.dsp.service.HeartbeatService.stop");
        startService(intentService);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_txt://结束培训
                showQuitDialog();
                break;
        }
    }

    //返回键弹出结束培训确认框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is consumed here, so it only shows the dialog and takes no default back
        // action.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 显示确认退出对话框
     */
    private void showQuitDialog() {
        // Built once and reused on later back presses or "结束培训" taps.
        if (quitDialog == null) {
            quitDialog = TipDialogFactory.createQuit(
                    this,
                    "您即将结束当前的培训，请问是否确定结束？",
                    "确定结束",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // 关闭对话框，结束培训
                            dialog.dismiss();
                            // finishStudy receives this activity and REQUEST_CODE;
                            // onActivityResult closes the screen when it reports result code 3.
                            StudyHttpHelper.finishStudy(CourseActivity.this, REQUEST_CODE, courseName ,heartTokenId);

                        }
                    },
                    "继续培训",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // 关闭对话框，继续培训
                            dialog.dismiss();
                        }
                    });
        }
        quitDialog.show();
    }

    /**
     * 学时计时：五分钟倒计时结束后弹出超时提醒对话框
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Log.i(TAG,"五分钟超时计时器开启");
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            Log.i(TAG,"超时了");
            // 五分钟学时超时，弹出对话框
            if(!ViewUtils.checkActivityDestroy(CourseActivity.this))
            showTimeOutDialog();
        }
    }

    /**
     * 显示超时提醒对话框
     */
    private void showTimeOutDialog() {
        // Created once; confirming dismisses it and starts mc again, giving another full five
        // minutes.
        if (timeOutDialog == null) {
            timeOutDialog = TipDialogFactory.createTimerTip(
                    this,
                    "为保证学时正常统计，点击确认签到继续学习。",
                    60,
                    "确   认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 关闭对话框，重新开始计时
                            dialog.dismiss();
                            if (mc != null) {
                                mc.start();
                            }
                        }
                    });
        }
        timeOutDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == 3) {
            finish();
        }
    }


    /**
     * 注册广播接收者
     * 动态注册广播接收者 , 用来接收服务发送的消息
     */
    private class NetWorkErrorReceiver extends BroadcastReceiver {
        @Override
            public void onReceive(Context context, Intent intent) {
                // An update broadcast reports a heartbeat network error. The timer is cancelled
                // first so the timeout prompt cannot appear on top of this dialog.
                if ("com.xxx.dsp.service.HeartbeatService.update".equals(intent.getAction())) {
                    if (!acIsDestroy) {
                        if (mc!=null) {
                            mc.cancel();
                        }
                        netWorkErrorDialog.setText("网络繁忙，为准确地计算学时，请在的良好网络环境下学习，谢谢！");
                        // With the left button hidden, "确定" is the only choice, and it leaves the
                        // screen.
                        netWorkErrorDialog.setLeftButtonGone();
                        netWorkErrorDialog.setRightButtonText("确定");
                        netWorkErrorDialog.setButtonListener(new
                                                                     MyPromptDialog.OnMyButtonListener() {

                                                                         @Override
                                                                         public void onLeftListener(MyPromptDialog dialog) {
                                                                         }

                                                                         @Override
                                                                         public void onRightListener(MyPromptDialog dialog) {
                                                                             // Clears the service's static error counter before
                                                                             // the screen closes.
                                                                             HeartbeatService.errorNum = 0;
                                                                             dialog.cancel();
                                                                             finish();
                                                                         }
                                                                     });
                        netWorkErrorDialog.show();

                    }

                } else if ("com.xxx.dsp.service.HeartbeatService.offline".equals(intent.getAction())) {
                    if (!acIsDestroy) {
                        stopTrain(CourseActivity.this, "您的账号已在其他设备上线培训，本次培训结束！");
                    }
                }
            }

    }

    /**
     * 作用：账号在其他设备上线或培训超时时结束培训，弹框提醒后退出该界面
     * @param activity
     * @param msg
     */
    private void stopTrain(Activity activity,String msg) {
        //关闭心跳服务
        stopHeartService();
        // The heartbeat stop is sent before this check, so it happens even when no dialog can be
        // shown.
        if(!ViewUtils.checkActivityDestroy(activity)) {
            stopDialog = TipDialogFactory.createError(activity,
                    msg, "", null, "确    定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Setting isTimeOut keeps onDestroy from sending a second stop to the
                            // heartbeat service.
                            isTimeOut = true;
                            finish();
                        }
                    });
            stopDialog.show();
        }
    }

    /**
     * 通过EventBus方式
     * 处理弹框
     */
    private class StopReceiver{
        /**
         * ThreadMode.MAIN delivers TimeOutEvent on the UI thread, whichever thread posted it, so
         * the dialog can be created here. The subscriber is registered in onResume and removed in
         * onStop (foreground case) or onDestroy.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void showStopDialog(TimeOutEvent timeOutEvent){
            Log.e(TAG,"超时弹窗StopReceiver");
            stopTrain(CourseActivity.this,"由于您长时间未操作，系统自动结束培训。本次培训学时请到“学车进度”中查询（学时统计更新可能会有半小时延迟）。");
        }
    }

}
