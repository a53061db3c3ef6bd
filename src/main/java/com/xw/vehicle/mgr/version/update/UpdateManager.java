/*
 * Runs an app self-update: it asks a server whether a newer build exists, downloads either a full
 * APK or a patch file to external storage, verifies checksums and launches the system installer.
 * checkUpdate and downloadPackage each work on their own background thread and report back through
 * updateHandler, which turns message codes into UpdateCallback calls on the handler's thread,
 * while checkUpdate also broadcasts its result under the UPDATEMANAGER action. Calls are expected
 * in order: checkUpdate fills info, then downloadPackage fetches the file that info names, then
 * update installs it. Shared state (info, progress, canceled and the three path fields) is written
 * by the worker threads and read by the handler or later calls.
 */
package com.xw.vehicle.mgr.version.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.entity.UpdateInfo;
import com.google.gson.Gson;
import com.util.App;
import com.util.PatchUtils;
import com.util.SHA1Util;
import com.util.XLog;
import com.xw.lib.ContextUtil;
import com.xw.lib.install.ApkHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class UpdateManager {

	/**
	 * Action of the broadcasts sent by checkUpdate; the 666, 777 and 888 codes below go into its
	 * "TYPE" extra, not into handler messages.
	 */
	public static final String UPDATEMANAGER = "UPDATEMANAGER";
	public static final int FOUNDNEWVERSION = 666;
	public static final int NO_NEWVERSION = 777;
	public static final int CHECKUPDATE_FAIL = 888;
	/**
	 * This code and the ones below are the "what" values of updateHandler messages; codes 3, 6 and
	 * 7 must carry a message object, because the handler calls toString on msg.obj.
	 */
	public static final int MERGE_FILE_ERROR = 6;

	/*
	 * 扩展的状态
	 */
	public static final int UPDATE_CHECK_ERROR = 7;// 服务器连接错误
	public static final int UPDATE_DB_CHECK_COMPLETED = 0;// 数据库检查完成
	public static final int UPDATE_CHECK_COMPLETED = 1;// 程序更新检查完成
	public static final int UPDATE_DOWNLOADING = 2;// 正在下载
	public static final int UPDATE_DOWNLOAD_ERROR = 3;// 下载失败
	public static final int UPDATE_DOWNLOAD_COMPLETED = 4;// 下载成功
	public static final int UPDATE_DOWNLOAD_CANCELED = 5;// 取消下载

	/**
	 * Download percentage written by the download thread just before each UPDATE_DOWNLOADING
	 * message and read when the handler delivers it.
	 */
	private int progress;
	private String newUpdateTime;// 数据库更新时间
	/**
	 * Volatile because cancelDownload sets it from one thread while the download loop polls it on
	 * another.
	 */
	private volatile Boolean canceled;
	/**
	 * Set by the check thread before UPDATE_CHECK_COMPLETED is posted, so the callback sees the
	 * final value.
	 */
	private Boolean hasNewVersion;// 是否有新版本
	private String updateInfo;
	/**
	 * Parsed server answer; getNewVersionName, getUpdateMessage, getDownloadUrl, update and
	 * downloadPackage all read it, so a successful checkUpdate must come first.
	 */
	private UpdateInfo info;
	private String curVersion;
	/**
	 * The three paths start empty and are filled by checkUpdate or update; the cleanup in update
	 * deletes whatever they hold at the moment of failure.
	 */
	private String newPathString = "";
	private String patchPathString = "";
	private String oldPathString = "";
	private String packageNameString;
	protected static final String TAG = "UpdateManager";
	/**
	 * Ends with a slash, so a bare file name can be appended to build oldPathString.
	 */
	private String sdcardPath;
	private final String spName = "updateInfo";
	/**
	 * Holds, under key "oldInfo", the JSON of the info that was current when a download began;
	 * isSameVersion compares against it to decide whether a partial file can be resumed.
	 */
	private SharedPreferences spInfo;
	private Context ctx;
	private UpdateCallback callback;

	@SuppressLint("HandlerLeak")
	public UpdateManager(Context context, UpdateCallback updateCallback) {
		ctx = context;
		spInfo = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		callback = updateCallback;
		canceled = false;
		// Must come after ctx is assigned, since it reads the version name through ctx.
		getCurVersion();
		sdcardPath = Environment.getExternalStorageDirectory() + "/";
		packageNameString = App.getPackageName(context);
		XLog.i(TAG, "sdcard路径：" + sdcardPath);
		XLog.i(TAG, "包名：" + packageNameString);
	}

	public String getNewVersionName() {
		return info.getVersionName();
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	/**
	 * 获取更新内容
	 * 
	 * @return
	 */
	public String getUpdateMessage() {
		return info.getUpdateContent();
	}

	/**
	 * 获取下载地址
	 * 
	 * @return
	 */
	public String getDownloadUrl() {
		return info.getUrl();
	}

	/**
	 * 获取当前应用程序的版本号。
	 */
	private void getCurVersion() {
		curVersion = App.getVersionName(ctx);
	}

	/**
	 * 从服务器上获取当前最高版本，并判断是否需要更新。
	 */
	@SuppressLint("HandlerLeak")
	public void checkUpdate(String url) {

		// Reset on the caller's thread before the worker starts, so a stale true from an earlier
		// check is not reported.
		hasNewVersion = false;

		new Thread() {

			private String oldSHA1String;

			@Override
			public void run() {
				Log.i("out", ">>>>>>>>>>>>>>>>>>>>>>>>>>>getServerVerCode() ");
				super.run();
				// The installed APK is copied out, hashed and deleted so the server can be told
				// which build this device runs; any failure here only leaves the hash empty and
				// the request still goes out.
				try {
					// 复制当前版本APK文件
					File file = new File(ctx.getPackageManager()
							.getApplicationInfo(packageNameString, 0).sourceDir);
					oldPathString = sdcardPath + file.getName();
					XLog.i(TAG, oldPathString);
					ApkHelper.copyFile(file.getPath(), oldPathString);

					oldSHA1String = SHA1Util.sumFile(oldPathString);

					deleteFile(new File(oldPathString));
				} catch (Exception e) {
					oldSHA1String = "";
				}

				try {
					HttpClient httpClient = new DefaultHttpClient();
					// Appends with "&", so the caller's url must already contain a query string.
					String url_tml = url + "&oldSHA1=" + oldSHA1String;
					System.out.println("url_tml=" + url_tml);
					HttpGet httpGet = new HttpGet(url_tml);
					// 请求超时
					httpClient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
					// 读取超时
					httpClient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 10000);
					HttpResponse response = httpClient.execute(httpGet);
					int responseStatusCode = response.getStatusLine()
							.getStatusCode();
					String resultString = EntityUtils.toString(response
							.getEntity());
					// On 200 every branch both broadcasts a TYPE code and, after the inner if,
					// posts UPDATE_CHECK_COMPLETED; other status codes post only
					// UPDATE_CHECK_ERROR.
					if (responseStatusCode == 200) {
						if (resultString != null
								&& !resultString.equals("查无结果")) {
							Log.i("updateManager", "查无结果");
							// Json数据处理
							Gson gson = new Gson();
							info = gson.fromJson(resultString,
									UpdateInfo.class);
							// Gson yields null for an empty body, which is reported as a failed
							// check rather than as "no update".
							if (info == null) {
								hasNewVersion = false;
								Intent mIntent = new Intent(UPDATEMANAGER);
								mIntent.putExtra("TYPE", CHECKUPDATE_FAIL);
								ctx.sendBroadcast(mIntent);
							} else if (info.getUpdateType().equals("无需更新")) {
								Log.i("updateManager", "无需更新");
								hasNewVersion = false;
								Intent mIntent = new Intent(UPDATEMANAGER);
								mIntent.putExtra("TYPE", NO_NEWVERSION);
								mIntent.putExtra("UpdateInfo", info);
								ctx.sendBroadcast(mIntent);
							} else if (info.getUpdateType().equals("必须更新")) {
								hasNewVersion = true;
								Intent mIntent = new Intent(UPDATEMANAGER);
								mIntent.putExtra("TYPE", FOUNDNEWVERSION);
								mIntent.putExtra("UpdateInfo", info);
								ctx.sendBroadcast(mIntent);
							} else {
								Log.i("updateManager", "控制是否下载？");
								hasNewVersion = true;
								Intent mIntent = new Intent(UPDATEMANAGER);
								mIntent.putExtra("TYPE", FOUNDNEWVERSION);
								mIntent.putExtra("UpdateInfo", info);
								ctx.sendBroadcast(mIntent);
							}
						} else {
							hasNewVersion = false;
							Log.i("updateManager", "不太清楚");
							Intent mIntent = new Intent(UPDATEMANAGER);
							mIntent.putExtra("TYPE", CHECKUPDATE_FAIL);
							ctx.sendBroadcast(mIntent);
						}
						// The callback receives hasNewVersion and info on the handler's thread,
						// after the broadcast has gone out.
						updateHandler.sendEmptyMessage(UPDATE_CHECK_COMPLETED);
					} else if (responseStatusCode == 404) {
						System.out.println("404:不存在此服务,请检查服务器地址配置");
						updateHandler.sendMessage(updateHandler.obtainMessage(
								UPDATE_CHECK_ERROR, "404:不存在此服务,请检查服务器地址配置"));
					} else {
						System.out.println("服务出错" + responseStatusCode);
						updateHandler.sendMessage(updateHandler.obtainMessage(
								UPDATE_CHECK_ERROR, "服务出错" + responseStatusCode));
					}
				} catch (SocketTimeoutException e) {
					System.out.println("连接错误:未能连接到服务器!ClientProtocolException:"
							+ e.toString());
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(
							UPDATE_CHECK_ERROR,
							"连接错误:未能连接到服务器!ClientProtocolException:"
									+ e.toString()));
				} catch (IOException e) {
					System.out.println("ClientProtocolException:" + e.toString());
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(
							UPDATE_CHECK_ERROR,
							"ClientProtocolException:" + e.toString()));
				} catch (Exception e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(
							UPDATE_CHECK_ERROR, e.toString()));
				}
			};
		}.start();
	}

	/**
	 * 获取当前客户端版本信息
	 */
	public String getCurrentVersion() {
		// Reads the version name directly from PackageManager rather than using curVersion, and
		// returns the literal text "null" if the package cannot be found.
		PackageInfo info;
		try {
			info = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);

			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "null";
	}

	/**
	 * 用于处理是否更新到本地文件， 具体实现交给接口人。
	 */
	@SuppressLint("HandlerLeak")
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DB_CHECK_COMPLETED:
				callback.checkDBUpdateCompleted(newUpdateTime);
				break;
			case UPDATE_CHECK_COMPLETED:
				callback.checkUpdateCompleted(hasNewVersion, info);
				break;
			case UPDATE_DOWNLOADING:
				callback.downloadProgressChanged(progress);
				break;
			case UPDATE_DOWNLOAD_ERROR:
				callback.downloadCompleted(false, msg.obj.toString());
				break;
			case UPDATE_DOWNLOAD_COMPLETED:
				callback.downloadCompleted(true, "");
				break;
			case UPDATE_DOWNLOAD_CANCELED:
				callback.downloadCanceled();
			case MERGE_FILE_ERROR:
				try {
					callback.mergeCompleted(false, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_CHECK_ERROR:
				callback.checkUpdateError(msg.obj.toString());
				break;
			}
		};
	};

	/**
	 * 按更新类型安装完整包，或合并增量包后校验并安装。
	 */
	public void update() {
		try {
			if (info.getUpdateType().equals("完整更新")) {
				// 安装apk
				Toast.makeText(ctx, "开始全量更新", Toast.LENGTH_SHORT).show();
				File apkFile = storageFile(info.getName());
				// The downloaded full APK is installed only if its hash equals the server's
				// newSHA; otherwise it is deleted so the next downloadPackage starts from scratch.
				if (SHA1Util.sumFile(apkFile.getAbsolutePath()).equals(
						info.getNewSHA())) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(ContextUtil.getUriFormFile(ctx, apkFile),
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent);
				} else {
					Toast.makeText(ctx, "SHA1不匹配,安装包下载失败", Toast.LENGTH_SHORT)
							.show();
					deleteFile(apkFile);
					updateHandler.sendMessage(updateHandler.obtainMessage(
							MERGE_FILE_ERROR, "SHA1不匹配,安装包下载失败"));
				}
			} else if (info.getUpdateType().equals("增量更新")
					|| info.getUpdateType().equals("必须更新")) {
				Toast.makeText(ctx, "开始增量更新", Toast.LENGTH_SHORT).show();
				newPathString = storageFile(info.getName()).getPath();
				// The patch name is derived exactly as in downloadPackage, replacing every "apk"
				// in the name, e.g. "app_v2.apk" becomes "app_v2.patch", so both methods resolve
				// the same file.
				patchPathString = storageFile(
						info.getName().replace("apk", "patch")).getPath();
				XLog.i(TAG, newPathString + "\n" + patchPathString);
				// 复制当前版本APK文件
				File file = new File(ctx.getPackageManager()
						.getApplicationInfo(packageNameString, 0).sourceDir);
				oldPathString = sdcardPath + file.getName();
				XLog.i(TAG, oldPathString);
				// The installed APK is copied to external storage each time because the patch is
				// applied against this copy.
				ApkHelper.copyFile(file.getPath(), oldPathString);

				// The patch is hashed before merging, so a truncated or corrupt download is never
				// applied.
				if (SHA1Util.sumFile(patchPathString).equals(
						info.getIncreaseSHA())) {
					Toast.makeText(ctx, "增量包下载成功，开始合并", Toast.LENGTH_SHORT).show();
					// 当合并完成时，调用安装程序
					PatchUtils.patch(oldPathString, newPathString,
							patchPathString);
					Toast.makeText(ctx, "完成合并，检测更新包完整性",
							Toast.LENGTH_SHORT).show();
					// The merged output must match the full-build hash newSHA, the same value a
					// full download is checked against.
					if (SHA1Util.sumFile(newPathString).equals(
							info.getNewSHA())) {
						// 删除已有文件
						deleteFile(new File(oldPathString));
						Toast.makeText(ctx, "安装包完好，开始安装", Toast.LENGTH_SHORT)
								.show();
						// 安装apk
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// setDataAndType
						if (Build.VERSION.SDK_INT >= 24) {
							Uri apkUri = FileProvider.getUriForFile(
									ctx,
									ctx.getPackageName(),
									new File(Environment
											.getExternalStorageDirectory(),
											info.getName()));
							XLog.i(TAG, apkUri.toString());
							intent.setDataAndType(apkUri,
									"application/vnd.android.package-archive");
							ctx.grantUriPermission(
									ctx.getPackageName(),
									apkUri,
									Intent.FLAG_GRANT_READ_URI_PERMISSION
											| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						} else {
							// Before API 24 a plain file Uri to the same external-storage path is
							// enough.
							intent.setDataAndType(Uri.fromFile(new File(
									Environment.getExternalStorageDirectory(),
									info.getName())),
									"application/vnd.android.package-archive");
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);
					} else {
						// A failed merge removes the old copy, the patch and the merged file, so
						// the next attempt downloads the patch again.
						Toast.makeText(ctx, "合并后,SHA1不匹配,安装包合并失败",
								Toast.LENGTH_SHORT).show();
						deleteFile(new File(newPathString));
						deleteFile(new File(oldPathString));
						deleteFile(new File(patchPathString));
						updateHandler.sendMessage(updateHandler.obtainMessage(
								MERGE_FILE_ERROR, "合并后,SHA1不匹配,安装包合并失败"));
					}
				} else {
					Toast.makeText(ctx, "SHA1不匹配,增量包下载失败", Toast.LENGTH_SHORT)
							.show();
					deleteFile(new File(oldPathString));
					deleteFile(new File(patchPathString));
					updateHandler.sendMessage(updateHandler.obtainMessage(
							MERGE_FILE_ERROR, "SHA1不匹配,增量包下载失败"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			XLog.i(TAG, e.getMessage());
			deleteFile(new File(newPathString));
			deleteFile(new File(oldPathString));
			deleteFile(new File(patchPathString));
			updateHandler.sendMessage(updateHandler.obtainMessage(
					MERGE_FILE_ERROR, "安装包安装失败"));
		}
	}

	/**
	 * Resolves a server-supplied name inside external storage and rejects names escaping it; with
	 * base "/storage/emulated/0", "a.apk" passes, while "../x.apk" or a path landing in
	 * "/storage/emulated/01" fails because the trailing separator is part of the prefix.
	 */
	private File storageFile(String name) throws IOException {
		File base = Environment.getExternalStorageDirectory();
		File file = new File(base, name);
		String basePath = base.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Files are deleted; for a directory only the files inside, recursively, are deleted and the
	 * directories themselves stay.
	 */
	private void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
	}

	/**
	 * 开启新线程下载新版本文件。
	 */
	public void downloadPackage(final String downloadUrl) {

		canceled = false;
		new Thread() {
			public void run() {
				try {
					String fileName;
					File saveFile;
					boolean isNeedDownload = true;
					long breakPointPos = 0;
					XLog.e(TAG, info.getUpdateType());

					if (info.getUpdateType().equals("增量更新")
							|| info.getUpdateType().equals("必须更新")) {
						XLog.e(TAG, "开始增量更新");
						fileName = info.getName().replace("apk", "patch");
						saveFile = storageFile(fileName);
						if (saveFile.exists()
								&& SHA1Util.sumFile(saveFile.getAbsolutePath())
										.equals(info.getIncreaseSHA())) {
							XLog.i(TAG, "增量文件之前下载完成");
							isNeedDownload = false;
						} else if (saveFile.exists()) {
							// A partial file is resumed from its length only when the saved
							// "oldInfo" describes the same build; otherwise it is deleted and the
							// download begins at offset 0.
							if (!isSameVersion()) {
								deleteFile(saveFile);
								XLog.i(TAG, "已有文件版本与新版本不同，删除旧版本文件");
							} else {
								// 实现断点续传
								breakPointPos = saveFile.length();
							}
						}
					} else {
						XLog.e(TAG, "开始全量更新");
						fileName = info.getName();
						saveFile = storageFile(fileName);
						if (saveFile.exists()
								&& SHA1Util.sumFile(saveFile.getAbsolutePath())
										.equals(info.getNewSHA())) {
							isNeedDownload = false;
							Log.w(TAG, "SHA和新的一样");
						} else if (saveFile.exists()) {
							if (!isSameVersion()) {
								deleteFile(saveFile);
								Log.i(TAG, "已有文件版本与新版本不同，删除旧版本文件");
							} else {
								XLog.e(TAG, "已有文件版本与新版本相同，继续下载");
								breakPointPos = saveFile.length();
								XLog.e(TAG, String.valueOf(breakPointPos));
							}
						}
					}
					if (isNeedDownload) {
						URL url = new URL(downloadUrl);
						// Saved before the transfer so that, if it is cancelled or fails, the next
						// call can recognise the partial file as the same version.
						spInfo.edit()
								.putString("oldInfo", new Gson().toJson(info))
								.apply();
						Log.i(TAG, "开始下载");
						download2(url, saveFile, breakPointPos);
						Log.i(TAG, "下载完成！！");
					} else {
						progress = 100;
						updateHandler.sendMessage(updateHandler
								.obtainMessage(UPDATE_DOWNLOADING));
						updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
						Log.i(TAG, "progress==100");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(
							UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} catch (IOException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(
							UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} catch (Exception e) {
					e.printStackTrace();
					updateHandler
							.sendMessage(updateHandler.obtainMessage(
									UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				}
			};
		}.start();
	}

	/**
	 * 已下载的文件版本是否与新版本相同
	 * 
	 * @return
	 */
	private boolean isSameVersion() {
		boolean isSameVersion = false;
		String old = spInfo.getString("oldInfo", "");
		if (!TextUtils.isEmpty(old)) {
			Gson gson = new Gson();
			UpdateInfo oldInfo = gson.fromJson(old, UpdateInfo.class);
			if (info.getUpdateType().equals(oldInfo.getUpdateType())
					&& info.getVersionCode() == oldInfo.getVersionCode()
					&& info.getNewSHA().equals(oldInfo.getNewSHA())) {
				isSameVersion = true;
			}
		}
		return isSameVersion;
	}

	/**
	 * 这里是下载apk的具体代码，这里是以Http协议下载为例的。
	 * 
	 * @param url
	 * @param apkFile
	 * @param breakPointPos
	 *            已下载完成的位置
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	@SuppressWarnings({ "deprecation", "resource" })
	private void download2(URL url, File apkFile, long breakPointPos)
			throws IOException, URISyntaxException {
		System.out.println("url=" + url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url.toURI());
		if (breakPointPos > 0) {
			httpGet.setHeader("RANGE", "bytes=" + breakPointPos + "-");
		}
		HttpResponse httpResponse = httpClient.execute(httpGet);
		HttpEntity httpEntity = httpResponse.getEntity();
		// Any status from 200 to 206 is accepted; a 200 means the server sent the whole body, so
		// the offset is dropped and writing starts at the beginning of the file.
		if (httpResponse.getStatusLine().getStatusCode() >= 200
				&& httpResponse.getStatusLine().getStatusCode() <= 206) {
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				breakPointPos = 0;
			}
			// Total size is the remaining body plus the bytes already held; resuming at 4000 with
			// a 6000-byte body gives 10000, and after 1000 more bytes count is 5000, so progress
			// is 50.
			long length = httpEntity.getContentLength() + breakPointPos;
			InputStream is = httpEntity.getContent();
			RandomAccessFile fos = null;
			try {
				fos = new RandomAccessFile(apkFile, "rw");
				// 实现断点续传
				if (breakPointPos > 0) {
					XLog.i("out", "断点下载位置:" + breakPointPos);
					fos.seek(breakPointPos);
				}
				int count = (int) breakPointPos;
				byte[] buf = new byte[512];
				int numread;
				do {
					// The end-of-stream read also posts a progress message, then
					// UPDATE_DOWNLOAD_COMPLETED, and the loop exits without writing.
					numread = is.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					updateHandler.sendMessage(updateHandler
							.obtainMessage(UPDATE_DOWNLOADING));
					if (numread <= 0) {
						// 下载完成通知安装
						updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
						break;
					}
					Log.i(TAG, "文件大小：" + count + "/" + length);
					fos.write(buf, 0, numread);
				} while (!canceled);// 点击取消就停止下载.

				if (canceled) {
					updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
				}
			} finally {
				if (fos != null) {
					fos.close();
				}
				is.close();
			}
		} else {
			updateHandler.sendMessage(updateHandler.obtainMessage(
					UPDATE_DOWNLOAD_ERROR, "服务出错"
							+ httpResponse.getStatusLine().getStatusCode()));
		}

	}

	/**
	 * 这里是下载apk的具体代码，这里是以Http协议下载为例的。
	 * 
	 * @param url
	 * @param apkFile
	 * @param breakPointPos
	 *            已下载完成的位置
	 * @throws IOException
	 */
	protected void download(URL url, File apkFile, long breakPointPos)
			throws IOException {
		// Unlike download2, no Range header is sent; resuming skips the first breakPointPos bytes
		// of the full stream, and length is the full content length.
		System.out.println("url=" + url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		RandomAccessFile fos = new RandomAccessFile(apkFile, "rw");
		int length = conn.getContentLength();
		conn.connect();
		XLog.i("out", "1=" + conn.getResponseCode());
		XLog.i("out", "2=" + conn.getResponseMessage());
		XLog.i("out", "3=" + length);
		InputStream is = conn.getInputStream();
		// 实现断点续传
		if (breakPointPos > 0) {
			XLog.i("out", "断点下载位置:" + breakPointPos);
			skip(is, breakPointPos);
			fos.seek(breakPointPos);
		}
		int count = (int) breakPointPos;
		byte[] buf = new byte[512];
		int numread;
		do {
			numread = is.read(buf);
			count += numread;

			progress = (int) (((float) count / length) * 100);
			// 更新进度
			updateHandler
					.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOADING));
			if (numread <= 0) {
				// 下载完成通知安装
				updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
				break;
			}
			Log.i(TAG, count + "/" + length);
			fos.write(buf, 0, numread);
		} while (!canceled);// 点击取消就停止下载.

		if (canceled) {
			updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
		}

		fos.close();
		is.close();
	}

	/**
	 * 是is输入流跳过breakPointPos位置后开始执行
	 * 
	 * @param is
	 * @param breakPointPos
	 */
	protected void skip(InputStream is, long breakPointPos) {
		// Loops because InputStream.skip may skip fewer bytes than asked; it stops early on a -1
		// result or an IOException.
		long at = breakPointPos;
		while (at > 0) {
			try {
				long amt = is.skip(at);
				if (amt == -1) {
					// no more to skip really
					break;
				} else {
					at -= amt;
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
	}

	/**
	 * Only raises the flag; the running download sees it after its next write and then posts
	 * UPDATE_DOWNLOAD_CANCELED.
	 */
	public void cancelDownload() {
		canceled = true;
	}

	/**
	 * Every method is invoked from updateHandler, so implementations run on the thread that
	 * constructed UpdateManager.
	 */
	public interface UpdateCallback {
		/**
		 * 从线上检测版本号，检测完了做这个回调
		 * 
		 * @param hasNewVersion
		 *            是否有更新
		 * @param info
		 *            更新信息
		 */
		public void checkUpdateCompleted(Boolean hasNewVersion,
				UpdateInfo info);

		/**
		 * 检测()更新版本异常时触发
		 * 
		 * @param msg
		 *            异常信息
		 */
		public void checkUpdateError(String msg);

		/**
		 * 数据库文件下载完成回调方法
		 */
		public void checkDBUpdateCompleted(String updateTime);

		/**
		 * 下载程序包完成回调方法
		 * 
		 * @param obj
		 *            成功或失败的信息
		 * @param success
		 *            是否成功
		 */
		public void downloadCompleted(Boolean success, CharSequence obj);

		/**
		 * 下载程序包时取消下载回调方法
		 */
		public void downloadCanceled();

		/**
		 * 更新下载进度回调方法
		 * 
		 * @param progress
		 *            更新进度
		 */
		public void downloadProgressChanged(int progress);

		/**
		 * 增量更新回调方法
		 * 
		 * @param b
		 */
		public void mergeCompleted(Boolean b, String message);
	}
}
