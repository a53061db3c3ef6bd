package com.zalvino.student;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.elbevio.student.ui.study.subject14.UighurExerciseActivity;
import com.elbevio.student.ui.study.subject14.config.StudySchemeUighurQConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xw.common.ApiErrorTextConvert;
import com.xw.common.AppExt;
import com.xw.common.AppUtil;
import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.ApiModel;
import com.xw.ext.http.retrofit.api.ApiResponseFunc;
import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiOnErrorFunc;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.ext.http.retrofit.api.rsa.SecurityRSA;
import com.zalvino.student.api.ApiStudent;
import com.zalvino.student.api.HttpHeaderUtil;
import com.zalvino.student.api.data.CollectionQuestion;
import com.zalvino.student.api.data.HeartTokenId;
import com.zalvino.student.api.data.MockExamStatistics;
import com.zalvino.student.api.data.RequestBannerList;
import com.zalvino.student.api.data.RequestByID;
import com.zalvino.student.api.data.RequestByPart;
import com.zalvino.student.api.data.RequestByStringID;
import com.zalvino.student.api.data.RequestByTrainSubject;
import com.zalvino.student.api.data.RequestCoachEvaluate;
import com.zalvino.student.api.data.RequestCoachList;
import com.zalvino.student.api.data.RequestCoachScheduleList;
import com.zalvino.student.api.data.RequestCollect;
import com.zalvino.student.api.data.RequestComplaintAgainstCoach;
import com.zalvino.student.api.data.RequestComplaintAgainstSchool;
import com.zalvino.student.api.data.RequestComplaintEvaluateCoachConfig;
import com.zalvino.student.api.data.RequestComplaintEvaluateSchoolConfig;
import com.zalvino.student.api.data.RequestCreateSimulatorOrder;
import com.zalvino.student.api.data.RequestCreateTeachOrder;
import com.zalvino.student.api.data.RequestDictionary;
import com.zalvino.student.api.data.RequestEndSimulator;
import com.zalvino.student.api.data.RequestFenceData;
import com.zalvino.student.api.data.RequestHistoryEvent;
import com.zalvino.student.api.data.RequestLessonResource;
import com.zalvino.student.api.data.RequestLogin;
import com.zalvino.student.api.data.RequestMockExamTopList;
import com.zalvino.student.api.data.RequestMockExamTopicResultantConfig;
import com.zalvino.student.api.data.RequestMockRecord;
import com.zalvino.student.api.data.RequestMockResult;
import com.zalvino.student.api.data.RequestModifyPwd;
import com.zalvino.student.api.data.RequestOrderList;
import com.zalvino.student.api.data.RequestOrderPay;
import com.zalvino.student.api.data.RequestPageList;
import com.zalvino.student.api.data.RequestPart3ExamArticle;
import com.zalvino.student.api.data.RequestPart3ExamVideo;
import com.zalvino.student.api.data.RequestPart3Process;
import com.zalvino.student.api.data.RequestPayTeachOrder;
import com.zalvino.student.api.data.RequestProductOrderList;
import com.zalvino.student.api.data.RequestQuestionRecord;
import com.zalvino.student.api.data.RequestReportExamResult;
import com.zalvino.student.api.data.RequestReserveList;
import com.zalvino.student.api.data.RequestResetPassword;
import com.zalvino.student.api.data.RequestResourceIds;
import com.zalvino.student.api.data.RequestSchoolEvaluate;
import com.zalvino.student.api.data.RequestSprintTestResult;
import com.zalvino.student.api.data.RequestStartSimulator;
import com.zalvino.student.api.data.RequestStudyBegin;
import com.zalvino.student.api.data.RequestStudyEnd;
import com.zalvino.student.api.data.RequestStudyRecordBusiness;
import com.zalvino.student.api.data.RequestSubmitReserse;
import com.zalvino.student.api.data.RequestTeachOrderDetail;
import com.zalvino.student.api.data.RequestTeachOrderLessonStatus;
import com.zalvino.student.api.data.RequestTeachOrderStatus;
import com.zalvino.student.api.data.RequestTeachProductDetails;
import com.zalvino.student.api.data.RequestTeachProductList;
import com.zalvino.student.api.data.RequestTeachingFrame;
import com.zalvino.student.api.data.RequestTopicCheckUpdate;
import com.zalvino.student.api.data.RequestTheoryConfig;
import com.zalvino.student.api.data.RequestTrainExam;
import com.zalvino.student.api.data.RequestTrainingReservationList;
import com.zalvino.student.api.data.RequestTrajectorySbj3Data;
import com.zalvino.student.api.data.RequestVerifyCode;
import com.zalvino.student.api.data.RequestVideoRelateList;
import com.zalvino.student.api.data.RequestVoiceTopicPackage;
import com.zalvino.student.api.data.ResponseComplaintEvaluateConfig;
import com.zalvino.student.api.data.ResponseEmpty;
import com.zalvino.student.api.data.ResponseLessonIntro;
import com.zalvino.student.api.data.ResponseLessonResource;
import com.zalvino.student.api.data.ResponseLiveChannelInfo;
import com.zalvino.student.api.data.ResponseLiveChannelList;
import com.zalvino.student.api.data.ResponseLogin;
import com.zalvino.student.api.data.ResponseMockExamTopicResultantConfig;
import com.zalvino.student.api.data.ResponseMockResult;
import com.zalvino.student.api.data.ResponsePayOrderStatus;
import com.zalvino.student.api.data.ResponsePublicKey;
import com.zalvino.student.api.data.ResponseQRScanLogin;
import com.zalvino.student.api.data.ResponseReportExamResult;
import com.zalvino.student.api.data.ResponseResourceIds;
import com.zalvino.student.api.data.ResponseSchoolInfo;
import com.zalvino.student.api.data.ResponseScoreRanking;
import com.zalvino.student.api.data.ResponseStudentActiveData;
import com.zalvino.student.api.data.ResponseTopicCheckUpdate;
import com.zalvino.student.api.data.ResponseTheoryConfig;
import com.zalvino.student.api.data.ResponseVerifyCode;
import com.zalvino.student.api.data.ResponseWXPayData;
import com.zalvino.student.api.data.ResponseWXProxyPayData;
import com.zalvino.student.api.data.RqsUpdateResCompleted;
import com.zalvino.student.api.data.RspErrorQuestionCollects;
import com.zalvino.student.db.DBManager;
import com.zalvino.student.entity.Banner;
import com.zalvino.student.entity.Coach;
import com.zalvino.student.entity.CoachScheduling;
import com.zalvino.student.entity.Dictionary;
import com.zalvino.student.entity.ExercisesStatistic;
import com.zalvino.student.entity.ImageTextTopic;
import com.zalvino.student.entity.ImageTextTopicVersionInfo;
import com.zalvino.student.entity.Journey2;
import com.zalvino.student.entity.LessonProgress;
import com.zalvino.student.entity.LessonResourceIds;
import com.zalvino.student.entity.Order;
import com.zalvino.student.entity.PaidCourseOrder;
import com.zalvino.student.entity.PaidCourseOrderDetail;
import com.zalvino.student.entity.Part2TrainProcessRecord;
import com.zalvino.student.entity.Part3ExamArticle;
import com.zalvino.student.entity.Part3ExamVideo;
import com.zalvino.student.entity.Part3Process;
import com.zalvino.student.entity.Part3TrainProcessRecord;
import com.zalvino.student.entity.Part3TrainRecordDetail;
import com.zalvino.student.entity.PayTeachOrderResult;
import com.zalvino.student.entity.PeriodBalance;
import com.zalvino.student.entity.RecordBean;
import com.zalvino.student.entity.Reserve;
import com.zalvino.student.entity.SimulatorOrder;
import com.zalvino.student.entity.SprintTestRecord;
import com.zalvino.student.entity.Student;
import com.zalvino.student.entity.StudentCompInfo;
import com.zalvino.student.entity.StudyFrame;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.entity.TeachOrderLessonStatus;
import com.zalvino.student.entity.TeachOrderStatus;
import com.zalvino.student.entity.TeachProductDetails;
import com.zalvino.student.entity.TopicCheckUpdateResult;
import com.zalvino.student.entity.TopicPackageType;
import com.zalvino.student.entity.TrainLine;
import com.zalvino.student.entity.TrainStatistics;
import com.zalvino.student.entity.TrainingReservation;
import com.zalvino.student.entity.TrajectorySbj3Data;
import com.zalvino.student.entity.UploadType;
import com.zalvino.student.entity.VideoRelateData;
import com.zalvino.student.entity.VoiceTopic;
import com.zalvino.student.enums.AppointType;
import com.zalvino.student.enums.BannerType;
import com.zalvino.student.enums.ChannelType;
import com.zalvino.student.enums.PayChannel;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.StudyProgressUpdateEvent;
import com.zalvino.student.prefs.ConfigPrefs;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.mine.exam.entity.ExamRecord;
import com.zalvino.student.ui.mine.test.entity.TestRecord;
import com.zalvino.student.ui.simulator.product.Product;
import com.zalvino.student.ui.simulator.product.ProductDetail;
import com.zalvino.student.ui.study.subject14.ExercisesActivity;
import com.zalvino.student.ui.study.subject14.config.StudySchemeQConfig;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;
import com.zalvino.student.util.LoginHelper;
import com.zalvino.ui.student.details.entity.Fence;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Uses ApiStudent as the endpoint interface: api() returns it, and toSubscribe runs a stream for a
 * Subscriber. Streams still wrapped in ApiResponse go to the two-argument toSubscribe. Streams
 * already unwrapped by ApiResponseFunc, or built by chaining several calls, go to the
 * three-argument form with null as the last argument.
 */
