package com.zalvino.student.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.xw.dialog.lib.LoadingDialog;
import com.xw.ext.http.retrofit.api.ProgressCancelListener;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.zalvino.lib.floatwindow.FloatWindowManager;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;

/**
 * Base activity for all screens of this application: owns the one progress dialog that
 * ProgressSubscribers started from it share, and shows the study float window on resume.
 */
public class BaseActivity extends AppCompatActivity implements ProgressSubscriber.ProgressDialogHandle {

    private static final String DEFAULT_LOADING_TEXT = "正在加载";

    /**
     * Shared by all activities: a screen that must not show the float window clears it, the study
     * tab sets it again.
     */
    private static boolean canShowFloatWindow = true;

    private LoadingDialog mProgressDialog;
    private ProgressCancelListener mProgressCancelListener;

    public static void setCanShowFloatWindow(boolean canShow) {
        canShowFloatWindow = canShow;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showOrHideFloatWindow();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * The float window shows only while a study session is timing and this screen allows it.
     */
    protected void showOrHideFloatWindow() {
        if (canShowFloatWindow && StudyHttpHelper.getInstance().isStudying()) {
            FloatWindowManager.showFloatWindow(getApplicationContext());
        } else {
            FloatWindowManager.hideFloatWindow();
        }
    }

    /**
     * Goes back to the main screen, closing every screen above it.
     */
    protected void exitToHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(null);
    }

    @Override
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    /**
     * Does nothing while the dialog is already showing, so the first message stays. Cancelling
     * the dialog (back key) cancels the request that registered the cancel listener.
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mProgressCancelListener != null) {
                        mProgressCancelListener.onCancelProgress();
                    }
                }
            });
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setLoadingText(msg == null ? DEFAULT_LOADING_TEXT : msg);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void setProgressCancelListener(ProgressCancelListener progressCancelListener) {
        mProgressCancelListener = progressCancelListener;
    }
}
