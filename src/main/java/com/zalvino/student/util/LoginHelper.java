/*
 * Handles session state around login. onPrelogin switches the study prefs to the student ID.
 * onLogin saves credentials, the student and the school path, registers push under the ID, sends a
 * LOGIN event and starts fetching question records. logout clears this state back to an anonymous
 * user and unregisters push. reLogin logs out before opening the login screen, while reAutoLogin
 * opens it with nothing cleared.
 */
package com.zalvino.student.util;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;
import com.xw.common.prefs.LoginInfoPrefs;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.api.HttpHeaderUtil;
import com.zalvino.student.entity.RecordBean;
import com.zalvino.student.entity.Student;
import com.zalvino.student.entity.UserStatus;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.UserStatusChangeEvent;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.misc.LoginActivity;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;
import com.zalvino.ui.student.details.StudentDetailsModel;

import java.util.List;

import timber.log.Timber;

/**
 * 登录信息保存工具类，可在登入成功后调用进行相关配置
 */
public class LoginHelper {

    /**
     * 事先登录进行相关处理
     */
    public static void onPrelogin(String stuID, String password) {
        // Only the student ID is used; the password argument is ignored.
        StudyInfoPrefs.getInstance(App.getInstance()).resetSharedPreferences(stuID);

    }

    /**
     * 登入成功时的处理
     */
    public static void onLogin(String stuID, String password, Student student) {
        // 保存登录信息
        LoginInfoPrefs.getInstance(App.getInstance()).saveLoginInfo(stuID, password);

        // 保存学生信息
        StudentInfoPrefs.getInstance(App.getInstance()).saveStudent(student);

        //保存主学校地址
        StudentDetailsModel.setSchoolPath(student.mainSchoolPath);

        // 登入时重置HasWarnTrainTypeMismatch
        TopicInfoPrefs.instance().resetHasWarnTrainTypeMismatch();

        // 只有用户第一次登入成功时保存图文题目信息
        if (StudentInfoPrefs.getInstance(AppModel.app()).isFirstLoginSuccessForUser()) {
            // The topic info is saved before the first-login flag is set, so it is written once
            // per user; the second argument is an empty string.
            TopicInfoPrefs.instance().saveImageTextTopicInfo(student.traintype.desc, "");
            StudentInfoPrefs.getInstance(AppModel.app()).saveUserFirstLoginSuccess();
        }

        // Sent after everything is saved, so listeners read the new student's data.
        EventManager.sendEvent(new UserStatusChangeEvent(UserStatus.LOGIN));
        // The push account is the student ID, and every Android install gets the same tag.
        XGPushManager.registerPush(App.getInstance(), stuID);
        XGPushManager.setTag(App.getInstance(), "Android");

        // The request runs without waiting; login does not depend on its result.
        updateQuestionRecord();
    }

    /**
     * 注销信息
     */
    public static void logout() {
        // 重置请求头默认数据
        HttpHeaderUtil.resetDefaultData();
        // 清除密码
        LoginInfoPrefs.getInstance(App.getInstance()).clearPassword();
        // 清除学生信息
        StudentInfoPrefs.getInstance(App.getInstance()).clear();


        // Capture is turned off before the study prefs switch to the anonymous user.
        StudyHttpHelper.getInstance().setShouldCapture(false);

        // 学习信息切换为匿名用户
        StudyInfoPrefs.getInstance(App.getInstance())
                .resetSharedPreferences("anonymous");
        EventManager.sendEvent(new UserStatusChangeEvent(UserStatus.LOGOUT));
        // Undoes the push registration and tag that onLogin set up.
        XGPushManager.unregisterPush(App.getInstance());
        XGPushManager.deleteTag(App.getInstance(), "Android");
    }

    public static void reLogin(Context context) {
        logout();
        // The logout must come first so the login screen opens with the stored session already
        // cleared.
        context.startActivity(LoginActivity.actionLogout(context));
    }

    public static void reAutoLogin(Context context) {
        // Opens auto-login without clearing any stored login or student data.
        context.startActivity(LoginActivity.actionAutoLogin(context));
    }



    /**
     * 从服务器请求做题记录
     */
    private static void updateQuestionRecord() {
        // The records returned are not used here, and a failure is only logged at debug level.
        AppModel.model().requestQuestionRecords(new ErrorSubscriber<List<RecordBean>>() {

            @Override
            protected void onError(ApiException ex) {
                Timber.d("答题记录更新失败：%s", ex.message);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(List<RecordBean> questionRecords) {

            }
        });
    }
}
