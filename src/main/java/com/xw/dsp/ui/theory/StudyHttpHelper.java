/*
 * Starts and ends a study session for a theory course, choosing between two paths by the capture
 * flag in TheoryConfigPrefs. When capture is on, it opens CameraActivity with extras that mark the
 * start or the end. Otherwise it calls the server's begin or end endpoint through AppModel,
 * retrying on error, and reports the outcome through ResultCallback. A successful begin opens
 * CourseActivity with the heart token the server returned, and a successful end finishes the
 * calling activity.
 */
package com.xw.dsp.ui.theory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xw.common.AppToast;
import com.xw.dsp.AppModel;
import com.xw.dsp.api.theory.StudyBeginRequest;
import com.xw.dsp.api.theory.StudyEndRequest;
import com.xw.dsp.prefs.TheoryConfigPrefs;
import com.xw.dsp.ui.CameraActivity;
import com.xw.dsp.ui.CourseActivity;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;

/**
 * 描述：开始/结束学习（请求服务器接口）
 */
public class StudyHttpHelper {
    public static String TAG = StudyHttpHelper.class.getSimpleName();
    /**
     * Holds the single instance that getInstanse creates on first use.
     */
    private static StudyHttpHelper instance = null;
    private StudyHttpHelper() {
    }

    /**
     * With capture on, this only opens CameraActivity with first=true and makes no server call.
     * With capture off, it sends a begin request and opens CourseActivity only after the server
     * answers.
     */
    public static void goToStartActivity(final Context context,final String courseName){
        if (TheoryConfigPrefs.getInstance(context).isCapture()){
            Intent intent = new Intent();
            intent.setClass(context,CameraActivity.class);
            intent.putExtra("first",true);
            intent.putExtra("subject",courseName);
            context.startActivity(intent);
        }else {
            // A course name outside the four recognised subjects gives an empty lesson code, and
            // the request is still sent with it.
            StudyBeginRequest request = new StudyBeginRequest(getLessonCode(courseName),"");
            // A repeat of 3 allows at most three attempts before onFailed runs.
            beginStudyRequest(request, 3, new ResultCallback() {
                @Override
                public void onSuccess(String heartTokenId) {
                    Intent intent = new Intent();
                    intent.setClass(context,CourseActivity.class);
                    intent.putExtra("subject",courseName);
                    // This is the string delivered to onNext by the begin endpoint.
                    intent.putExtra("heartTokenId",heartTokenId);
                    context.startActivity(intent);
                }

                @Override
                public void onFailed(int code,String message) {
                    // Concatenating with "" turns a null message into the text "null" instead of
                    // passing null to the toast.
                    AppToast.makeText(context,""+message );
                }
            });
        }
    }

    /**
     * The end-of-study counterpart of goToStartActivity, keyed by the heart token from the begin
     * step. With capture on, the camera screen handles the end and returns its result under
     * requestCode; with capture off, the end request is sent directly.
     */
    public static void finishStudy(final Activity activity,int requestCode,String courseName,String heartToken){
        //是否抓拍
        if (TheoryConfigPrefs.getInstance(activity).isCapture()){
            Intent intent = new Intent(activity,CameraActivity.class);
            intent.putExtra("subject",courseName);
            intent.putExtra("isLearnOver", true);
            intent.putExtra("first",false);
            intent.putExtra("heartTokenId",heartToken);
            activity.startActivityForResult(intent,requestCode);

        }else {
            // A repeat of 2 allows one retry, so two attempts in all.
            endStudyRequest(new StudyEndRequest(heartToken, ""), 2, new ResultCallback() {
                @Override
                public void onSuccess(String value) {
                    // The activity closes only after the server accepts the end. On failure it
                    // stays open and only a toast is shown.
                    activity.finish();
                }

                @Override
                public void onFailed(int code, String message) {
                    AppToast.makeText(activity, "" + message);
                }
            });
        }
    }

    //请求结果回调
    public interface ResultCallback{
        void onSuccess(String value);
        void onFailed(int value,String message);
    }

    /**
     * Maps the exact subject names to fixed lesson codes. Null, empty or any other text returns
     * "".
     */
    public static String getLessonCode(String subject) {
        String lessonCode = "";
        if (subject == null || "".equals(subject)) {
            return lessonCode;
        }

        if ("科目一".equals(subject)) {//科目一
            lessonCode = "4211000000";
        } else if ("科目四".equals(subject)) {//科目四
            lessonCode = "4214000000";
        }
        else if ("科目二".equals(subject)) {//科目二
            lessonCode = "3212000000";
        }
        else if ("科目三".equals(subject)) {//科目三
            lessonCode = "3213000000";
        }
        return lessonCode;
    }

    /**
     * Checks for null once without the lock and again inside it, so that two threads racing on
     * first use do not both build an instance.
     */
    public static StudyHttpHelper getInstanse() {
        if (instance == null) {
            synchronized (StudyHttpHelper.class) {
                if (instance == null) {
                    instance = new StudyHttpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each error re-issues the same request with repeat reduced by one, until that value would
     * reach zero. For example, repeat=3 runs attempts with 3, 2 and 1, and the third error calls
     * onFailed. A repeat of 1 or less gets a single attempt. Only the last error's code and
     * message reach the callback.
     */
    public static void beginStudyRequest(final StudyBeginRequest studyBeginRequest,final int repeat, final ResultCallback callback) {
        AppModel.model().beginStudy(studyBeginRequest, new ErrorSubscriber<String>() {
            @Override
            protected void onError(ApiException ex) {
                if ((repeat - 1) > 0) {
                    beginStudyRequest(studyBeginRequest, repeat - 1, callback);// 失败后重试
                } else {
                    if (callback!=null){
                        callback.onFailed(ex.code,ex.message);
                    }
                }
            }

            // Nothing is done here, because success is reported from onNext.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String value) {
                // With a null callback the server's value is dropped.
                if (callback!=null){
                    callback.onSuccess(value);
                }
            }
        });
    }

    /**
     * Follows the same retry and callback rules as beginStudyRequest, using the end endpoint. For
     * example, repeat=2 allows two attempts.
     */
    public static void endStudyRequest(final StudyEndRequest studyEndRequest,final int repeat, final ResultCallback callback) {
        AppModel.model().endStudy(studyEndRequest, new ErrorSubscriber<String>() {
            @Override
            protected void onError(ApiException ex) {
                if ((repeat - 1) > 0) {
                    endStudyRequest(studyEndRequest, repeat - 1, callback);// 失败后重试
                } else {
                    if (callback!=null){
                        callback.onFailed(ex.code,ex.message);
                    }
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String value) {
                if (callback!=null){
                    callback.onSuccess(value);
                }
            }
        });
    }

}
