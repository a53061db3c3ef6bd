/*
 * Static helpers for an Android live SDK: an MD5 hex digest, a time-plus-random id, a connectivity
 * check, an HTTP or HTTPS GET that returns the body as text, flattening exception traces to one
 * line, and suffix checks for video and image URLs. The getUrl2String overloads chain downward,
 * each filling one default (user agent on, UTF-8, 10000 ms connect and read timeouts, no error
 * list), until the six-argument version does the work. That version never throws: failures are
 * logged, appended to the optional caller list, and an empty string is returned.
 */
package com.easefun.polyvsdk.live;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.easefun.polyvsdk.live.util.PolyvUserAgentUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class PolyvLiveSDKUtil {
	private static final String TAG = PolyvLiveSDKUtil.class.getSimpleName();
	public static final String	UTF8				   = "UTF-8";
	public static final int		READ_TIMEOUT		   = 10000;	// 毫秒
	public static final int		CONNECT_TIMEOUT		   = 10000;	// 毫秒
	
	/**
	 * Each byte is masked to 0..255 and OR-ed with 0x100 so toHexString always yields three
	 * digits, and substring(1, 3) keeps the last two; e.g. 0x0A gives "10a", then "0a". The result
	 * is 32 lowercase hex characters, or "" if MD5 is unavailable. getBytes uses the platform
	 * default charset.
	 */
	public static  String MD5(String md5) {
    	String result = "";
    	try {
    			MessageDigest md = MessageDigest.getInstance("MD5");
    			byte[] array = md.digest(md5.getBytes());
    			StringBuffer sb = new StringBuffer();
    			for (int i = 0; i < array.length; ++i) {
    				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
    				}
    			result = sb.toString();
    	} catch (NoSuchAlgorithmException e) {
    	}
    	return result;
	}

	public static String getPid() {
		Random r = new Random();
		long time = System.currentTimeMillis();
		// nextInt(1000000) is 0..999999, so adding 1000000 keeps the suffix in 1000000..1999999,
		// always seven digits after the "X".
		long rm = r.nextInt(1000000) + 1000000;
		String pid = time + "X" + rm;
		return pid;
	}
	
	/** 判断是否有网络连接 */
	public static boolean isOpenNetwork(final Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cManager != null) {
			NetworkInfo info = cManager.getActiveNetworkInfo();
			// True only when an active network exists and reports itself connected both ways; a
			// null manager or no active network gives false.
			if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 访问网址并返回网页代码
	 */
	public static String getUrl2String(String url) {
		return getUrl2String(url, true);
	}
	
	/**
	 * 访问网址并返回网页代码
	 */
	public static String getUrl2String(String url, boolean isSendUserAgent) {
		return getUrl2String(url, isSendUserAgent, PolyvLiveSDKUtil.UTF8);
	}

	/**
	 * 访问网址并返回网页代码
	 */
	public static String getUrl2String(String url, boolean isSendUserAgent, String encode) {
		return getUrl2String(url, isSendUserAgent, encode, PolyvLiveSDKUtil.CONNECT_TIMEOUT);
	}

	/**
	 * 访问网址并返回网页代码
	 */
	public static String getUrl2String(String url, boolean isSendUserAgent, String encode, int connect_timeout) {
		return getUrl2String(url, isSendUserAgent, encode, connect_timeout, PolyvLiveSDKUtil.READ_TIMEOUT);
	}

	/**
	 * 访问网址并返回网页代码
	 */
	public static String getUrl2String(String url, boolean isSendUserAgent, String encode, int connect_timeout, int read_timeout) {
		return getUrl2String(url, isSendUserAgent, encode, connect_timeout, read_timeout, null);
	}

	/**
	 * 访问网址并返回网页代码
	 */
	public static String getUrl2String(String url, boolean isSendUserAgent, String encode, int connect_timeout, int read_timeout, List<String> exceptionList) {
		InputStream is = null;
		ReadableByteChannel rbc = null;
		ByteArrayOutputStream bout = null;
		WritableByteChannel wbc = null;
		try {
			URL u = new URL(url);
			String protocol = u.getProtocol();
			HttpURLConnection conn;
			if ("https".equals(protocol)) {
				HttpsURLConnection c = (HttpsURLConnection) u.openConnection();

				// Initialising with null key and trust managers makes the TLS context use the
				// platform defaults.
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, null, new SecureRandom());
				c.setSSLSocketFactory(sc.getSocketFactory());
				conn = c;
			} else {
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				conn = c;
			}

			conn.setConnectTimeout(connect_timeout);
			conn.setReadTimeout(read_timeout);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);

			if (isSendUserAgent) {
				conn.addRequestProperty("User-Agent", PolyvUserAgentUtils.getUserAgent());
			}

			conn.connect();

			int response = conn.getResponseCode();
			// Only 200 has its body read; any other code disconnects, is logged and recorded as
			// "<url> response code N", and ends at the final return "".
			if (response == HttpURLConnection.HTTP_OK) {

				is = conn.getInputStream();
				rbc = Channels.newChannel(is);
				bout = new ByteArrayOutputStream();
				wbc = Channels.newChannel(bout);

				ByteBuffer buffer = ByteBuffer.allocate(1024);
				// Each read fills up to 1024 bytes; flip exposes them for write into bout, and
				// clear resets the buffer for the next read, so nothing is lost or duplicated
				// across chunks. The loop stops only at end of stream (-1).
				for (int ret = 0; (ret = rbc.read(buffer)) != -1;) {

					((Buffer) buffer).flip();
					wbc.write(buffer);
					((Buffer) buffer).clear();
				}

				((Buffer) buffer).clear();
				// Decoding once over all bytes keeps multibyte characters split between chunks
				// intact; an unknown encoding name throws, is caught below, and yields "".
				return new String(bout.toByteArray(), encode);
			} else {
				conn.disconnect();
				String errMsg = String.format("%s response code %d", url, response);
				Log.e(TAG, errMsg);
				if(exceptionList != null){
					exceptionList.add(errMsg);
				}
			}
		} catch (Exception e) {
			// The log gets the whole one-line trace (-1), while the caller's list gets at most 500
			// characters.
			Log.e(TAG, getExceptionFullMessage(e, -1));
			if(exceptionList != null){
				exceptionList.add(getExceptionFullMessage(e));
			}
		} finally {
			// Each close is guarded separately so one failure is logged and recorded without
			// skipping the rest; this block also runs after the successful return.
			if (wbc != null) {
				try {
					wbc.close();
				} catch (IOException e) {
					Log.e(TAG, getExceptionFullMessage(e, -1));
					if(exceptionList != null){
						exceptionList.add(getExceptionFullMessage(e));
					}
				}
			}

			if (bout != null) {
				try {
					bout.close();
				} catch (IOException e) {
					Log.e(TAG, getExceptionFullMessage(e, -1));
					if(exceptionList != null){
						exceptionList.add(getExceptionFullMessage(e));
					}
				}
			}

			if (rbc != null) {
				try {
					rbc.close();
				} catch (IOException e) {
					Log.e(TAG, getExceptionFullMessage(e, -1));
					if(exceptionList != null){
						exceptionList.add(getExceptionFullMessage(e));
					}
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, getExceptionFullMessage(e, -1));
					if(exceptionList != null){
						exceptionList.add(getExceptionFullMessage(e));
					}
				}
			}
		}

		// Reached after a non-200 response or any caught exception.
		return "";
	}
	
	/**
	 * 以全文方式获取异常
	 */
	public static String getExceptionFullMessage(Throwable e) {
		return getExceptionFullMessage(e, 500);
	}

	/**
	 * 以全文方式获取异常
	 */
	public static String getExceptionFullMessage(Throwable e, int maxLength) {
		if (e == null) {
			return "";
		}
		PrintWriter pw = null;
		StringWriter sw = null;
		try {
			sw = new StringWriter();
			pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String str = sw.toString();
			if (!TextUtils.isEmpty(str)) {
				str = str.replaceAll("\n", "");
				if(maxLength == -1){
					maxLength = str.length();
				}else{
					maxLength = str.length() < maxLength ? str.length() : maxLength;
				}
				return str.substring(0, maxLength);
			}

		} catch (Exception ex) {
		} finally {
			if (pw != null) {
				pw.close();
			}
			if (sw != null) {
				try {
					sw.close();
				} catch (IOException e1) {
					// A close failure is reported through this same method, uncapped.
					Log.e(TAG, getExceptionFullMessage(e1, -1));
				}
			}
		}
		return "";
	}
	
	/**
	 * Suffix match is case-sensitive for exactly lowercase or uppercase forms, so "a.Mp4" is
	 * false; a null url throws NullPointerException.
	 */
	public static boolean isVideoUrl(String url) {
		return url.endsWith(".flv") || url.endsWith(".mp4") 
				|| url.endsWith(".FLV") || url.endsWith(".MP4");
	}
	
	public static boolean isImageUrl(String url) {
		return url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".gif") 
				|| url.endsWith(".JPG") || url.endsWith(".PNG") || url.endsWith(".GIF");
	}	
}