public class AppModel extends ApiModel<ApiStudent> {

    /**
     * App 在 onCreate 中创建
     */
    public static AppModel model;

    /**
     * 保利威直播账号（直播列表与频道信息接口的签名）
     */
    private static final String POLYV_USER_ID = "YOUR_POLYV_USER_ID";
    /**
     * Sent as the appId parameter of both live-channel calls and also placed among the signed
     * parameters, so the value sent and the value signed must stay the same.
     */
    private static final String POLYV_APP_ID = "YOUR_POLYV_APP_ID";
    /**
     * Used only inside polyvSign, where it is placed at both ends of the hashed text. No endpoint
     * in this class receives it as a parameter.
     */
    private static final String POLYV_APP_SECRET = "YOUR_POLYV_APP_SECRET";

    /**
     * 验证码类型：4101（登录密码）
     */
    private static final int VERIFY_CODE_TYPE_LOGIN_PASSWORD = 4101;

    /**
     * Reached through the static app() rather than directly, so every prefs lookup and
     * version-name lookup in this class goes through the static model field and needs that field
     * to be assigned.
     */
    private final Application application;
    /**
     * Returned by appExt(). The error handler set up in the constructor calls its tokenRenewal
     * whenever a server error carries code 553.
     */
    private final AppExt appExt;

    /**
     * 当前学习的科目与课节（进入课节时更新）
     */
    private Subject currStudySubject = Subject.SUBJECT_1;
    /**
     * Null until updateCurrStudySession is first called. The upload methods then send a null
     * lesson id, while the exercise launchers pass the null session on as it is.
     */
    private StudySession currStudySession;

    public AppModel(Application app, AppExt appExt) {
        // The debug flag and the base URL are both read from BuildConfig, so they are fixed at
        // build time and cannot be changed at run time.
        super(BuildConfig.DEBUG, BuildConfig.BNS_SYSTEM_BASE_URL, ApiStudent.class);
        this.application = app;
        this.appExt = appExt;

        // Installed once for this model. It turns server error codes and transport messages into
        // the text that reaches the subscribers of the requests made here.
        setServerApiErrorMessageHandle(new ApiModel.ServerApiErrorMessageHandle() {

            @Override
            public String getApiErrorText(int errCode, String message) {
                // 553：令牌失效，需要刷新
                if (errCode == 553) {
                    // The renewal only starts as a side effect. The error text is still returned,
                    // so the request that failed is reported as an error and is not retried here.
                    appExt().tokenRenewal();
                }
                // Server errors are converted from the code and message together; the conversion
                // happens after any renewal has started.
                return ApiErrorTextConvert.getServerErrorText(errCode, message);
            }

            @Override
            public String getErrorText(int code, String message) {
                // Non-server errors keep their message unchanged and are not converted.
                return message;
            }
        });
    }

    public static AppModel model() {
        // Returns the static instance, which stays null until the application assigns it; app()
        // and every prefs access in this class depend on it.
        return model;
    }

    public static Application app() {
        // Throws NullPointerException if it is called before the static model field has been
        // assigned.
        return model.application;
    }

    public AppExt appExt() {
        return appExt;
    }

    //----------------本地状态----------------------

    private Student student() {
        // Reads the stored student on each call instead of caching it, so a change written to the
        // prefs shows up on the very next call.
        return StudentInfoPrefs.getInstance(app()).getStudent();
    }

    /**
     * 是否已登录
     */
    public boolean isLogin() {
        // Login state here means only that a stored student is present. No token is checked and no
        // server call is made.
        return student() != null;
    }

    /**
     * 学员是否已激活
     */
    public boolean isActive() {
        // The activation flag is read from the prefs as stored and is not refreshed from the
        // server here.
        return StudentInfoPrefs.getInstance(app()).isStudentActivate();
    }

    /**
     * 当前培训车型：本地题库的车型，没有时为学员的车型，都没有时为 C1
     */
    public LicenseType getCurrUserTrainType() {
        // The train type is picked in this order: the type of the locally stored topic package,
        // then the student's own type, then C1. For example, if the stored package has a trainType
        // that valueOf2 cannot map, it returns null and the student's type is used instead; a
        // guest with no package gets C1.
        ImageTextTopicVersionInfo topicInfo = TopicInfoPrefs.instance().getImageTextTopicInfo();
        if (topicInfo != null && !TextUtils.isEmpty(topicInfo.trainType)) {
            LicenseType type = LicenseType.valueOf2(topicInfo.trainType);
            if (type != null) {
                return type;
            }
        }
        Student student = student();
        if (student != null && student.traintype != null) {
            return student.traintype;
        }
        // Reached for guests, and for students whose traintype is null, when no package type can
        // be mapped.
        return LicenseType.C1;
    }

    public void updateCurrStudySubject(Subject subject) {
        // Only stored here; no request or event follows. The launchers and the progress event read
        // it later.
        currStudySubject = subject;
    }

    public void updateCurrStudySession(StudySession studySession) {
        // Only stored here. The lesson id of the later uploads and exercise configs is taken from
        // this session.
        currStudySession = studySession;
    }

    /**
     * 当前账号能否办理业务（预约、支付、计时等）
     *
     * @return 不能时的原因，能时为 null
     */
    public String requestOperation() {
        // The checks run in this order and the first one that fails decides the result. For
        // example, a graduated student who is also not active gets the graduation message, not the
        // activation message.
        Student student = student();
        if (student == null) {
            return "您还未登录";
        }
        if (student.graduationStatus == Student.GraduationStatus.YES) {
            return "您已毕业";
        }
        if (student.graduationStatus == Student.GraduationStatus.LEAVE) {
            return "您已退学";
        }
        if (!isActive()) {
            return "您的账号尚未激活";
        }
        // A null result means every check passed, so callers treat null as allowed.
        return null;
    }

    /**
     * 进入当前课节的图文题练习
     */
    public void startImageTextTopicExercise(Context context) {
        // The subject and session are read at the moment of the call. If no session was ever set,
        // the exercise config gets a null session.
        context.startActivity(ExercisesActivity.newSubjectIntent(context,
                new StudySchemeQConfig(currStudySubject, currStudySession)));
    }

    /**
     * 进入当前课节的维吾尔文图文题练习
     */
    public void startUighurExercise(Context context) {
        // Uses the same subject and session pair as the standard launcher, but for
        // UighurExerciseActivity and its own config type.
        context.startActivity(UighurExerciseActivity.newSubjectIntent(context,
                new StudySchemeUighurQConfig(currStudySubject, currStudySession)));
    }

    //----------------登录  获取数据----------------------

    /**
     * 用 RSA 公钥加密 md5(密码)@用户名@时间，后接公钥 id
     */
    private static String encryptPassword(ResponsePublicKey publicKey, String name, String password) {
        // The key secret is expected to hold the exponent and the modulus joined by a dash. A
        // secret without a dash makes split[1] throw ArrayIndexOutOfBoundsException, and any parts
        // after the second are ignored.
        String[] split = publicKey.secret.split("-");
        String exponent = split[0];
        String modulus = split[1];
        // The plain text is the hex MD5 of the password, then the user name, then the current time
        // in milliseconds, joined by @. For example, name user1 at time 1000 gives 32 hex digits
        // followed by @user1@1000. Because of the timestamp, two encryptions of the same password
        // differ.
        String pwd = md5(password) + "@" + name + "@" + String.valueOf(System.currentTimeMillis());
        // The key id follows the hex cipher text after an @, which ties the result to the key that
        // produced it.
        return SecurityRSA.encrypt_hex(pwd, exponent, modulus) + "@" + publicKey.id;
    }

