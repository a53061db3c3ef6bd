/*
 * Confirmation dialog for ending the current training session, showing the subject StudyHttpHelper
 * reports as in progress. OK runs the optional listener and then opens CameraActivity, which takes
 * the closing photo when a session is running; close runs its listener and only dismisses. Between
 * onStart and onStop the dialog is registered on the event bus and dismisses itself when the
 * session ends or its heartbeat fails.
 */
package com.zalvino.student.ui.study;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.event.EndStudyEvent;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.StudyHeartbeatFailEvent;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Des: 结束培训
 */

public class EndStudyDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional hooks run before the dialog's own action; a null listener is skipped.
     */
    View.OnClickListener mOnOkClickListener = null;
    View.OnClickListener mOnCloseClickListener = null;

    public EndStudyDialog(@NonNull Context context) {
        super(context, R.style.commonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__dialog_end_study);
        // Taps outside the dialog do not close it, so the user must pick a button.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_subject)).setText(StudyHttpHelper.getInstance().getStudyingSubject().getKeMuName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (mOnOkClickListener != null) {
                    mOnOkClickListener.onClick(v);
                }
                // Opens the camera screen that uploads the end-of-session photo.
                Intent intent = new Intent(getContext(), CameraActivity.class);
                getContext().startActivity(intent);
                dismiss();
                break;
            case R.id.btn_close:
                if (mOnCloseClickListener != null) {
                    mOnCloseClickListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while shown, matched by the unregister in onStop.
        EventManager.register(this);
    }

    @Override
    protected void onStop() {
        EventManager.unregister(this);
        super.onStop();
    }

    public void setOnOkClickListener(View.OnClickListener mOnOkClickListener) {
        this.mOnOkClickListener = mOnOkClickListener;
    }

    public void setOnCloseClickListener(View.OnClickListener mOnCloseClickListener) {
        this.mOnCloseClickListener = mOnCloseClickListener;
    }

    /**
     * MAIN thread mode lets dismiss touch the view even when the event is posted from another
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEndStudyEvent(EndStudyEvent endStudyEvent) {
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStudyHeartbeatFailEvent(StudyHeartbeatFailEvent studyHeartbeatFailEvent) {
        dismiss();
    }
}
