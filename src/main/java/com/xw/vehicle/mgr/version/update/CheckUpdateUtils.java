/*
 * Checks a server for a newer app version, offers the update in a prompt dialog, and then reports
 * download, merge and failure progress through a system notification and, for required updates, a
 * progress dialog. checkUpdateVersion builds the request URL from manifest meta-data and the
 * current versionCode. It hands that URL to an UpdateManager together with appUpdateCb, whose
 * methods are the callbacks the manager uses as the check, download and merge go on. myProgress is
 * written by the download callback and read by the handler's 1001 loop, which redraws the progress
 * dialog until the download ends or stopProgressLoop removes it. The Handler binds to the looper
 * of the thread that builds this object.
 */
package com.xw.vehicle.mgr.version.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.entity.UpdateInfo;
import com.util.XLog;

public class CheckUpdateUtils {

	/**
	 * Lets a caller see when a check begins and what it found; onComplete fires before any prompt
	 * dialog is shown.
	 */
	public interface CheckUpdateCallback {
		void onStart();
		void onComplete(boolean hasUpdate,UpdateInfo info);
	}

	public CheckUpdateUtils(Context context){
		this.context  = context;
	}

	private final String TAG = "CheckUpdateUtils";

	private PromptDialog progressDialog;
	private UpdateManager updateMan;
	private Context context;
	/**
	 * The last progress percentage reported by the download, read by the handler to refresh the
	 * dialog text.
	 */
	private int myProgress;

	private boolean showDialog = false;

	private CheckUpdateCallback checkUpdateCallback;

