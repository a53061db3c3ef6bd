/*
 * Keeps one shared spinner progress dialog in a static field. Every show call reuses whatever
 * dialog is already open. endProgress dismisses it and clears the field, so the next show call
 * builds a new dialog with that call's context and message. Two variants make the dialog
 * uncancelable and attach a back-key listener 3000 ms later.
 */
package com.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Handler;
import android.view.KeyEvent;

import com.dialog.CustomProgressDialog;

public class ProgressDialogUtil {

	/**
	 * The single shared dialog, where null means none is open; a second show call while it exists
	 * keeps the first call's message and settings.
	 */
	static CustomProgressDialog mProgress;
	
	//弹出进度，是否可返回取消由参数决定
	public static void showProgress(Context ctx,String msg,boolean isInterrupt){
		// Only a newly built dialog takes msg and isInterrupt; when one already exists these
		// arguments are ignored.
		if(mProgress==null){
			mProgress = new CustomProgressDialog(ctx);
			if(msg!=null)
			{mProgress.setMessage(msg);}
			mProgress.setCancelable(isInterrupt);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		
		if(!mProgress.isShowing()){
			mProgress.show();
		}
	}
	// 弹出进度设置不能返回取消，3秒后由传入的按键监听处理返回键
	public static void showProgress(final Context ctx,String msg,final OnKeyListener listener){
		if(mProgress==null){
			mProgress = new CustomProgressDialog(ctx);
			if(msg!=null)
			{mProgress.setMessage(msg);}
			else
			{mProgress.setMessage("正在努力加载中,请稍候...");}
			mProgress.setCancelable(false);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
			// A Handler built this way uses the calling thread's Looper, so the caller needs one.
			// Back presses during the first three seconds never reach the listener.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					// If endProgress ran in the meantime, nothing is attached; if a new dialog was
					// built since, that new dialog gets this listener.
					if (null != mProgress) {
						mProgress.setOnKeyListener(listener);
					}
				}
			}, 3000);
		}
		
		if(!mProgress.isShowing()){
			mProgress.show();
		}
	}
	
	// 弹出进度设置不能返回取消，3秒后点击后退键取消加载
	public static void showProgressIFCancel(final Context ctx, String msg) {
		if (mProgress == null) {
			mProgress = new CustomProgressDialog(ctx);
			if (msg != null) {
				mProgress.setMessage(msg);
			} else {
				mProgress.setMessage("正在努力加载中,请稍候...");
			}
			mProgress.setCancelable(false);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (null != mProgress) {
						mProgress.setOnKeyListener(new OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog, int keyCode,
									KeyEvent event) {
								
								// Only the key release counts, so one back press ends the dialog
								// once rather than on both down and up.
								if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
									// Clears the shared field so the next show builds a new
									// dialog; returning true consumes the key.
									endProgress();
									dialog.dismiss();
									return true;
								}
								return false;
							}
						});
					}
				}

			}, 3000);
		}

		if (!mProgress.isShowing()) {
			mProgress.show();
		}
	}
	
	protected static void show(){
		if(!mProgress.isShowing()){
			mProgress.show();
		}
	}
	
	/**
	 * Does nothing when no dialog is open.
	 */
	public static void endProgress(){
		if(mProgress!=null){
			mProgress.dismiss();
			mProgress = null;
		}
	}
}
