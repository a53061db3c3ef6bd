package com.xw.ext.http.retrofit.api;

import android.content.Context;
import android.util.Log;

import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;

/**
 * 作用：用于订阅调用的时候后，显示一个ProgressDialog, 比如我们调用网络请求中转圈的样子
 * 1、订阅成功调用showProgressDialog
 * 2、订阅完成后(成功或失败) 调用dismissProgressDialog
 * 3、订阅过程中(onNext())取消订阅, 调用onCancelProgress
 */
public abstract class ProgressSubscriber<T> extends ErrorSubscriber<T> implements ProgressCancelListener {
    /**
     * Null unless passed in; showProgressDialog then receives null and the handler picks its own
     * text.
     */
    private String loadHint;
    private ProgressDialogHandle mProgressDialogHandler;
    private boolean mSharedHandler;

    public interface ProgressDialogHandle {
        void showProgressDialog(String msg);

        void showProgressDialog();

        void dismissProgressDialog();

        void setProgressCancelListener(ProgressCancelListener progressCancelListener);
    }

    public ProgressSubscriber(Context context) {
        this(context, null);
    }

    public ProgressSubscriber(Context context, String loadHint) {
        this.loadHint = loadHint;
        // An Activity implementing ProgressDialogHandle owns the dialog and is shared across
        // subscribers, so this subscriber registers as its cancel listener until the next one
        // replaces it.
        if (context instanceof ProgressDialogHandle) {
            mProgressDialogHandler = (ProgressDialogHandle) context;
            mSharedHandler = true;
            Log.d("testCancel", "ProgressSubscriber");
            mProgressDialogHandler.setProgressCancelListener(this);
        } else {
            // Otherwise a private handler is built per subscriber with this as its cancel
            // listener.
            mProgressDialogHandler = new ProgressDialogHandler(context, loadHint, this, false);
        }
    }

    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.showProgressDialog(loadHint);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.dismissProgressDialog();
            Log.d("testCancel", "dismissProgressDialog");
            // A shared handler may by now hold another subscriber's listener, so only a private
            // handler is unregistered here.
            if (!mSharedHandler) {
                mProgressDialogHandler.setProgressCancelListener(null);
            }
        }
    }

    /**
     * 订阅开始时调用
     * 显示ProgressDialog
     */
    @Override
    public void onStart() {
        showProgressDialog();
    }

    /**
     * 完成，隐藏ProgressDialog
     */
    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    /**
     * 对错误进行统一处理
     * 隐藏ProgressDialog
     *
     * @param e 异常
     */
    @Override
    public void onError(Throwable e) {
        // The dialog is dismissed before the error is passed on, so error handling in the
        // superclass runs with no dialog showing.
        dismissProgressDialog();
        e.printStackTrace();
        super.onError(e);
    }

    /**
     * 取消ProgressDialog的时候取消对观察者的订阅
     */
    @Override
    public void onCancelProgress() {
        // Guarded so a second cancel after unsubscribing does nothing to the subscription.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
        Log.d("testCancel", "onCancelProgress");
        // Unlike dismissProgressDialog this has no null check on the handler, but the constructor
        // always sets it.
        mProgressDialogHandler.setProgressCancelListener(null);
    }
}