	public UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {
		@Override
		public void checkUpdateError(String msg) {
			XLog.e(TAG, "checkUpdateError");
		}

		@Override
		public void downloadProgressChanged(int progresss) {
			// 更新进度
			String appName = context.getString(R.string.version_update_app_name);

			myProgress = progresss;

			// Throttles notifications to one per second below 100%: a report of 37 arriving 400 ms
			// after the last posted one updates myProgress but posts nothing. Because
			// lastUpdateTime starts at 0, the first report always posts.
			if ((System.currentTimeMillis() - lastUpdateTime) > 1000
					&& progresss < 100) {

				XLog.i(TAG, "downloadProgressChanged progress:" + progresss);
				String text = "更新进度"+ progresss + "%";
				int progress = progresss;

				NotificationManager mNotificationManager =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification.Builder(context)
						.setContentTitle(appName)
						.setContentText(text).setContentIntent(null).build();
				notification.icon = R.mipmap.version_update_app_logo;
				notification.tickerText = appName+"正在自动更新";
				// Every notification here uses id 1, so each one replaces the previous one instead
				// of stacking.
				mNotificationManager.notify(1, notification);

				lastUpdateTime = System.currentTimeMillis();
			}
			else if (progresss >= 100) {

				NotificationManager mNotificationManager =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification.Builder(context)
						.setContentTitle(appName)
						.setContentText("更新文件下载成功，正在 合并处理...")
						.setContentIntent(null)
						.build();
				notification.icon = R.mipmap.version_update_app_logo;
				notification.tickerText = appName+"正在自动更新";
				mNotificationManager.notify(1, notification);
			}
		}

		@Override
		public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
			String appName = context.getString(R.string.version_update_app_name);
			if (sucess) {
				// After a successful download the manager's update step runs, and its result
				// arrives later through mergeCompleted.
				updateMan.update();

				NotificationManager mNotificationManager =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification.Builder(context)
						.setContentTitle(appName)
						.setContentText("更新文件下载成功，正在 合并处理...")
						.setContentIntent(null)
						.build();
				notification.icon = R.mipmap.version_update_app_logo;
				notification.tickerText = appName+"正在自动更新";
				mNotificationManager.notify(1, notification);
			}
			else{
				// A failed download stops the 1001 loop and closes the progress dialog before the
				// toast is shown.
				stopProgressLoop();
				Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void downloadCanceled() {
			XLog.e(TAG, "downloadCanceled");
			stopProgressLoop();
		}



		@SuppressLint("NewApi")
		@Override
		public void checkUpdateCompleted(Boolean hasUpdate, final UpdateInfo info) {
			if (null != checkUpdateCallback) {
				checkUpdateCallback.onComplete(hasUpdate, info);
			}
			XLog.e(TAG, "checkUpdateCompleted");
			// hasUpdate is a Boolean, so it is unboxed here; the check callback above has already
			// been told the result either way.
			if (hasUpdate && (updateMan != null) && (info != null)) {
				PromptDialog promptDialog = new PromptDialog(context, 0);
				promptDialog.setImageViewRes(R.drawable.update_inmessagebox_my);
				if("必须更新".equals(info.getUpdateType())){
					promptDialog.setText("检测到重要版本，请确认更新软件！");
					// For a required update the cancel choice is hidden, so the dialog can only be
					// left by updating.
					promptDialog.setCancelGone();
				}
				else{
					promptDialog.setText("检测到新版本，是否要更新软件?");
				}
				XLog.e(TAG, "检测到新版本，是否要更新软件？");
				promptDialog.setButtonListener(new PromptDialog.OnButtonListener() {
					@Override
					public void onUpdate(PromptDialog dialog) {
						dialog.cancel();
						if("必须更新".equals(info.getUpdateType())){
							// Starts the progress-dialog loop only for required updates; optional
							// ones report progress through the notification alone.
							handler.sendEmptyMessage(1001);
						}
						updateMan.downloadPackage(info.getUrl());
					}
					
					@Override
					public void onClearCache(PromptDialog dialog) {
					}
				});
				promptDialog.show();

			} else {
				XLog.e(TAG, "已经是最新版本");
			}

		}

		// A field of the anonymous callback, so every call to downloadProgressChanged shares the
		// same last-posted time.
		private long lastUpdateTime;

		@Override
		public void checkDBUpdateCompleted(String newUpdateTime) {
			XLog.e(TAG, "checkDBUpdateCompleted");
		}

		@Override
		public void mergeCompleted(Boolean success,String msg) {
			XLog.e(TAG, "mergeCompleted");
			String appName = context.getString(R.string.version_update_app_name);
			if(success){
				String text = "合并成功，正在准备安装...";
				NotificationManager mNotificationManager =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification.Builder(context)
						.setContentTitle(appName)
						.setContentText(text).setContentIntent(null
				).build();
				notification.icon = R.mipmap.version_update_app_logo;
				notification.tickerText = appName+"正在自动更新";
				mNotificationManager.notify(1, notification);
			}
			else{
				NotificationManager mNotificationManager =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification.Builder(context)
						.setContentTitle(appName)
						.setContentText("合并失败").setContentIntent(null
				).build();
				notification.icon = R.mipmap.version_update_app_logo;
				notification.tickerText = appName+"正在自动更新";
				mNotificationManager.notify(1, notification);
			}
		}

	};

	public void checkUpdateVersion() {
		try {
			updateMan = new UpdateManager(context, appUpdateCb);
			if (context != null) {
				if (null != checkUpdateCallback) {
					checkUpdateCallback.onStart();
				}
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				// With UPDATE_URL "u?a=1", UPDATE_TYPE "2" and versionCode 15, the request becomes
				// "u?a=1&Type=2&VersionCode=15".
				String updateUrl = appInfo.metaData.getString("UPDATE_URL") + "&Type=" + appInfo.metaData.getString("UPDATE_TYPE") + "&VersionCode="
						+ context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				updateMan.checkUpdate(updateUrl);
			}
		} catch (Exception e) {
			// Any failure here, such as a null meta-data bundle or a failed package lookup, is
			// caught and printed. The caller gets no error, and checkUpdateCallback.onComplete is
			// not called.
			e.printStackTrace();
		}
	}

	public static PackageInfo getPackageInfo(Context ctx) {
		PackageInfo pinfo = null;
		try {
			pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Callers never get null: a failed lookup yields an empty PackageInfo whose fields hold
		// their defaults.
		if (null == pinfo) {
			pinfo = new PackageInfo();
		}
		return pinfo;
	}



	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// The progress dialog is created once with its buttons hidden and is reused by
				// later 1001 messages.
				if(progressDialog==null){
					progressDialog= new PromptDialog(context, 0);
					progressDialog.setImageViewRes(R.drawable.update_inmessagebox_my);
					progressDialog.setBtnGone();
					progressDialog.show();
				}
				if(myProgress<100){
					progressDialog.setText(context.getString(R.string.version_update_app_name)+"正在自动更新，请稍等\n更新进度 "+myProgress+" %");
					// Reschedules itself every 800 ms while below 100. At 100 or above it stops
					// rescheduling and shows the merge text, leaving the dialog open.
					handler.sendEmptyMessageDelayed(1001, 800);
				}
				else if(myProgress>=100){
					progressDialog.setText("更新文件下载成功，正在 合并处理...");
				}
				break;

			default:
				break;
			}
		}
	};

	private void stopProgressLoop() {
		// Removing pending 1001 messages before clearing progressDialog keeps the loop from
		// recreating the dialog on its next run.
		handler.removeMessages(1001);
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public CheckUpdateCallback getCheckUpdateCallback() {
		return checkUpdateCallback;
	}

	/**
	 * Returns this, so the callback can be set and checkUpdateVersion called in one chain.
	 */
	public CheckUpdateUtils setCheckUpdateCallback(CheckUpdateCallback checkUpdateCallback) {
		this.checkUpdateCallback = checkUpdateCallback;
		return this;
	}
}
