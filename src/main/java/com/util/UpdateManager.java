/*
 * Checks a server for a newer build of this app, downloads a full APK or a patch to external
 * storage, and installs it after SHA-1 checks. checkUpdate and downloadPackage run on background
 * threads. They report through broadcasts and through updateHandler, which maps message codes to
 * UpdateCallback calls using the fields info, progress and hasNewVersion that those threads write.
 * checkUpdate must have filled info before downloadPackage, update or the getters run, because
 * they all read it. For a patch, update merges a fresh copy of the installed APK with the
 * downloaded patch and verifies the result before starting the installer.
 */
package com.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.entity.UpdateInfo;
import com.google.gson.Gson;
import com.xw.lib.install.ApkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class UpdateManager {
	protected static final String TAG = "UpdateManager";
	private Context ctx;
	private String curVersion;
	public final static String UPDATEMANAGER = "UPDATEMANAGER";
	/**
	 * Values sent under the "TYPE" extra of the UPDATEMANAGER broadcasts from checkUpdate.
	 */
	public final static int FOUNDNEWVERSION = 666; // 有新版本
	public final static int NO_NEWVERSION = 777; //无新版本可用
	public final static int CHECKUPDATE_FAIL = 888; //检测更新失败
	
	/**
	 * Message codes for updateHandler, each mapped to one callback method in handleMessage.
	 */
	public static final int UPDATE_DB_CHECK_COMPLETED = 0; // 数据库更新检查完成
	public static final int UPDATE_CHECK_COMPLETED = 1; // 安装包更新检查完成
	public static final int UPDATE_DOWNLOADING = 2; // 更新下载中
	public static final int UPDATE_DOWNLOAD_ERROR = 3; // 安装包下载失败
	public static final int UPDATE_DOWNLOAD_COMPLETED = 4; // 安装包下载完成
	public static final int UPDATE_DOWNLOAD_CANCELED = 5; // 下载已取消
	public static final int MERGE_FILE_ERROR = 6; // 安装包合并失败
	public static final int UPDATE_CHECK_ERROR = 7; // 安装包检测失败
	/**
	 * Written by cancelDownload from another thread and polled by the download loop after each
	 * chunk; volatile makes that write visible to the loop.
	 */
	private volatile Boolean canceled;
	/**
	 * Written by the download thread and read when the handler processes UPDATE_DOWNLOADING, so
	 * the callback sees the latest value rather than the value when the message was sent.
	 */
	private int progress;
	private String updateInfo; // 更新信息
	private UpdateCallback callback;
	private Boolean hasNewVersion;
	
	private String sdcardPath;
	private String oldPathString; //旧包路径
	private String newPathString; //新包路径
	private String patchPathString; //增量包路径
	private String newUpdateTime; //数据库更新时间
	private String packageNameString;//应用包名
	/**
	 * Parsed server reply from checkUpdate; null until a check gets a usable 200 response.
	 */
	private UpdateInfo info;

	public UpdateManager(Context context, UpdateCallback updateCallback) {
		ctx = context;
		callback = updateCallback;
		canceled = false;
		getCurVersion();
		// Ends with a slash so that file names can be appended directly.
		sdcardPath = Environment.getExternalStorageDirectory()+"/";
		packageNameString = App.getPackageName(context);
		XLog.i(TAG, "sdcard路径："+sdcardPath);
		XLog.i(TAG, "包名："+packageNameString);
	}

	// 获取新版名称
	public String getNewVersionName() {
		return info.getVersionName();
	}

	// 更新信息
	public String getUpdateInfo() {
		return updateInfo;
	}

	// 描述信息
	public String getUpdateMessage() {
		return info.getUpdateContent();
	}

	// 获取下载的地址
	public String getDownloadUrl() {
		return info.getUrl();
	}

	// 获取当前的版本
	private void getCurVersion() {
		curVersion = App.getVersionName(ctx);
	}
	
	// 检查更新
	public void checkUpdate(final String url) {
		hasNewVersion = false;
		new Thread() {
			private String oldSHA1String;
			@Override
			public void run() {
				Log.i("out",">>>>>>>>>>>>>>>>>>>>>>>>>>>getServerVerCode() ");
				super.run();
				// 安装包监测
	             //获取安装包路径
	            try {
					// The installed APK is copied to external storage, hashed and deleted again;
					// only its SHA-1 is kept.
					File file = new File(ctx.getPackageManager().getApplicationInfo(packageNameString, 0).sourceDir);
					oldPathString = sdcardPath + file.getName();
					XLog.i(TAG, oldPathString);
					ApkHelper.copyFile(file.getPath(), oldPathString);
					oldSHA1String = SHA1Util.sumFile(oldPathString);
					deleteFile(new File(oldPathString));
			      } catch (Exception e) {
					// Any failure sends an empty hash instead of aborting the check.
					oldSHA1String = "";
				}
				
				try {
					HttpClient httpClient = new DefaultHttpClient();
					// For example, "check?app=x" becomes "check?app=x&oldSHA1=" followed by the
					// hex hash.
					String urlOKPlus = url+"&oldSHA1=" + oldSHA1String;
					HttpGet httpGet = new HttpGet(urlOKPlus);
					// 接收服务器超时时间和传输超时时间
					httpClient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
					httpClient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 10000);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					String result = EntityUtils.toString(httpResponse.getEntity());
					if (statusCode == HttpStatus.SC_OK) {
						// A null body or the no-result marker counts as a failed check.
						if ((result != null) && !result.equals("查无结果")) {
							Gson gson = new Gson();
							info = gson.fromJson(result, UpdateInfo.class);
							if (info == null) {
								hasNewVersion = false;
								Intent mIntent = new Intent(UPDATEMANAGER);
								mIntent.putExtra("TYPE", CHECKUPDATE_FAIL);
								ctx.sendBroadcast(mIntent);
							}else {
								// Any type other than the no-update value, whether full or
								// incremental, counts as a new version.
								if (info.getUpdateType().equals("无需更新")) {
									hasNewVersion = false;
									Intent mIntent = new Intent(UPDATEMANAGER);
									mIntent.putExtra("TYPE", NO_NEWVERSION);
									mIntent.putExtra("UpdateInfo", info);
									ctx.sendBroadcast(mIntent);
								}else {
									hasNewVersion = true;
									Intent mIntent = new Intent(UPDATEMANAGER);
									mIntent.putExtra("TYPE", FOUNDNEWVERSION);
									mIntent.putExtra("UpdateInfo", info);
									ctx.sendBroadcast(mIntent);
								}
							}
						} else {
							hasNewVersion = false;
							Intent mIntent = new Intent(UPDATEMANAGER);
							mIntent.putExtra("TYPE", CHECKUPDATE_FAIL);
							ctx.sendBroadcast(mIntent);
						}
						
						// Every 200 response leads to checkUpdateCompleted as well as the
						// broadcast; non-200 responses and exceptions go only to checkUpdateError,
						// with no broadcast.
						updateHandler.sendEmptyMessage(UPDATE_CHECK_COMPLETED);
					} else if (statusCode == 404) {
						System.out.println("404:不存在此服务,请检查服务器地址配置");
						updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_CHECK_ERROR, "404:不存在此服务,请检查服务器地址配置"));
					} else {
						System.out.println("服务出错" + statusCode);
						updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_CHECK_ERROR, "服务出错" + statusCode));
					}
				} catch (SocketTimeoutException e) {
					System.out.println("连接错误:未能连接到服务器!ClientProtocolException:"+ e.toString());
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_CHECK_ERROR,"连接错误:未能连接到服务器!ClientProtocolException:"+ e.toString()));
				} catch (IOException e) {
					System.out.println("ClientProtocolException:" + e.toString());
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_CHECK_ERROR,"ClientProtocolException:" + e.toString()));
				} catch (Exception e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_CHECK_ERROR, e.toString()));
				}
			}
		}.start();
	}
	
	// 获取当前版本号
	public String getCurrentVersion() {
		PackageInfo info;
		try {
			info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// On lookup failure the caller gets the four-letter text "null", not a null reference.
			return "null";
		}
	}

	// 安装更新包（完整包直接安装，增量包先合并校验）
	public void update() {
		try {
			// Shows Toasts and starts an activity, so call it on a thread with a Looper, normally
			// the UI thread.
			if (info.getUpdateType().equals("完整更新")) {
				File apkFile = new File(Environment.getExternalStorageDirectory(), info.getName());
				// A full package is installed only when the downloaded file's hash equals newSHA;
				// otherwise the file is deleted and MERGE_FILE_ERROR is reported.
				if (apkFile.exists() && SHA1Util.sumFile(apkFile.getAbsolutePath()).equals(info.getNewSHA())) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
					ctx.startActivity(intent);
				} else {
					Toast.makeText(ctx, "SHA1不匹配,安装包下载失败", 200).show();
					deleteFile(apkFile);
					updateHandler.sendMessage(updateHandler.obtainMessage(MERGE_FILE_ERROR,"SHA1不匹配,安装包下载失败"));
				}
			}else if (info.getUpdateType().equals("增量更新")) {
				newPathString = sdcardPath+info.getName();//新包
				// Every "apk" substring is replaced: "app-2.apk" gives "app-2.patch", and
				// "apkdemo.apk" gives "patchdemo.patch", matching the name downloadPackage saved
				// under.
				patchPathString = sdcardPath+info.getName().replace("apk", "patch");//增量包
				XLog.i(TAG, newPathString+"\n"+patchPathString);
				//获取安装包路径
				File file = new File(ctx.getPackageManager().getApplicationInfo(packageNameString, 0).sourceDir);
				oldPathString = sdcardPath + file.getName();
				XLog.i(TAG, oldPathString);
				// A fresh copy of the installed APK serves as the merge base; it is deleted after
				// a successful check and on both hash-failure paths.
				ApkHelper.copyFile(file.getPath(), oldPathString);
				// The patch is checked against increaseSHA before merging, and the merged output
				// against newSHA before installing.
				if (SHA1Util.sumFile(patchPathString).equals(info.getIncreaseSHA())) {
					Toast.makeText(ctx, "增量包下载成功，开始合并", 200).show();
					PatchUtils.patch(oldPathString, newPathString, patchPathString);
					Toast.makeText(ctx, "完成合并，接着检测更新包完整性", 200).show();
					if (SHA1Util.sumFile(newPathString).equals(info.getNewSHA())) {
						deleteFile(new File(oldPathString));
						Toast.makeText(ctx, "安装包完好，开始安装", 200).show();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// This is the same file as newPathString, because sdcardPath is the
						// external storage directory plus a slash.
						intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), info.getName())),"application/vnd.android.package-archive");
						ctx.startActivity(intent);
					} else {
						Toast.makeText(ctx, "合并后,SHA1不匹配,安装包合并失败", 200).show();
						deleteFile(new File(newPathString));
						deleteFile(new File(oldPathString));
						deleteFile(new File(patchPathString));
						updateHandler.sendMessage(updateHandler.obtainMessage(MERGE_FILE_ERROR,"合并后,SHA1不匹配,安装包合并失败"));
					}
				} else {
					Toast.makeText(ctx, "SHA1不匹配,增量包下载失败", 200).show();
					deleteFile(new File(oldPathString));
					deleteFile(new File(patchPathString));
					updateHandler.sendMessage(updateHandler.obtainMessage(MERGE_FILE_ERROR,"SHA1不匹配,增量包下载失败"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		    XLog.i(TAG, e.getMessage());
		    // Path fields persist across calls, so files named by an earlier call's paths are
		    // deleted too.
		    if (newPathString != null) deleteFile(new File(newPathString));
		    if (oldPathString != null) deleteFile(new File(oldPathString));
		    if (patchPathString != null) deleteFile(new File(patchPathString));
			updateHandler.sendMessage(updateHandler.obtainMessage(MERGE_FILE_ERROR, "安装包安装失败"));
		}
	}

    /**
     * 删除文件
     */
    public void deleteFile(File file){
        if (file.exists()) {
            XLog.i(TAG, "文件"+file.getAbsolutePath()+"存在！");
                if(file.isFile()){
                    boolean bool = file.delete();
                    XLog.i(TAG, "文件"+file.getAbsolutePath()+"删除结果为"+bool);
                }else if(file.isDirectory()){
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(files[i]);
                    }
                }
        }else {
            XLog.i(TAG, "文件"+file.getAbsolutePath()+"不存在！");
        }
    }
	
	// 下载apk
	public void downloadPackage(final String downloadUrl) {
		// Reset so that an earlier cancel does not stop this download.
		canceled = false;
		new Thread() {
			public void run() {
				try {
					boolean needDownload = true;
					String filePath;
					File apkfile;
					// An existing file whose hash already matches is kept and the network is
					// skipped; a mismatched or partial file is deleted first.
					if (info.getUpdateType().equals("增量更新")) {
						filePath = info.getName().replace("apk", "patch");
						apkfile = new File(Environment
								.getExternalStorageDirectory(), filePath);
						if (!apkfile.exists()
								|| !SHA1Util.sumFile(apkfile.getAbsolutePath()).equals(info.getIncreaseSHA())) {
							deleteFile(apkfile);
						}else {
							needDownload = false;
						}
					} else {
						filePath = info.getName();
						apkfile = new File(Environment
								.getExternalStorageDirectory(), filePath);
						if (!apkfile.exists()
								|| !SHA1Util.sumFile(apkfile.getAbsolutePath()).equals(info.getNewSHA())) {
							deleteFile(apkfile);
						}else {
						    needDownload = false;
					    }
					}
					
					if (needDownload) {
						URL url = new URL(downloadUrl);
						System.out.println("url=" + url);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();

						conn.connect();
						XLog.i("out", "1=" + conn.getResponseCode());
						XLog.i("out", "2=" + conn.getResponseMessage());
						// -1 when the server sends no length.
						int total = conn.getContentLength();

						XLog.i("out", "3=" + total);

						InputStream in = conn.getInputStream();

						FileOutputStream fileOut = null;
						try {
							fileOut = new FileOutputStream(apkfile);

							int numread;
							int count = 0;
							byte buf[] = new byte[512];

							while (true) {
								numread = in.read(buf);
								count += numread;
								// For example, 51200 of 102400 bytes gives 50; a progress message
								// is posted for every 512-byte chunk.
								progress = (int) (((float) count / total) * 100);
								updateHandler.sendMessage(updateHandler
										.obtainMessage(UPDATE_DOWNLOADING));
								// read returns -1 at end of stream; completion is reported here,
								// before finally closes the file.
								if (numread <= 0) {
									updateHandler
											.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);

									break;
								}
								fileOut.write(buf, 0, numread);
								// Checked after each write; a canceled download leaves a partial
								// file, which the hash check in the next call deletes.
								if (canceled)
									break;
							}
							if (canceled) {
								updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
							}
						} finally {
							// Both streams are closed even when a write throws; that exception
							// then reaches the catches below as UPDATE_DOWNLOAD_ERROR.
							if (fileOut != null) {
								fileOut.close();
							}
							in.close();
						}
					}else {
						// A cached file reports 100 and completion without any network use.
						progress = 100;
						updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOADING));
						updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR,e.getMessage()));
				} catch (IOException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR,e.toString()));
				} catch (Exception e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR,e.toString()));
				}
			}

		}.start();
	}
	
	// 取消下载
	public void cancelDownload() {
		canceled = true;
	}

	// 接口
	public interface UpdateCallback {
		public void checkUpdateCompleted(Boolean hasNewVersion,UpdateInfo info);
		
        // 检查更新出错
        public void checkUpdateError(String msg);
		
		public void checkDBUpdateCompleted(String date);
		public void downloadProgressChanged(int progress);
		public void downloadCompleted(Boolean success, CharSequence msg);
		public void downloadCanceled();
		public void mergeCompleted(Boolean success, String msg);
	}
	
	// 句柄
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DB_CHECK_COMPLETED:
				callback.checkDBUpdateCompleted(newUpdateTime);
				break;
			case UPDATE_CHECK_COMPLETED:
				callback.checkUpdateCompleted(hasNewVersion,info);
				break;
			case UPDATE_DOWNLOADING:
				callback.downloadProgressChanged(progress);
				break;
			case UPDATE_DOWNLOAD_ERROR:
				// For the three error codes, msg.obj carries the error text, and those cases
				// require it to be non-null.
				callback.downloadCompleted(false, msg.obj.toString());
				break;
			case UPDATE_DOWNLOAD_COMPLETED:
				callback.downloadCompleted(true, "");
				break;
			case UPDATE_DOWNLOAD_CANCELED:
				callback.downloadCanceled();
				break;
			case MERGE_FILE_ERROR:
				callback.mergeCompleted(false, msg.obj.toString());
				break;
			case UPDATE_CHECK_ERROR:
				callback.checkUpdateError(msg.obj.toString());
				break;
			}
		}
	};

}
