/*
 * Background thread that loops forever, re-uploading exam results held in the local database one
 * record at a time. Each pass first calls checkNetwork. With no network it sleeps one minute. With
 * a network but no stored rows it sleeps ten minutes. Otherwise it reads one record, submits it
 * through AppModel.model().submitResults, deletes the stored row only when the server confirms,
 * and then waits 15 seconds before the next pass.
 */
package com.xw.dsp.thread;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.xw.dsp.AppModel;
import com.xw.dsp.api.data.ExamNewParams;
import com.xw.dsp.db.CommondDBImpl;
import com.xw.ext.http.retrofit.api.data.ApiResponse;

import retrofit2.Response;

/**
 * 补传考试成绩
 * @ClassName: SupExamResultThread
 */
public class SupExamResultThread extends Thread{
	private final static String TAG = SupExamResultThread.class.getSimpleName();
	
	/**
	 * SQLITE
	 */
	private CommondDBImpl commonImpl;
	
	/**
	 * 没有可用网络的休眠时间
	 */
	private final int netSleepTime = 1*60*1000;//每1分钟刷新一次
	
	/**
	 * 没有数据的休眠时间
	 */
	private final int dataEmptySleepTime = 10*60*1000;
	
	/**
	 * 上传数据的休眠时间
	 */
	private final int upLoadIntervalTime = 15*1000;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	private String endtime;
	/**
	 * 构造函数
	 * @param context
	 */
	public SupExamResultThread(Context context){
		this.context = context;
		// The database helper is fetched once here and reused by every pass of run(), so all reads
		// and deletes go through the same object.
		commonImpl = CommondDBImpl.getSingleton(context);
		/*
		 * 这个是线程的名字
		 */
		super.setName("\u8003\u8bd5\u6210\u7ee9\u8865\u4f20");
	}
	
	@Override
	public void run() {
		
		/**
		 * 1.没有网络，休眠1分钟，再补传数据
		 * 2.有网络，但是没有数据，休眠10分钟，再找数据
		 * 3.有网络，有考试数据，逐条补传
		 */
		
		while(true){
			// Each iteration re-checks connectivity, so an upload never starts on a pass that
			// began offline.
			if(checkNetwork(context)){
				
				/*
				 * 补上传考试数据
				 */
				if (commonImpl.getExamResultNum()>0) {
					Log.d(TAG,"\u8865\u4f20\u4e00\u6761\u8003\u8bd5\u6210\u7ee9\u6570\u636e");
					// A null record skips the upload but still falls through to the 15-second wait
					// and loops, so the count check runs again.
					ExamNewParams examParams = commonImpl.getOneExamResult();
					if (examParams != null) {
						Response<ApiResponse<String>> response = AppModel.model().submitResults(examParams);
						if (response != null && response.isSuccessful()) {
							ApiResponse<String> rspData = response.body();
							// Success needs all three to hold: an HTTP success status, a non-null
							// body, and a body reporting code 200 with success set. Any other
							// outcome leaves the row stored, so a later pass retries it.
							if (rspData != null && rspData.code==200 && rspData.success) {
								Log.d(TAG,"\u8865\u4f20\u4e00\u6761\u8003\u8bd5\u6210\u7ee9\u6570\u636e\u6210\u529f");
								// Deletion is keyed on the record's begin time, not on a row id.
								commonImpl.deleteExamResultBystartTime(examParams.getBegintime());
							}else {
								Log.d(TAG,"\u8865\u4f20\u4e00\u6761\u8003\u8bd5\u6210\u7ee9\u6570\u636e\u5931\u8d25\uff0c\u9519\u8bef\u7801:"+(rspData == null ? "null" : rspData.code));
							}
						}else {
							Log.d(TAG,"\u8865\u4f20\u8bf7\u6c42\u5931\u8d25");
						}
					}
					
					// The wait runs after every attempt, successful or not, so at most one record
					// is sent per 15 seconds.
					try {
						/*
						 * 15s内只能上传一条考试数据
						 */
						Thread.sleep(upLoadIntervalTime);
					} catch (InterruptedException e) {
						// Catching the interrupt ends only this wait and the loop keeps going, so
						// interrupt() alone does not stop the thread.
						e.printStackTrace();
					}
					continue;
				}
				
				
				// Reached only when the stored count is not greater than zero.
				try {
					Log.d(TAG,"\u8865\u4f20\u8003\u8bd5\u6210\u7ee9\u6570\u636e\u4e3a\u7a7a\uff0c\u4f11\u7720600\u79d2");
					Thread.sleep(dataEmptySleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}else{
				try {
					// On the offline path the thread sleeps before logging and then re-checks the
					// network on the next pass.
					Thread.sleep(netSleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "\u65e0\u53ef\u7528\u7f51\u7edc\u7528\u6765\u8865\u4f20\u8003\u8bd5\u6210\u7ee9\u6570\u636e");
				continue;
			}
		}
	}
	
	/**
	 * 检测是否有网络可用
	 */
	public  boolean checkNetwork(Context ctx) 
	{
		// Returns true only when an active network exists, reports isConnected, and is in the
		// CONNECTED state. A null manager or any exception leaves the result false.
		boolean bCheck = false;
		try 
		{
			@SuppressWarnings("static-access")
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
			if (cm != null)
			{
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null && ni.isConnected() && ni.getState() == NetworkInfo.State.CONNECTED) 
				{
					bCheck = true;
				}
			}
		} 
		catch (Exception re) 
		{
			Log.v("error",re.toString());

		}
		return bCheck;
	}
}