    private static String md5(String text) {
        try {
            // The text is encoded as UTF-8 before hashing, so non-ASCII passwords give the same
            // digest whatever the device's default charset is.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and %032x
            // pads with leading zeros up to 32 lower-case hex digits. Without the padding, a
            // digest whose first byte is 0x0a would print only 31 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // The checked exception is rethrown as an unchecked one, so callers, including
            // polyvSign and the login streams, need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 用户登录：成功后设置请求头令牌、保存驾校的理论学习配置、登录信息与学员信息
     */
    public void login(final String name, final String password, Subscriber<Student> subscriber) {
        // Header data is reset before the first call of the chain. setHeaderData later installs
        // the token returned by this login.
        HttpHeaderUtil.resetDefaultData();
        // Called before any network call, so it runs even when the login later fails.
        LoginHelper.onPrelogin(name, password);
        // Each step starts only after the one before it emits, so the calls go strictly in order:
        // public key, encrypted login, user info, theory config. An error at any step skips the
        // remaining steps, including the save in doOnNext.
        Observable<Student> observable = api().getPublicKey(new RequestEmptyValue())
                .map(new ApiResponseFunc<ResponsePublicKey>())
                .flatMap(new Func1<ResponsePublicKey, Observable<ResponseLogin>>() {
                    @Override
                    public Observable<ResponseLogin> call(ResponsePublicKey responsePublicKey) {
                        RequestLogin requestLogin = new RequestLogin();
                        requestLogin.username = name;
                        // A fresh public key is fetched on every login attempt and is used for
                        // this one encryption only.
                        requestLogin.password = encryptPassword(responsePublicKey, name, password);
                        // The app's version name is sent with the login, and it is set again in
                        // the headers after the login succeeds.
                        requestLogin.version = AppUtil.getAppVersionName(app());
                        return api().login(requestLogin)
                                .map(new ApiResponseFunc<ResponseLogin>());
                    }
                }).flatMap(new Func1<ResponseLogin, Observable<Student>>() {
                    @Override
                    public Observable<Student> call(ResponseLogin responseLogin) {
                        // The token is installed here, before getUser is issued in the same step,
                        // so the user request goes out only after the new token is in place.
                        HttpHeaderUtil.setHeaderData(responseLogin.tokenId, AppUtil.getAppVersionName(app()));
                        return api().getUser().map(new ApiResponseFunc<Student>());
                    }
                }).flatMap(new Func1<Student, Observable<Student>>() {
                    // orgId is parsed as an int for the config request. A null or non-numeric
                    // orgId throws NumberFormatException inside flatMap, and RxJava turns that
                    // into an error for the subscriber, so onLogin is never called.
                    @Override
                    public Observable<Student> call(final Student student) {
                        // 驾校的理论学习配置：学时抓拍、成绩上报与计时开关
                        return api().getTheoryConfig(new RequestTheoryConfig(Integer.parseInt(student.orgId)))
                                .map(new ApiResponseFunc<ResponseTheoryConfig>())
                                .map(new Func1<ResponseTheoryConfig, Student>() {
                                    @Override
                                    public Student call(ResponseTheoryConfig config) {
                                        // Each flag is true only when its config field equals the
                                        // YES constant; null or any other value switches the
                                        // feature off. These three writes happen before the result
                                        // moves to the main thread.
                                        StudyHttpHelper.getInstance().setShouldCapture(ResponseTheoryConfig.IsTheoryCapture.YES.equals(config.isTheoryCapture));
                                        ConfigPrefs.getInstance(app()).saveIsAllowUploadStuScore(ResponseTheoryConfig.UploadStuScore.YES.equals(config.isUploadStuScore));
                                        StudyInfoPrefs.getInstance(app()).saveHaveTiming(ResponseTheoryConfig.TimingSwitch.YES.equals(config.timingSwitch));
                                        return student;
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Student>() {
                    @Override
                    public void call(Student student) {
                        // Because observeOn comes first, this runs on the Android main thread. It
                        // runs only after every earlier step has succeeded, and just before the
                        // subscriber's onNext.
                        LoginHelper.onLogin(name, password, student);
                    }
                });
        // The subscriber receives the Student fetched by getUser, the same object that was passed
        // to onLogin.
        toSubscribe(observable, subscriber, null);
    }

    /**
     * 用户令牌刷新
     */
    public void tokenRenewal(Subscriber<String> subscriber) {
        // The wrapped ApiResponse<String> is paired with a Subscriber<String>, so the two-argument
        // toSubscribe delivers the unwrapped payload.
        toSubscribe(api().tokenRenewal(new RequestEmptyValue()), subscriber);
    }

    /**
     * 修改密码
     */
    public void modifyPassword(final String name, final String password, final String newPwd, Subscriber<String> subscriber) {
        // Unlike login, an error in the key step is handled through ApiOnErrorFunc with
        // onErrorResumeNext. The final ApiResponse stays wrapped and goes to the two-argument
        // toSubscribe.
        Observable<ApiResponse<String>> observable = api().getPublicKey(new RequestEmptyValue())
                .map(new ApiResponseFunc<ResponsePublicKey>())
                .onErrorResumeNext(new ApiOnErrorFunc<ResponsePublicKey>())
                .flatMap(new Func1<ResponsePublicKey, Observable<ApiResponse<String>>>() {
                    @Override
                    public Observable<ApiResponse<String>> call(ResponsePublicKey responsePublicKey) {
                        RequestModifyPwd requestModifyPwd = new RequestModifyPwd();
                        // The account name is sent in the mobile field and is also part of both
                        // encrypted passwords.
                        requestModifyPwd.mobile = name;
                        // The old and new passwords are encrypted separately with the same fetched
                        // key, and each gets its own timestamp inside the plain text.
                        requestModifyPwd.oldPassword = encryptPassword(responsePublicKey, name, password);
                        requestModifyPwd.newPassword = encryptPassword(responsePublicKey, name, newPwd);
                        return api().modifyPassword(requestModifyPwd);
                    }
                });
        toSubscribe(observable, subscriber);
    }

    /**
     * 重置密码（验证码发到该手机号）
     */
    public void resetPassword(final String userName, final String newPassword, final String verifyCode, Subscriber<String> subscriber) {
        Observable<ApiResponse<String>> observable = api().getPublicKey(new RequestEmptyValue())
                .map(new ApiResponseFunc<ResponsePublicKey>())
                .onErrorResumeNext(new ApiOnErrorFunc<ResponsePublicKey>())
                .flatMap(new Func1<ResponsePublicKey, Observable<ApiResponse<String>>>() {
                    @Override
                    public Observable<ApiResponse<String>> call(ResponsePublicKey responsePublicKey) {
                        RequestResetPassword request = new RequestResetPassword();
                        request.userName = userName;
                        // Only the new password is encrypted. The verify code is sent exactly as
                        // the caller gave it.
                        request.newPassword = encryptPassword(responsePublicKey, userName, newPassword);
                        request.verifyCode = verifyCode;
                        return api().resetPassword(request);
                    }
                });
        toSubscribe(observable, subscriber);
    }

    //----------------注册----------------------

    /**
     * 发送注册验证码
     *
     * @param subscriber 成功时为接收验证码的手机号
     */
    public void sendVerifyCode(final String phoneNum, Subscriber<String> subscriber) {
        RequestVerifyCode request = new RequestVerifyCode();
        request.recvNums = phoneNum;
        // The constant is turned into text because the template field is a String.
        // request.template must already be set by the constructor, or this line throws
        // NullPointerException.
        request.template.ts = String.valueOf(VERIFY_CODE_TYPE_LOGIN_PASSWORD);
        Observable<String> observable = api().sendVerifyCode(request)
                .map(new ApiResponseFunc<ResponseVerifyCode>())
                .map(new Func1<ResponseVerifyCode, String>() {
                    @Override
                    public String call(ResponseVerifyCode responseVerifyCode) {
                        // The response body is dropped and the phone number is emitted instead, so
                        // the subscriber learns which number the code was sent to.
                        return phoneNum;
                    }
                });
        toSubscribe(observable, subscriber, null);
    }

    /**
     * 校验验证码
     */
    public void checkVerifyCode(String phoneNum, String verifyCode, Subscriber<String> subscriber) {
        // Sent as a plain map with the keys mobile and verifycode, not as a request object.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        params.put("verifycode", verifyCode);
        toSubscribe(api().checkVerifyCode(params), subscriber);
    }

    /**
     * 学员注册（手机号需先通过验证码校验）
     *
     * @param trainType 培训车型，如 C1
     */
    public void register(String phoneNum, String trainType, Subscriber<String> subscriber) {
        // Sent as a plain map with the keys mobile and traintype. The train type is passed through
        // as text, for example C1.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        params.put("traintype", trainType);
        toSubscribe(api().register(params), subscriber);
    }

    //----------------题库----------------------

    /**
     * 题库包：zip 中的 json 文件，{"version": 版本, "topics": [题目]}
     */
    private static class TopicPackage<T> {
        /**
         * The field names match the JSON keys version and topics, which Gson fills by reflection;
         * renaming them would break the parse.
         */
        String version;
        List<T> topics;
    }

    /**
     * Called inside a map step, so any exception thrown here becomes an error of that stream.
     */
    private static <T> TopicPackage<T> readTopicPackage(Response<ResponseBody> response, Type type) throws IOException {
        // An HTTP failure or a missing body is reported with the HTTP status as the error code.
        // For example, a 404 gives code 404 and a message ending in (404).
        if (!response.isSuccessful() || response.body() == null) {
            throw new ApiException(response.code(), "题库下载失败(" + response.code() + ")");
        }
        // The zip is read straight from the body stream and is never saved to disk.
        ZipInputStream zip = new ZipInputStream(response.body().byteStream());
        try {
            ZipEntry entry;
            // Walks the entries in archive order and stops at the first .json entry that parses to
            // a package with a non-null topic list. Other entries, and .json entries without
            // topics, are skipped.
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().endsWith(".json")) {
                    // The reader only sees the current entry, because ZipInputStream reports end
                    // of data at the end of each entry. Malformed JSON raises Gson's unchecked
                    // exception, which passes through the caller's IOException handler unchanged.
                    TopicPackage<T> topicPackage = new Gson().fromJson(new InputStreamReader(zip, "UTF-8"), type);
                    if (topicPackage != null && topicPackage.topics != null) {
                        return topicPackage;
                    }
                }
            }
        } finally {
            // Closing the zip also closes the response body stream it wraps, whether the read
            // succeeded or failed.
            zip.close();
        }
        // Reached when no entry qualifies, including an empty archive or one with no .json entry.
        throw new ApiException(ApiException.PARSE_ERROR, "题库文件无效");
    }

    private static TopicCheckUpdateResult topicCheckUpdateResult(boolean isNeedUpdate, String version) {
        TopicCheckUpdateResult result = new TopicCheckUpdateResult();
        result.isNeedUpdate = isNeedUpdate;
        result.version = version;
        return result;
    }

    /**
     * 检查图文题库，有新版本时下载并存入本地数据库
     *
     * @param trainType 车型，如 C1
     * @param version   本地题库版本，没有时为 ""
     */
    public void requestDownloadImageTextTopic(String trainType, final String version, Subscriber<TopicCheckUpdateResult> subscriber) {
        Student student = student();
        RequestTopicCheckUpdate request = new RequestTopicCheckUpdate();
        // Guests send an empty region. A logged-in student sends the topic region, not the numeric
        // region field.
        request.region = student != null ? student.getTopicRegion() : "";
        request.version = version;
        request.trainType = trainType;
        request.topicType = TopicPackageType.IMAGE_TEXT_TOPIC;
        Observable<TopicCheckUpdateResult> observable = api().requestTopicZipUrl_4_0(request)
                .map(new ApiResponseFunc<ResponseTopicCheckUpdate>())
                .flatMap(new Func1<ResponseTopicCheckUpdate, Observable<TopicCheckUpdateResult>>() {
                    @Override
                    public Observable<TopicCheckUpdateResult> call(ResponseTopicCheckUpdate response) {
                        // When the server reports no update, the local version passed in is echoed
                        // back and nothing is downloaded or touched.
                        if (!response.needUpdate) {
                            return Observable.just(topicCheckUpdateResult(false, version));
                        }
                        // The download and the database write run in the same stream, one after
                        // the other, so the subscriber only hears back once the topics are stored
                        // or a step has failed.
                        return api().downloadFile(response.url)
                                .map(new Func1<Response<ResponseBody>, TopicCheckUpdateResult>() {
                                    @Override
                                    public TopicCheckUpdateResult call(Response<ResponseBody> body) {
                                        TopicPackage<ImageTextTopic> topicPackage;
                                        try {
                                            topicPackage = readTopicPackage(body,
                                                    new TypeToken<TopicPackage<ImageTextTopic>>() {
                                                    }.getType());
                                        } catch (IOException e) {
                                            // An IOException from reading the zip is rethrown as a
                                            // network error. ApiException is unchecked, so the
                                            // errors thrown by readTopicPackage pass through this
                                            // catch unchanged.
                                            throw new ApiException(e, ApiException.NETWORK_ERROR, "题库下载失败");
                                        }
                                        // Old rows are cleared before the insert. If the insert
                                        // then returns a negative count, the table is left empty
                                        // and the stream fails with the save error.
                                        DBManager.getInstance().clearImageTextTopicTable();
                                        if (DBManager.getInstance().addImageTextTopic(topicPackage.topics) < 0) {
                                            throw new ApiException(ApiException.UNKNOWN, "题库保存失败");
                                        }
                                        // Returns the version stored inside the package file, not
                                        // the one from the update check. This method does not save
                                        // that version anywhere.
                                        return topicCheckUpdateResult(true, topicPackage.version);
                                    }
                                });
                    }
                });
        toSubscribe(observable, subscriber, null);
    }

    /**
     * 下载语音题库并存入本地数据库（该语音类型的表）
     */
    public void requestDownloadVoiceTopic(final int voiceType, Subscriber<TopicCheckUpdateResult> subscriber) {
        RequestVoiceTopicPackage request = new RequestVoiceTopicPackage();
        request.type = voiceType;
        // If the table for this voice type is missing, an empty version is sent even when the
        // prefs still hold one, so the check is made as for a first download.
        request.version = DBManager.getInstance().tableIsExist(voiceType)
                ? TopicInfoPrefs.instance().getVoiceTopicVersion(voiceType) : "";
        // Copied into a final local so the no-update branch inside the anonymous class can echo it
        // back.
        final String version = request.version;
        Observable<TopicCheckUpdateResult> observable = api().requestVoiceTopicPackage(request)
                .map(new ApiResponseFunc<ResponseTopicCheckUpdate>())
                .flatMap(new Func1<ResponseTopicCheckUpdate, Observable<TopicCheckUpdateResult>>() {
                    @Override
                    public Observable<TopicCheckUpdateResult> call(ResponseTopicCheckUpdate response) {
                        if (!response.needUpdate) {
                            return Observable.just(topicCheckUpdateResult(false, version));
                        }
                        return api().downloadFile(response.url)
                                .map(new Func1<Response<ResponseBody>, TopicCheckUpdateResult>() {
                                    @Override
                                    public TopicCheckUpdateResult call(Response<ResponseBody> body) {
                                        TopicPackage<VoiceTopic> topicPackage;
                                        try {
                                            topicPackage = readTopicPackage(body,
                                                    new TypeToken<TopicPackage<VoiceTopic>>() {
                                                    }.getType());
                                        } catch (IOException e) {
                                            throw new ApiException(e, ApiException.NETWORK_ERROR, "题库下载失败");
                                        }
                                        // The table is dropped and created again rather than
                                        // cleared, so the table for this voice type starts empty
                                        // before the insert.
                                        DBManager.getInstance().deleteTable(voiceType);
                                        DBManager.getInstance().createTableForVoiceTopic(voiceType);
                                        if (DBManager.getInstance().addVoiceTopic(voiceType, topicPackage.topics) < 0) {
                                            throw new ApiException(ApiException.UNKNOWN, "题库保存失败");
                                        }
                                        // Saved only after a successful insert. Any failure
                                        // earlier in this step leaves the previous version in the
                                        // prefs.
                                        TopicInfoPrefs.instance().saveVoiceTopicVersion(voiceType, topicPackage.version);
                                        return topicCheckUpdateResult(true, topicPackage.version);
                                    }
                                });
                    }
                });
        toSubscribe(observable, subscriber, null);
    }

    //----------------学习大纲与进度----------------------

    /**
     * 学习大纲（按学员题库地区与当前车型）
     */
    public void requestTeachingFrame(Subscriber<StudyFrame> subscriber) {
        Student student = student();
        RequestTeachingFrame request = new RequestTeachingFrame();
        // Guests send an empty region. The license type comes from getCurrUserTrainType, so the
        // type of the local topic package wins over the student's own type.
        request.region = student != null ? student.getTopicRegion() : "";
        request.licenseType = getCurrUserTrainType().desc;
        toSubscribe(api().requestTeachingFrame(request), subscriber);
    }

    /**
     * 课节学习进度：课节的全部资源与已学完的资源、业务（游客未学过，只问全部资源）
     */
    public void requestLessonProgress(List<String> lessonIds, Subscriber<Map<String, LessonProgress>> subscriber) {
        RequestResourceIds request = new RequestResourceIds();
        request.lessonIds = lessonIds;
        // zip emits once both responses have arrived, and fails as a whole if either request
        // fails.
        Observable<Map<String, LessonProgress>> observable = Observable.zip(
                api().requestLessonResourceIds(request).map(new ApiResponseFunc<ResponseResourceIds>()),
                isLogin() ? api().requestLearnedResourceIds(request).map(new ApiResponseFunc<ResponseResourceIds>())
                        : Observable.just(new ResponseResourceIds()),
                new Func2<ResponseResourceIds, ResponseResourceIds, Map<String, LessonProgress>>() {
                    @Override
                    public Map<String, LessonProgress> call(ResponseResourceIds total, ResponseResourceIds learned) {
                        // Merges both responses by lesson id. For example, if total has L1 with
                        // r1, r2 and learned has L1 with r1 and business 3, the map holds L1 with
                        // total [r1, r2], learned [r1] and business [3]. A lesson found only in
                        // the learned list gets an entry with an empty total.
                        Map<String, LessonProgress> progressMap = new HashMap<>();
                        if (total != null && total.lessons != null) {
                            for (LessonResourceIds lesson : total.lessons) {
                                // A lesson id that appears more than once adds to the same entry,
                                // and duplicate resource ids are kept.
                                lessonProgress(progressMap, lesson.lessonId).totalResourceIds.addAll(listOf(lesson.resourceIds));
                            }
                        }
                        if (learned != null && learned.lessons != null) {
                            for (LessonResourceIds lesson : learned.lessons) {
                                LessonProgress progress = lessonProgress(progressMap, lesson.lessonId);
                                progress.learnedResourceIds.addAll(listOf(lesson.resourceIds));
                                progress.learnedBusinessIds.addAll(listOf(lesson.businessIds));
                            }
                        }
                        return progressMap;
                    }
                });
        toSubscribe(observable, subscriber, null);
    }

    private static LessonProgress lessonProgress(Map<String, LessonProgress> progressMap, String lessonId) {
        // Get-or-create: a new entry starts with three empty mutable lists, so callers can call
        // addAll on them without null checks.
        LessonProgress progress = progressMap.get(lessonId);
        if (progress == null) {
            progress = new LessonProgress();
            progress.lessonId = lessonId;
            progress.totalResourceIds = new ArrayList<>();
            progress.learnedResourceIds = new ArrayList<>();
            progress.learnedBusinessIds = new ArrayList<>();
            progressMap.put(lessonId, progress);
        }
        return progress;
    }

    private static <T> List<T> listOf(List<T> list) {
        // Null becomes the shared immutable empty list. It is only read by addAll and is never
        // stored in a LessonProgress.
        return list != null ? list : Collections.<T>emptyList();
    }

    /**
     * 课节资源包
     */
    public void requestLessonResource(String lessonId, Subscriber<ResponseLessonResource> subscriber) {
        RequestLessonResource request = new RequestLessonResource();
        request.lessonId = lessonId;
        toSubscribe(api().requestLessonResource(request), subscriber);
    }

    /**
     * 课时简介
     *
     * @param code 课节业务类型
     */
    public void lessonIntro(String code, Subscriber<ResponseLessonIntro> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        toSubscribe(api().requestLessonIntroduction(params), subscriber);
    }

    /**
     * 上传学习记录业务数据
     */
    public void requestStudyRecordBusiness(String lessonId, List<String> resids, List<Integer> busids, Subscriber<ResponseEmpty> subscriber) {
        RequestStudyRecordBusiness request = new RequestStudyRecordBusiness();
        request.lesson_id = lessonId;
        request.resids = resids;
        request.busids = busids;
        // Goes through the progress path, so a success also posts a StudyProgressUpdateEvent for
        // the current subject.
        toSubscribeUpdatingProgress(api().requestStudyRecordBusiness(request), subscriber);
    }

    /**
     * 上传当前课节的资源学习完成记录
     */
    public void updateStudentResCompleted(String resourceId, Subscriber<String> subscriber) {
        RqsUpdateResCompleted request = new RqsUpdateResCompleted();
        // The lesson id comes from the current session and is sent as null when no session is set.
        // Each call reports a single resource id.
        request.lessonId = currStudySession != null ? currStudySession.id : null;
        request.resIds = new ArrayList<>();
        request.resIds.add(resourceId);
        toSubscribeUpdatingProgress(api().updateStudentResCompleted(request), subscriber);
    }

    /**
     * 科目三考试文章
     */
    public void requestPart3ExamArticle(Subscriber<List<Part3ExamArticle>> subscriber) {
        Student student = student();
        RequestPart3ExamArticle request = new RequestPart3ExamArticle();
        // Uses the student's numeric region, 0 for guests, unlike the topic-region string used by
        // the topic and frame requests.
        request.region = student != null ? student.region : 0;
        toSubscribe(api().requestPart3ExamArticle(request), subscriber);
    }

    /**
     * 科目三考试视频
     */
    public void requestPart3ExamVideo(Subscriber<List<Part3ExamVideo>> subscriber) {
        Student student = student();
        RequestPart3ExamVideo request = new RequestPart3ExamVideo();
        request.region = student != null ? student.region : 0;
        toSubscribe(api().requestPart3ExamVideo(request), subscriber);
    }

    /**
     * 科目三训练流程（单项模拟）
     */
    public void requestPart3TrainProcess(Subscriber<List<Part3Process>> subscriber) {
        RequestPart3Process request = new RequestPart3Process();
        // The two Part 3 process requests differ only in this mode value; see each method's own
        // comment for which mode is which.
        request.mode = 2;
        toSubscribe(api().requestPart3Process(request), subscriber);
    }

    /**
     * 科目三模拟考试流程（全程模拟）
     */
    public void requestPart3MockExamProcess(Subscriber<List<Part3Process>> subscriber) {
        RequestPart3Process request = new RequestPart3Process();
        // Same request type and endpoint as the training process call, with the other mode.
        request.mode = 1;
        toSubscribe(api().requestPart3Process(request), subscriber);
    }

    /**
     * 视频相关资料
     */
    public void requestVideoRelateList(int part, short[] type, Subscriber<List<VideoRelateData>> subscriber) {
        RequestVideoRelateList request = new RequestVideoRelateList();
        request.subject = part;
        request.type = type;
        // The vehicle model is the desc of the current train type, so it changes when the local
        // topic package changes.
        request.vehicleModel = getCurrUserTrainType().desc;
        toSubscribe(api().requestVideoRelateList(request), subscriber);
    }

    //----------------直播----------------------

    /**
     * 保利威接口签名：参数按名称排序拼接，前后加密钥，取 MD5 大写
     */
    private static String polyvSign(Map<String, String> params) {
        // Builds the text to sign: the secret, then each parameter name followed by its value in
        // ascending name order, then the secret again. For example, appId A and timestamp 1700
        // give secret + appIdA + timestamp1700 + secret. Sorting uses String natural order, so it
        // is case-sensitive, and a null value is appended as the text null.
        List<String> names = new ArrayList<>(params.keySet());
        Collections.sort(names);
        StringBuilder text = new StringBuilder(POLYV_APP_SECRET);
        for (String name : names) {
            text.append(name).append(params.get(name));
        }
        text.append(POLYV_APP_SECRET);
        // The lower-case hex from md5 is upper-cased, so the signature is always 32 upper-case hex
        // digits.
        return md5(text.toString()).toUpperCase();
    }

    public void getLiveChannelList(Subscriber<ResponseLiveChannelList> subscriber) {
        // One timestamp string goes into both the signed map and the call, so the signed value and
        // the sent value cannot differ.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        // Only appId and timestamp are signed here. The user id is passed to the call without
        // being part of the signature.
        params.put("appId", POLYV_APP_ID);
        params.put("timestamp", timestamp);
        toSubscribe(api().getLiveChannelList(POLYV_USER_ID, POLYV_APP_ID, timestamp, polyvSign(params)), subscriber, null);
    }

    public void getLiveChannelInfo(String channelId, Subscriber<ResponseLiveChannelInfo> subscriber) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("appId", POLYV_APP_ID);
        // channelId is among the signed parameters and is also passed twice in the call. A null
        // channelId would be signed as the text null.
        params.put("channelId", channelId);
        params.put("timestamp", timestamp);
        toSubscribe(api().getLiveChannelInfo(channelId, POLYV_APP_ID, timestamp, polyvSign(params), channelId), subscriber, null);
    }

    public void getLiveStatus(String stream, Subscriber<ResponseBody> subscriber) {
        // The raw ResponseBody is delivered unparsed, so reading and closing it is left to the
        // subscriber.
        toSubscribe(api().getLiveStatus(stream), subscriber, null);
    }

    //----------------题目练习与考试记录----------------------

    /**
     * 答题记录
     */
    public void requestQuestionRecords(Subscriber<List<RecordBean>> subscriber) {
        toSubscribe(api().requestQuestionRecords(), subscriber);
    }

    /**
     * 上传当前课节的答题记录
     */
    public void uploadQuestionRecord(int part, List<RequestQuestionRecord.RecordItem> items, Subscriber<String> subscriber) {
        // Delegates with the current session's lesson id, which is null when no session is set.
        uploadQuestionRecord(currStudySession != null ? currStudySession.id : null, part, items, subscriber);
    }

    /**
     * 上传答题记录
     *
     * @param lessonId 课节，不属于课节时为 null
     */
    public void uploadQuestionRecord(String lessonId, int part, List<RequestQuestionRecord.RecordItem> items, Subscriber<String> subscriber) {
        // part is narrowed to short, and values outside the short range wrap; for example, 70000
        // becomes 4464.
        RequestQuestionRecord request = new RequestQuestionRecord((short) part, items);
        request.lessonId = lessonId;
        request.trainType = getCurrUserTrainType();
        // Goes through the progress path, so a successful upload posts a StudyProgressUpdateEvent.
        toSubscribeUpdatingProgress(api().uploadQuestionRecord_4_0(request), subscriber);
    }

    /**
     * 上传模拟考试成绩
     */
    public void uploadMockRecord(RequestMockResult request, Subscriber<ResponseMockResult> subscriber) {
        // Overwrites any lesson id the caller already put in the request with the current
        // session's id, or with null.
        request.lessonId = currStudySession != null ? currStudySession.id : null;
        toSubscribeUpdatingProgress(api().uploadMockRecord_4_0(request), subscriber);
    }

    /**
     * 订阅改变课节学习进度的上传：成功后发出学习进度更新事件，学习页据此重新刷新学时
     */
    private <D> void toSubscribeUpdatingProgress(Observable<ApiResponse<D>> observable, Subscriber<D> subscriber) {
        // The payload is unwrapped first, so doOnNext only sees successful data. The event is
        // posted before the subscriber's onNext receives the same data.
        toSubscribe(observable.map(new ApiResponseFunc<D>()).doOnNext(new Action1<D>() {
            @Override
            public void call(D data) {
                // The subject is read when the response arrives, not when the upload started, so
                // changing the current subject in between changes the subject the event carries.
                EventManager.sendEvent(new StudyProgressUpdateEvent(currStudySubject));
            }
        }), subscriber, null);
    }

    /**
     * 上传短时强化成绩
     */
    public void uploadSprintRecord(RequestSprintTestResult request, Subscriber<ResponseMockResult> subscriber) {
        // Unlike the mock-exam upload, sprint results go through plain toSubscribe and post no
        // progress event.
        toSubscribe(api().uploadSprintRecord_4_0(request), subscriber);
    }

    /**
     * 短时强化记录
     */
    public void requestSprintRecord(int part, Subscriber<List<SprintTestRecord>> subscriber) {
        RequestMockRecord request = new RequestMockRecord();
        // part is narrowed to short, and the train type follows getCurrUserTrainType.
        request.part = (short) part;
        request.trainType = getCurrUserTrainType();
        toSubscribe(api().requestSprintRecord(request), subscriber);
    }

    /**
     * 训练测试记录
     */
    public void requestTrainTest(int part, Subscriber<List<TestRecord>> subscriber) {
        RequestByPart request = new RequestByPart();
        request.part = (short) part;
        // The train type follows the local topic package first, the same as in the other record
        // queries.
        request.trainType = getCurrUserTrainType();
        toSubscribe(api().requestTrainTest(request), subscriber);
    }

    /**
     * 练习统计
     */
    public void requestExercisesStatistic(short part, Subscriber<ExercisesStatistic> subscriber) {
        RequestByPart request = new RequestByPart();
        request.part = part;
        request.trainType = getCurrUserTrainType();
        toSubscribe(api().requestExercisesStatistic(request), subscriber);
    }

    /**
     * 个人模拟考试统计
     */
    public void requestMineMockExamStatistics(int part, Subscriber<MockExamStatistics> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("part", String.valueOf(part));
        // part is sent as a decimal string in a plain map.
        toSubscribe(api().requestMineMockExamStatistics(params), subscriber);
    }

    /**
     * 模拟考试排行榜
     */
    public void requestMockExamTopList(RequestMockExamTopList request, Subscriber<List<ResponseScoreRanking>> subscriber) {
        toSubscribe(api().requestMockExamTopList(request), subscriber);
    }

    /**
     * 模拟考试规则
     */
    public void requestMockExamTopicResultantConfig(LicenseType trainType, Subject subject, Subscriber<ResponseMockExamTopicResultantConfig> subscriber) {
        RequestMockExamTopicResultantConfig request = new RequestMockExamTopicResultantConfig();
        request.part = subject;
        request.trainType = trainType;
        toSubscribe(api().requestMockExamTopicResultantConfig(request), subscriber);
    }

    /**
     * 错题列表
     */
    public void requestErrorQuestionList(int part, Subscriber<List<RspErrorQuestionCollects>> subscriber) {
        Map<String, Object> params = new HashMap<>();
        // Here the map holds Object values, so part is sent as a number, not as a string as in the
        // collection queries.
        params.put("part", part);
        toSubscribe(api().requestErrorQuestionList_4_0(params), subscriber);
    }

    /**
     * 收藏题目列表（按章节）
     */
    public void requestCollectionQuestionList(int part, Subscriber<List<CollectionQuestion>> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("part", String.valueOf(part));
        toSubscribe(api().requestCollectionQuestionList_4_0(params), subscriber);
    }

    /**
     * 收藏题目的 id
     */
    public void requestCollectedTopicList(int part, Subscriber<List<String>> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("part", String.valueOf(part));
        // Reuses the collection-list endpoint and keeps only the topic ids, dropping the chapter
        // grouping.
        Observable<List<String>> observable = api().requestCollectionQuestionList_4_0(params)
                .map(new ApiResponseFunc<List<CollectionQuestion>>())
                .map(new Func1<List<CollectionQuestion>, List<String>>() {
                    @Override
                    public List<String> call(List<CollectionQuestion> collectionQuestions) {
                        // Flattens the topic ids of all chapters into strings, in response order.
                        // For example, chapters holding [1, 2] and [5] give ["1", "2", "5"]. A
                        // null list or a null topic list is skipped.
                        List<String> ids = new ArrayList<>();
                        if (collectionQuestions != null) {
                            for (CollectionQuestion collectionQuestion : collectionQuestions) {
                                if (collectionQuestion.getTopics() != null) {
                                    for (Integer id : collectionQuestion.getTopics()) {
                                        ids.add(String.valueOf(id));
                                    }
                                }
                            }
                        }
                        return ids;
                    }
                });
        toSubscribe(observable, subscriber, null);
    }

    /**
     * 修改题目收藏状态：服务端切换该题的收藏状态，collect 为切换后的状态
     */
    public void imageTextTopicCollect(int part, int chapter, int topicId, boolean collect, Subscriber<String> subscriber) {
        // part is narrowed to short, and chapter and topic id are sent together with the current
        // train type.
        RequestCollect request = new RequestCollect((short) part, chapter, topicId);
        request.trainType = getCurrUserTrainType();
        toSubscribe(api().changeCollectState_4_0(request), subscriber);
    }

    /**
     * 考试测试记录
     */
    public void requestTrainExam(int pageIndex, int pageSize, int part, Subscriber<PageInfo<ExamRecord>> subscriber) {
        RequestTrainExam request = new RequestTrainExam();
        // Paging values are passed through unchecked; their meaning follows the server's PageInfo.
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        request.part = part;
        toSubscribe(api().requestTrainExam(request), subscriber);
    }

    /**
     * 上报考试结果：合格记 100 分，不合格记 0 分
     */
    public void reportExamResult(long examDate, Subject subject, boolean passed, Subscriber<ResponseReportExamResult> subscriber) {
        RequestReportExamResult request = new RequestReportExamResult();
        request.examDate = examDate;
        request.subject = subject;
        // Only pass or fail reaches the server, as a score of 100 or 0.
        request.score = passed ? 100 : 0;
        toSubscribe(api().reportExamResult(request), subscriber);
    }

    /**
     * 扫码登录：把终端（云镜、单锭机、驾培机器人）二维码中的登录码交给服务端，绑定当前学员
     */
    public void qrScanLogin(String code, Subscriber<ResponseQRScanLogin> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        toSubscribe(api().qrScanLogin(params), subscriber);
    }

    //----------------计时学习----------------------

    /**
     * 开始学习
     *
     * @param imgBase64 开始时的照片
     */
    public Subscription beginStudy(String subjectCode, String imgBase64, Subscriber<String> subscriber) {
        // Returns the Subscription from toSubscribe, so the caller can unsubscribe from the begin
        // request.
        return toSubscribe(api().beginStudy(new RequestStudyBegin(subjectCode, imgBase64)), subscriber);
    }

    /**
     * 结束学习
     */
    public void endStudy(String tokenId, String imgBase64, Subscriber<String> subscriber) {
        toSubscribe(api().endStudy(new RequestStudyEnd(tokenId, imgBase64)), subscriber);
    }

    /**
     * 学习心跳
     */
    public void studyHeart(String tokenId, Subscriber<String> subscriber) {
        toSubscribe(api().studyHeart(new HeartTokenId(tokenId)), subscriber);
    }

    /**
     * 获取上传令牌
     *
     * @param uploadType 用于获取对应权限的上传令牌
     */
    public void getUploadToken(UploadType uploadType, Subscriber<TemporaryTokenData> subscriber) {
        toSubscribe(api().getUploadToken(uploadType), subscriber);
    }

    //----------------学员、驾校与教练----------------------

    public void requestStudentCompInfo(Subscriber<StudentCompInfo> subscriber) {
        toSubscribe(api().requestStudentCompInfo(), subscriber);
    }

    public void requestSchoolInfo(Subscriber<ResponseSchoolInfo> subscriber) {
        Student student = student();
        Map<String, String> params = new HashMap<>();
        // Guests send a null id. Logged-in students send mainSchoolId.
        params.put("id", student != null ? student.mainSchoolId : null);
        toSubscribe(api().requestSchoolInfo(params), subscriber);
        // 驾校的投诉评价配置随驾校信息更新，驾校页菜单据此显示投诉、评价
        if (student != null) {
            // A second request for the school's complaint and evaluation config starts alongside
            // the first, keyed by schoolId rather than mainSchoolId.
            // requestComplaintEvaluateSchoolConfig writes its result to the prefs, and the empty
            // handlers here ignore it.
            requestComplaintEvaluateSchoolConfig(student.schoolId, new ErrorSubscriber<ResponseComplaintEvaluateConfig>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(ResponseComplaintEvaluateConfig config) {
                }
            });
        }
    }

    public void requestCoachList(long studentId, Subscriber<List<Coach>> subscriber) {
        RequestCoachList request = new RequestCoachList();
        // The student id is given by the caller, not read from the stored student.
        request.studentId = studentId;
        toSubscribe(api().requestCoachList(request), subscriber);
    }

    public void requestBannerList(BannerType type, Subscriber<List<Banner>> subscriber) {
        RequestBannerList request = new RequestBannerList();
        request.type = type;
        toSubscribe(api().requestBannerList(request), subscriber);
    }

    /**
     * 历史事件
     *
     * @param part 科目，0 为全部
     */
    public void requestHistoryEvent(int pageIndex, int pageSize, int part, Subscriber<PageInfo<Journey2>> subscriber) {
        RequestHistoryEvent request = new RequestHistoryEvent();
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        request.part = part;
        toSubscribe(api().requestHistoryEvent(request), subscriber);
    }

    public void requestDictionary(int type, Subscriber<List<Dictionary>> subscriber) {
        RequestDictionary request = new RequestDictionary();
        // Wraps the single type in a one-element array.
        request.dicType = new int[]{type};
        toSubscribe(api().requestDictionary(request), subscriber);
    }

    public void requestComplaintEvaluateSchoolConfig(String schoolId, Subscriber<ResponseComplaintEvaluateConfig> subscriber) {
        RequestComplaintEvaluateSchoolConfig request = new RequestComplaintEvaluateSchoolConfig();
        request.shcoolId = schoolId;
        // doOnNext saves the config to the prefs before the subscriber's onNext, so every caller
        // of this method refreshes the stored config.
        Observable<ResponseComplaintEvaluateConfig> observable = api().requestComplaintEvaluateSchoolConfig(request)
                .map(new ApiResponseFunc<ResponseComplaintEvaluateConfig>())
                .doOnNext(new Action1<ResponseComplaintEvaluateConfig>() {
                    @Override
                    public void call(ResponseComplaintEvaluateConfig config) {
                        ConfigPrefs.getInstance(app()).saveSchoolComplaintEvaluateConfig(config);
                    }
                });
        toSubscribe(observable, subscriber, null);
    }

    public void requestComplaintEvaluateCoachConfig(String coachId, Subscriber<ResponseComplaintEvaluateConfig> subscriber) {
        RequestComplaintEvaluateCoachConfig request = new RequestComplaintEvaluateCoachConfig();
        request.coachId = coachId;
        toSubscribe(api().requestComplaintEvaluateCoachConfig(request), subscriber);
    }

    public void commitComplaintAgainstSchool(String orgId, String content, int[] tags, boolean isAnonymous, Subscriber<String> subscriber) {
        RequestComplaintAgainstSchool request = new RequestComplaintAgainstSchool();
        request.orgId = orgId;
        request.content = content;
        request.tags = tags;
        // Anonymity is set through a setter on the request rather than through a field.
        request.setIsAnonymous(isAnonymous);
        toSubscribe(api().commitComplaintAgainstSchool(request), subscriber);
    }

    public void commitComplaintAgainstCoach(String coachId, String content, int[] tags, boolean isAnonymous, Subscriber<String> subscriber) {
        RequestComplaintAgainstCoach request = new RequestComplaintAgainstCoach();
        request.coachId = coachId;
        request.content = content;
        request.tags = tags;
        request.setIsAnonymous(isAnonymous);
        toSubscribe(api().commitComplaintAgainstCoach(request), subscriber);
    }

    public void createSchoolEvaluate(RequestSchoolEvaluate request, Subscriber<Long> subscriber) {
        toSubscribe(api().createSchoolEvaluate(request), subscriber);
    }

    public void createCoachEvaluate(RequestCoachEvaluate request, Subscriber<Long> subscriber) {
        toSubscribe(api().createCoachEvaluate(request), subscriber);
    }

    //----------------训练记录与轨迹----------------------

    public void requestTrainStatisticsPart2(int subject, Subscriber<TrainStatistics> subscriber) {
        RequestByTrainSubject request = new RequestByTrainSubject();
        request.subject = subject;
        toSubscribe(api().requestTrainStatisticsPart2(request), subscriber);
    }

    public void requestTrainProcessPart2(int subject, Subscriber<List<Part2TrainProcessRecord>> subscriber) {
        RequestByTrainSubject request = new RequestByTrainSubject();
        request.subject = subject;
        toSubscribe(api().requestTrainProcessPart2(request), subscriber);
    }

    public void requestTrainStatisticsPart3(Subscriber<TrainStatistics> subscriber) {
        toSubscribe(api().requestTrainStatisticsPart3(), subscriber);
    }

    public void requestTrainProcessPart3(Subscriber<List<Part3TrainProcessRecord>> subscriber) {
        toSubscribe(api().requestTrainProcessPart3(), subscriber);
    }

    public void requestTrainRecordDetail(String recordId, Subscriber<Part3TrainRecordDetail> subscriber) {
        // The record id is wrapped in RequestByStringID, the same wrapper used for product and
        // order lookups.
        toSubscribe(api().requestTrainRecordDetail(new RequestByStringID(recordId)), subscriber);
    }

    public void requestTrajectorySbj3Data(int vehicleId, long startTime, long endTime, Subscriber<TrajectorySbj3Data> subscriber) {
        RequestTrajectorySbj3Data request = new RequestTrajectorySbj3Data();
        request.vehicleId = vehicleId;
        request.startTime = startTime;
        request.endTime = endTime;
        // The start and end times bound the trajectory returned for this vehicle.
        toSubscribe(api().requestTrajectorySbj3Data(request), subscriber);
    }

    public void requestTrainLineData(int lineId, Subscriber<TrainLine> subscriber) {
        toSubscribe(api().requestTrainLineData(new RequestByID(lineId)), subscriber);
    }

    //----------------预约练车----------------------

    /**
     * 预约列表
     */
    public void requestReserveList(int pageIndex, int pageSize, Subscriber<PageInfo<Reserve>> subscriber) {
        RequestReserveList request = new RequestReserveList();
        // Paging values are passed through to the reservation list unchecked.
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        toSubscribe(api().reserveList(request), subscriber);
    }

    public void requestReserveDetails(String reserveId, Subscriber<Reserve> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("id", reserveId);
        toSubscribe(api().reserveListDetails(params), subscriber);
    }

    public void cancelReserve(String reserveId, Subscriber<String> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("id", reserveId);
        toSubscribe(api().cancelReserve(params), subscriber);
    }

    /**
     * 训练预约
     *
     * @param phase     科目，-1 为全部
     * @param orderDate 预约日期，0 为不限
     */
    public void getTrainingReservationList(int pageIndex, int pageSize, String coachName, int phase, long orderDate, Subscriber<PageInfo<TrainingReservation>> subscriber) {
        RequestTrainingReservationList request = new RequestTrainingReservationList();
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        request.coachName = coachName;
        // -1 and 0 are passed through as given, so the filter defaults are decided by the server.
        request.phase = phase;
        request.orderDate = orderDate;
        toSubscribe(api().getTrainingReservationList(request), subscriber);
    }

    /**
     * 预约练车--获取教练可用班级列表
     *
     * @param time 练车日期
     * @param mode 练车方式
     * @param id   教练 id
     */
    public void getCoachSchedulingList(long time, AppointType mode, long id, short[] subjectPart, String[] trainType, Subscriber<List<CoachScheduling>> subscriber) {
        RequestCoachScheduleList request = new RequestCoachScheduleList();
        // The date, mode and target are the caller's, and the subject parts and train types are
        // sent as arrays to allow several filters at once.
        request.trainDay = time;
        request.mode = mode;
        request.targetId = id;
        request.subjectPart = subjectPart;
        request.trainType = trainType;
        toSubscribe(api().getCoachSchedulingList(request), subscriber);
    }

    /**
     * 预约练车
     *
     * @param id 教练可用班级 id
     */
    public void submitReservation(long id, int subject, Subscriber<Long> subscriber) {
        // Sends the schedule id and subject together in one request object.
        toSubscribe(api().submitReserve(new RequestSubmitReserse(id, subject)), subscriber);
    }

    public void requestPeriodBalance(Subscriber<PeriodBalance> subscriber) {
        toSubscribe(api().requestPeriodBalance(), subscriber);
    }

    /**
     * 训练预约-请求围栏坐标
     */
    public void requestFenceData(int id, Subscriber<Fence> subscriber) {
        toSubscribe(api().requestFenceData(new RequestFenceData(id)), subscriber);
    }

    //----------------学员激活----------------------

    /**
     * 获取学员激活配置
     *
     * @param orgId 企业编号
     */
    public void requestStudentActiveData(String orgId, Subscriber<ResponseStudentActiveData> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("orgid", orgId);
        toSubscribe(api().requestStudentActiveData(params), subscriber);
    }

    public void createStudentActivateOrder(Subscriber<String> subscriber) {
        toSubscribe(api().createStudentActivateOrder(new RequestEmptyValue()), subscriber);
    }

    /**
     * Every order payment built here uses the WX_PAY channel; only the channel type varies, APP
     * for in-app payment and QR_CODE for proxy payment.
     */
    private static RequestOrderPay orderPay(String orderId, RequestOrderPay.ChannelType channelType) {
        RequestOrderPay requestOrderPay = new RequestOrderPay();
        requestOrderPay.orderId = orderId;
        requestOrderPay.channelType = channelType;
        requestOrderPay.payChannel = RequestOrderPay.PayChannel.WX_PAY;
        return requestOrderPay;
    }

    /**
     * 激活订单微信支付(手机)
     */
    public void studentActivateOrderWXPay(String orderId, Subscriber<ResponseWXPayData> subscriber) {
        // Same order id shape as the proxy call, but with the APP channel type.
        toSubscribe(api().studentActivateOrderWXPay(orderPay(orderId, RequestOrderPay.ChannelType.APP)), subscriber);
    }

    /**
     * 激活订单微信代付(二维码)
     */
    public void studentActivateOrderWXProxyPay(String orderId, Subscriber<ResponseWXProxyPayData> subscriber) {
        // Uses the QR_CODE channel type, so the response type differs from the in-app call.
        toSubscribe(api().studentActivateOrderWXProxyPay(orderPay(orderId, RequestOrderPay.ChannelType.QR_CODE)), subscriber);
    }

    /**
     * 查询订单支付状态
     */
    public void payOrderStatus(String orderId, Subscriber<ResponsePayOrderStatus> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        // The order id is sent under the key id in a plain map.
        toSubscribe(api().payOrderStatus(params), subscriber);
    }

    //----------------模拟器订单----------------------

    public void getProductList(int pageIndex, int pageSize, String imei, String name, int type, Subscriber<PageInfo<Product>> subscriber) {
        RequestProductOrderList request = new RequestProductOrderList();
        // Paging, device imei, name and type are passed through unchecked as list filters.
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        request.imei = imei;
        request.name = name;
        request.type = type;
        toSubscribe(api().getSimulatorProductList(request), subscriber);
    }

    public void getSimulatorProductDetail(String productId, Subscriber<ProductDetail> subscriber) {
        toSubscribe(api().getSimulatorProductDetail(new RequestByStringID(productId)), subscriber);
    }

    public void createOrder(String productId, Subscriber<String> subscriber) {
        toSubscribe(api().createOrder(new RequestCreateSimulatorOrder(productId)), subscriber);
    }

    public void getOrderList(int pageIndex, int pageSize, Subscriber<PageInfo<Order>> subscriber) {
        RequestOrderList request = new RequestOrderList();
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        toSubscribe(api().getOrderList(request), subscriber);
    }

    public void getOrderData(String orderId, Subscriber<SimulatorOrder> subscriber) {
        toSubscribe(api().getOrderData(new RequestByStringID(orderId)), subscriber);
    }

    /**
     * 模拟器订单微信支付(手机)
     */
    public void requestPreWXPay(String orderId, Subscriber<ResponseWXPayData> subscriber) {
        // Simulator orders reuse orderPay with the APP channel type, the same as activation orders
        // paid in the app.
        toSubscribe(api().requestSimulatorOrderWXPay(orderPay(orderId, RequestOrderPay.ChannelType.APP)), subscriber);
    }

    public void startSimulatorTrain(String orderId, String imei, Subscriber<String> subscriber) {
        // Sends the order id with the device imei; ending training needs only the order id.
        toSubscribe(api().startSimulatorTrain(new RequestStartSimulator(orderId, imei)), subscriber);
    }

    public void endSimulatorTrain(String orderId, Subscriber<String> subscriber) {
        toSubscribe(api().endSimulatorTrain(new RequestEndSimulator(orderId)), subscriber);
    }

    //----------------教学产品订单----------------------

    public void listTeachProduct(int pageIndex, int pageSize, Subscriber<PageInfo<TeachProductDetails>> subscriber) {
        // Paging values are passed through to the product list unchanged.
        RequestTeachProductList request = new RequestTeachProductList();
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        toSubscribe(api().listTeachProduct(request), subscriber);
    }

    public void requestTeachProductDetails(String productId, Subscriber<TeachProductDetails> subscriber) {
        RequestTeachProductDetails request = new RequestTeachProductDetails();
        request.productId = productId;
        toSubscribe(api().requestTeachProductDetails(request), subscriber);
    }

    /**
     * 生成教学产品订单
     *
     * @param coachId 不指定教练时为 null
     */
    public void requestCreateTeachOrder(String productId, String coachId, String studentId, Subscriber<String> subscriber) {
        RequestCreateTeachOrder request = new RequestCreateTeachOrder();
        request.productId = productId;
        request.coachId = coachId;
        request.studentId = studentId;
        toSubscribe(api().requestCreateTeachOrder(request), subscriber);
    }

    public void requestPayTeachOrder(String orderId, PayChannel payChannel, ChannelType channelType, Subscriber<PayTeachOrderResult> subscriber) {
        RequestPayTeachOrder request = new RequestPayTeachOrder();
        request.orderId = orderId;
        // The enums are sent by their code values rather than by their names.
        request.payChannel = payChannel.code;
        request.channelType = channelType.code;
        toSubscribe(api().requestPayTeachOrder(request), subscriber);
    }

    public void requestTeachOrderStatus(String orderId, Subscriber<TeachOrderStatus> subscriber) {
        RequestTeachOrderStatus request = new RequestTeachOrderStatus();
        request.orderId = orderId;
        toSubscribe(api().requestTeachOrderStatus(request), subscriber);
    }

    public void requestTeachOrderDetail(String orderId, Subscriber<PaidCourseOrderDetail> subscriber) {
        RequestTeachOrderDetail request = new RequestTeachOrderDetail();
        request.orderId = orderId;
        toSubscribe(api().requestTeachOrderDetail(request), subscriber);
    }

    public void requestTeachOrderList(int pageIndex, int pageSize, Subscriber<PageInfo<PaidCourseOrder>> subscriber) {
        RequestPageList request = new RequestPageList();
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        toSubscribe(api().requestTeachOrderList(request), subscriber);
    }

    /**
     * 课节的上课状态（课节所属产品的订单是否允许进入）
     */
    public void requestTeachOrderLessonStatus(String lessonId, String productId, Subscriber<TeachOrderLessonStatus> subscriber) {
        RequestTeachOrderLessonStatus request = new RequestTeachOrderLessonStatus();
        request.lesson = lessonId;
        toSubscribe(api().requestTeachOrderLessonStatus(request), subscriber);
    }
}
