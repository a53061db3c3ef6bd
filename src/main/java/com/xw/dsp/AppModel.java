/*
 * Single entry point for the student app's server calls. Each public method fills a request
 * object, calls the matching method of the ApiStudent proxy from api(), and hands the Observable
 * to toSubscribe, so the caller's Subscriber receives the result. Login, password change and
 * password reset first fetch an RSA public key, then chain the real call with flatMap and encrypt
 * the password with that key. Header state in HttpHeaderUtil is cleared, filled after login, or
 * given a payment signature, so the order of calls matters. studyHeart and submitResults run
 * synchronously instead and return the raw Retrofit response.
 */
package com.xw.dsp;

import android.app.Application;

import com.google.gson.Gson;
import com.util.SHA1Util;
import com.xw.common.ApiErrorTextConvert;
import com.xw.common.AppExt;
import com.xw.common.AppUtil;
import com.xw.dsp.api.ApiStudent;
import com.zalvino.student.api.HttpHeaderUtil;
import com.xw.dsp.api.data.ExamNewParams;
import com.xw.dsp.api.data.RequestCancelOrder;
import com.zalvino.student.api.data.RequestCoachScheduleList;
import com.xw.dsp.api.data.RequestCreatePayOrder;
import com.zalvino.student.api.data.RequestFenceData;
import com.xw.dsp.api.data.RequestLogin;
import com.zalvino.student.api.data.RequestModifyPwd;
import com.zalvino.student.api.data.RequestOrderList;
import com.zalvino.student.api.data.RequestOrderPay;
import com.xw.dsp.api.data.RequestPaySubmit;
import com.xw.dsp.api.data.RequestReserveList;
import com.zalvino.student.api.data.RequestResetPassword;
import com.zalvino.student.api.data.RequestSubmitReserse;
import com.zalvino.student.api.data.RequestTrainingReservationList;
import com.zalvino.student.api.data.RequestVerifyCode;
import com.zalvino.student.api.data.ResponseLogin;
import com.zalvino.student.api.data.ResponsePayOrderStatus;
import com.xw.dsp.api.data.ResponsePaySubmit;
import com.zalvino.student.api.data.ResponsePublicKey;
import com.zalvino.student.api.data.ResponseSchoolInfo;
import com.zalvino.student.api.data.ResponseStudentActiveData;
import com.zalvino.student.api.data.ResponseVerifyCode;
import com.zalvino.student.api.data.ResponseWXPayData;
import com.zalvino.student.api.data.ResponseWXProxyPayData;
import com.zalvino.student.api.data.HeartTokenId;
import com.zalvino.student.api.data.RequestTheoryConfig;
import com.zalvino.student.api.data.ResponseTheoryConfig;
import com.xw.dsp.api.theory.StudyBeginRequest;
import com.zalvino.student.api.data.RequestStudyEnd;
import com.zalvino.student.entity.UploadType;
import com.zalvino.student.entity.Student;
import com.xw.dsp.entity.StudentOrder;
import com.zalvino.student.enums.AppointType;
import com.zalvino.ui.student.details.entity.Phase;
import com.xw.dsp.module.LocationVideoModel;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.xw.dsp.ui.evaluate.entity.Evaluate;
import com.zalvino.student.entity.CoachScheduling;
import com.zalvino.student.entity.TrainingReservation;
import com.zalvino.student.ui.journey.CoachSchedule;
import com.xw.dsp.ui.reserve.ReserveItem;
import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.ApiModel;
import com.xw.ext.http.retrofit.api.ApiResponseFunc;
import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiOnErrorFunc;
import com.xw.ext.http.retrofit.api.rsa.SecurityRSA;
import com.zalvino.student.BuildConfig;
import com.zalvino.ui.student.details.entity.Fence;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * ApiModel is typed with the ApiStudent interface, which is where api() and toSubscribe come from.
 */
public class AppModel extends ApiModel<ApiStudent> {

    /**
     * 是否启用模拟服务
     */
    private static final boolean IS_MOCK_SERVER = false;
    /**
     * This field is package-private and is not assigned in this class; until it is set, model()
     * returns null and app() throws NullPointerException.
     */
    static AppModel singleton;

    private Application application;
    private final AppExt appExt;

    AppModel(Application app, AppExt appExt) {
        // Passes the build's debug flag, the base URL and the API interface up to ApiModel.
        super(BuildConfig.DEBUG, "http://api.example/", ApiStudent.class);
        application = app;
        this.appExt = appExt;

        // This handler turns server error codes into user-facing text. For code 553 it also starts
        // token renewal through AppExt before returning the text, but the failed call itself is
        // not retried here.
        setServerApiErrorMessageHandle(new ApiModel.ServerApiErrorMessageHandle() {

            @Override
            public String getApiErrorText(
                    int errCode, String message) {
                // 553：令牌失效，需要刷新
                if (errCode == 553) {
                    appExt().tokenRenewal();
                }
                return ApiErrorTextConvert.getServerErrorText(errCode, message);
            }

            // Errors that are not server API errors keep their message unchanged, and the code is
            // ignored.
            @Override
            public String getErrorText(int code, String message) {
                return message;
            }
        });
    }

    public static AppModel model() {
        return singleton;
    }

    public static Application app() {
        return singleton.application;
    }

    public AppExt appExt() {
        return appExt;
    }

    //----------------登录  获取数据----------------------

    /**
     * 用户登录
     *
     * @param name
     * @param password
     * @param subscriber
     */
    public void login(final String name, final String password, Subscriber<Student> subscriber) {
        // Clears header data left from any earlier session before the key and login requests go
        // out.
        HttpHeaderUtil.resetDefaultData();
        // Runs three requests in order: public key, encrypted login, then the user profile.
        // ApiResponseFunc unwraps each ApiResponse, so the next flatMap receives the plain data
        // object.
        Observable<ApiResponse<Student>> observable = api().getPublicKey(new RequestEmptyValue())
                .map(new ApiResponseFunc<ResponsePublicKey>())
                .onErrorResumeNext(new ApiOnErrorFunc<ResponsePublicKey>())
                .flatMap(new Func1<ResponsePublicKey, Observable<ResponseLogin>>() {
                    @Override
                    public Observable<ResponseLogin> call(ResponsePublicKey responsePublicKey) {
                        // The key arrives as "exponent-modulus". If secret has no '-', split[1]
                        // throws and the chain fails.
                        String[] split = responsePublicKey.secret.split("-");
                        String exponent = split[0];
                        String modulus = split[1];
                        // The plaintext is md5(password)@name@currentMillis, for example
                        // "<md5>@alice@<millis>", so it differs on every attempt even for the same
                        // password.
                        String pwd = AppUtil.md5(false, password) + "@" + name + "@" +
                                String.valueOf(System.currentTimeMillis());
                        String mi = SecurityRSA.encrypt_hex(pwd, exponent, modulus);
                        RequestLogin requestLogin = new RequestLogin();
                        requestLogin.username = name;
                        // Sends ciphertext@keyId, pairing the ciphertext with the id of the key
                        // that produced it.
                        requestLogin.password = mi + "@" + responsePublicKey.id;
                        return api().login(requestLogin)
                                .map(new ApiResponseFunc<ResponseLogin>())
                                .onErrorResumeNext(new ApiOnErrorFunc<ResponseLogin>());
                    }
                }).flatMap(new Func1<ResponseLogin, Observable<ApiResponse<Student>>>() {

                    @Override
                    public Observable<ApiResponse<Student>> call(ResponseLogin responseLogin) {
                        // Stores the new token id and the app version in the shared header before
                        // getUser, so that request and later ones carry them.
                        HttpHeaderUtil.setHeaderData(responseLogin.tokenId, AppUtil.getAppVersionName(AppModel.app()));
                        return api().getUser();
                    }
                });
        // The subscriber receives the Student from getUser; the login response itself is not
        // passed on.
        toSubscribe(observable, subscriber);
    }

    /**
     * 用户令牌刷新
     *
     * @param subscriber
     */
    public void tokenRenewal(Subscriber<String> subscriber) {
        // Sends an empty body; the subscriber receives the response's String data.
        toSubscribe(api().tokenRenewal(new RequestEmptyValue()), subscriber);
    }

    /**
     * 修改密码
     *
     * @param name
     * @param password
     * @param newPwd
     * @param subscriber
     */
    public void modifyPassword(final String name, final String password, final String newPwd, Subscriber<String> subscriber) {
        // Uses the same key fetch as login, but has only one follow-up request, whose ApiResponse
        // goes to toSubscribe without being unwrapped here.
        Observable<ApiResponse<String>> observable = api().getPublicKey(new RequestEmptyValue())
                .map(new ApiResponseFunc<ResponsePublicKey>())
                .onErrorResumeNext(new ApiOnErrorFunc<ResponsePublicKey>())
                .flatMap(new Func1<ResponsePublicKey, Observable<ApiResponse<String>>>() {
                    @Override
                    public Observable<ApiResponse<String>> call(ResponsePublicKey responsePublicKey) {
                        String[] split = responsePublicKey.secret.split("-");
                        String exponent = split[0];
                        String modulus = split[1];
                        String pwd = AppUtil.md5(false, password) + "@" + name + "@" +
                                String.valueOf(System.currentTimeMillis());
                        String mi = SecurityRSA.encrypt_hex(pwd, exponent, modulus);

                        // The new password is encrypted the same way with the same key. Its
                        // timestamp comes from a separate call, so it may differ from the old
                        // password's.
                        String pwdNew = AppUtil.md5(false, newPwd) + "@" + name + "@" +
                                String.valueOf(System.currentTimeMillis());
                        String miNew = SecurityRSA.encrypt_hex(pwdNew, exponent, modulus);

                        RequestModifyPwd requestModifyPwd = new RequestModifyPwd();
                        // The login name goes into the mobile field.
                        requestModifyPwd.mobile = name;
                        requestModifyPwd.oldPassword = mi + "@" + responsePublicKey.id;
                        requestModifyPwd.newPassword = miNew + "@" + responsePublicKey.id;
                        return api().modifyPassword(requestModifyPwd);
                    }
                });
        toSubscribe(observable, subscriber);
    }

    //----------------重置密码----------------------

    /**
     * 发送短信
     *
     * @param phoneNum
     * @param ts       验证码类型  4101（登录密码）、4102（支付密码）、4103（密码重置）
     * @param subscriber
     */
    public void sendVerifyCode(String phoneNum, int ts, Subscriber<ResponseVerifyCode> subscriber) {
        // Header data is reset first, as in login.
        HttpHeaderUtil.resetDefaultData();
        RequestVerifyCode request = new RequestVerifyCode();
        request.recvNums = phoneNum;
        // ts is sent as text; for example, 4103 becomes "4103" for a reset code.
        request.template.ts = String.valueOf(ts);
        Observable<ApiResponse<ResponseVerifyCode>> observable = api().sendVerifyCode(request);
        toSubscribe(observable, subscriber);
    }

    /**
     * 重置密码
     */
    public void resetPassword(String userName, final String newPassword, String verifyCode, Subscriber<String> subscriber) {
        // Encrypts only the new password, using the same md5@name@millis scheme and key-id suffix
        // as login. The verify code is sent as given.
        Observable<ApiResponse<String>> observable = api().getPublicKey(new RequestEmptyValue())
                .map(new ApiResponseFunc<ResponsePublicKey>())
                .onErrorResumeNext(new ApiOnErrorFunc<ResponsePublicKey>())
                .flatMap(new Func1<ResponsePublicKey, Observable<ApiResponse<String>>>() {
                    @Override
                    public Observable<ApiResponse<String>> call(ResponsePublicKey responsePublicKey) {
                        String[] split = responsePublicKey.secret.split("-");
                        String exponent = split[0];
                        String modulus = split[1];
                        String pwd = AppUtil.md5(false, newPassword) + "@" + userName + "@" +
                                String.valueOf(System.currentTimeMillis());
                        String mi = SecurityRSA.encrypt_hex(pwd, exponent, modulus);

                        RequestResetPassword request = new RequestResetPassword();
                        request.userName = userName;
                        request.newPassword = mi + "@" + responsePublicKey.id;
                        request.verifyCode = verifyCode;
                        return api().resetPassword(request);
                    }
                });
        toSubscribe(observable, subscriber);
    }

    //----------------预约练车----------------------

    /**
     * 获取学车计划
     */
    public void reserveOrderList(int pageIndex, int pageSize, AppointType type, Subscriber<PageInfo<StudentOrder>> subscriber) {
        // pageIndex and pageSize go straight into the request; the result is a page of
        // StudentOrder items.
        RequestOrderList request = new RequestOrderList();
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        Observable<ApiResponse<PageInfo<StudentOrder>>> observable = api().reserveOrderList(request);
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取Token
     *
     * @param uploadType 用于获取对应权限的上传token
     * @param subscriber
     */
    public void getUploadToken(UploadType uploadType, Subscriber<TemporaryTokenData> subscriber) {
        Observable<ApiResponse<TemporaryTokenData>> observable = api().getUploadToken(uploadType);
        toSubscribe(observable, subscriber);
    }

    //----------------开始理论学习----------------------

    /**
     * 开始学习理论
     *
     * @param studyBeginRequest
     * @param subscriber
     */
    public void beginStudy(StudyBeginRequest studyBeginRequest, Subscriber<String> subscriber) {
        toSubscribe(api().beginStudy(studyBeginRequest), subscriber);
    }

    /**
     * 心跳
     *
     * @param heartTokenId
     */
    public Response<ApiResponse<String>> studyHeart(HeartTokenId heartTokenId) {
        // This is a blocking call. execute() runs on the caller's thread, so this method must not
        // be called from the Android main thread, which rejects network I/O.
        Call<ApiResponse<String>> observable = api().studyHeart(heartTokenId);
        // Stays null when execute() throws IOException, so callers must check for null. An HTTP
        // error status still produces a non-null Response.
        Response<ApiResponse<String>> response = null;
        try {
            response = observable.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * 结束学习理论
     *
     * @param studyEndRequest
     * @param subscriber
     */
    public void endStudy(RequestStudyEnd studyEndRequest, Subscriber<String> subscriber) {
        toSubscribe(api().endStudy(studyEndRequest), subscriber);
    }

    //----------------理论学习视频----------------------

    /**
     * 请求地区视频列表
     */
    public void requestStudyVideoList(Subscriber<List<LocationVideoModel>> subscriber) {
        // The video list comes from a full URL passed to the endpoint, not from the base URL. It
        // uses the three-argument toSubscribe with null as the last argument.
        toSubscribe(api().studyVideoList("http://edu.example/js/video_src.json"), subscriber, null);
    }

    /**
     * 学员评价
     *
     * @param subscriber
     */
    public void getEvaluateList(Subscriber<List<Evaluate>> subscriber) {
        toSubscribe(api().getEvaluateList(), subscriber);
    }


    /**
     * 提交成绩
     *
     * @param examNewParams
     */
    public Response<ApiResponse<String>> submitResults(ExamNewParams examNewParams) {
        // Synchronous, like studyHeart: it blocks the calling thread and returns null if the
        // request throws IOException.
        Call<ApiResponse<String>> observable = api().submitResults(examNewParams);
        Response<ApiResponse<String>> response = null;
        try {
            response = observable.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    //----------------订单管理----------------------

    /**
     * 取消订单
     *
     * @param id         订单ID
     * @param subscriber
     */
    public void cancelOrder(String id, Subscriber<String> subscriber) {
        // The order id is wrapped in RequestCancelOrder and sent as the body.
        toSubscribe(api().cancelOrder(new RequestCancelOrder(id)), subscriber);
    }

    //----------------学员评价----------------------

    /**
     * 学员评价
     *
     * @param subscriber
     */
    public void submitEvaluate(Evaluate evaluate, Subscriber<Long> subscriber) {
        toSubscribe(api().submitEvaluate(evaluate), subscriber);
    }

    //----------------配置项----------------------

    /**
     * 理论学习配置
     *
     * @param subscriber
     */
    public void getTheoryConfig(int orgid, Subscriber<ResponseTheoryConfig> subscriber) {
        // orgid is wrapped into the request object.
        toSubscribe(api().getTheoryConfig(new RequestTheoryConfig(orgid)), subscriber);
    }

    //----------------SchoolInfo----------

    public void requestSchoolInfo(Subscriber<ResponseSchoolInfo> subscriber) {
        // Reads the stored student. If getStudent returns null, the next dereference throws
        // NullPointerException.
        Student student = StudentInfoPrefs.getInstance(app()).getStudent();
        Map<String, String> params = new HashMap<>();
        // The school id is sent under the key "id".
        params.put("id", student.mainSchoolId);
        toSubscribe(api().requestSchoolInfo(params), subscriber);
    }

    //----------------CoachScheduleList------------

    /**
     * 获取教练可用班级列表
     *
     * @param time       练车日期
     * @param mode       练车方式
     * @param id         班级id
     * @param subscriber
     */
    public void getCoachScheduleList(long time, AppointType mode, long id, Subscriber<List<CoachSchedule>> subscriber) {
        // trainDay, mode and targetId map one-to-one from the arguments. subjectPart is not set
        // here, unlike in getCoachSchedulingList.
        RequestCoachScheduleList request = new RequestCoachScheduleList();
        request.trainDay = time;
        request.mode = mode;
        request.targetId = id;
        toSubscribe(api().getCoachScheduleList(request), subscriber);
    }


    /**
     * 预约练车
     *
     * @param scheduleId
     * @param subscriber
     */
    public void submitReserve(long scheduleId, Subscriber<Long> subscriber) {
        // Uses the one-argument request; submitReservation calls the same endpoint and also sends
        // a subject.
        toSubscribe(api().submitReserve(new RequestSubmitReserse(scheduleId)), subscriber);
    }

    /**
     * 预约列表
     *
     * @param pageIndex
     * @param pageSize
     * @param phase
     * @param subscriber
     */
    public void getReserveList(int pageIndex, int pageSize, Phase phase, Subscriber<PageInfo<ReserveItem>> subscriber) {
        RequestReserveList request = new RequestReserveList();
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        // A null phase is sent as -1 instead of a phase's sort value.
        if (phase != null)
            request.phase = phase.getSort();
        else
            request.phase = -1;
        // The school path comes from the stored student, which must be present or this line throws
        // NullPointerException.
        Student student = StudentInfoPrefs.getInstance(AppModel.app()).getStudent();
        request.path = student.mainSchoolPath;
        Observable<ApiResponse<PageInfo<ReserveItem>>> observable = api().getReserveList(request);
        toSubscribe(observable, subscriber);
    }

    /**
     * 创建支付订单并提交支付
     *
     * @param stuId      学员ID
     * @param productId  课程ID（报名id）
     * @param remark     备注
     * @param subscriber response---ResponsePaySubmit
     */
    public void submitPay(long stuId, long productId, String remark, Subscriber<ResponsePaySubmit> subscriber) {
        RequestCreatePayOrder request = new RequestCreatePayOrder();
        request.studentId = stuId;
        request.productId = productId;
        request.remark = remark;
        // Two steps: create the order and unwrap its String[] data, then submit payment for that
        // order.
        Observable<ApiResponse<ResponsePaySubmit>> observable
                = api().createPayOrder(request)
                .map(new ApiResponseFunc<String[]>())
                .flatMap(new Func1<String[], Observable<ApiResponse<ResponsePaySubmit>>>() {
                    @Override
                    public Observable<ApiResponse<ResponsePaySubmit>> call(String[] responseCreatePayOrder) {
                        RequestPaySubmit requestPaySubmit = new RequestPaySubmit();
                        // Payment type 3 and the merchant id are fixed values.
                        requestPaySubmit.payType = 3;
                        // The serial id is the second array element. With fewer than two elements,
                        // serialId is left unset, and Gson by default leaves null fields out of
                        // the signed JSON.
                        if (responseCreatePayOrder.length > 1)
                            requestPaySubmit.serialId = responseCreatePayOrder[1];
                        requestPaySubmit.merchantId = "YOUR_MERCHANT_ID";
                        // The signature covers the JSON of the whole request, so it must be
                        // computed after every field is set. It is stored in the header before
                        // submitPay so that request carries it.
                        String sign = jsonParamToSha1Sign(requestPaySubmit);
                        HttpHeaderUtil.setSign(1, sign);
                        return api().submitPay(requestPaySubmit);
                    }
                });
        toSubscribe(observable, subscriber);
    }

    /**
     * JSON 两半各自倒序后拼接，再取 SHA1 大写作为签名
     */
    private String jsonParamToSha1Sign(RequestPaySubmit requestPaySubmit) {
        // The signed text depends on Gson's output for RequestPaySubmit, so renaming or reordering
        // its fields changes the signature.
        String jsonStr = new Gson().toJson(requestPaySubmit);
        // Takes the integer half of the length. For "abcdefg" (7 chars), endIndex is 3: front
        // "abc" becomes "cba" and back "defg" becomes "gfed", giving "cbagfed". An odd middle
        // character lands in the back half, and an empty string gives two empty halves.
        int endIndex = (int) ((double) jsonStr.length() / (double) 2);
        String front = new StringBuilder(jsonStr.substring(0, endIndex)).reverse().toString();
        String back = new StringBuilder(jsonStr.substring(endIndex)).reverse().toString();
        String reCatStr = front + back;
        String s;
        try {
            // If SHA1Util.sum throws IOException, the method returns an empty string, and that
            // becomes the signature passed to setSign.
            String sign = SHA1Util.sum(reCatStr);
            s = sign.toUpperCase();
        } catch (IOException e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }
    //----------------订单-------------------

    /**
     * 获取学员激活状态
     *
     * @param orgId 企业编号(app 参考使用)
     */
    public void requestStudentActiveData(String orgId, Subscriber<ResponseStudentActiveData> subscriber) {
        Map<String, String> params = new HashMap<>();
        // The org id is sent under the key "orgid".
        params.put("orgid", orgId);
        toSubscribe(api().requestStudentActiveData(params), subscriber);
    }

    /**
     * 创建激活订单
     *
     * @param subscriber
     */
    public void createStudentActivateOrder(Subscriber<String> subscriber) {
        toSubscribe(api().createStudentActivateOrder(new RequestEmptyValue()), subscriber);
    }

    /**
     * 激活订单微信支付(手机)
     */
    public void studentActivateOrderWXPay(String orderId, Subscriber<ResponseWXPayData> subscriber) {
        RequestOrderPay requestOrderPay = new RequestOrderPay();
        requestOrderPay.orderId = orderId;
        // Uses the APP channel. The PC variant below differs only in using the QR_CODE channel and
        // its own endpoint.
        requestOrderPay.channelType = RequestOrderPay.ChannelType.APP;
        requestOrderPay.payChannel = RequestOrderPay.PayChannel.WX_PAY;
        toSubscribe(api().studentActivateOrderWXPay(requestOrderPay), subscriber);
    }

    /**
     * 激活订单微信支付(pc)
     */
    public void studentActivateOrderWXProxyPay(String orderId, Subscriber<ResponseWXProxyPayData> subscriber) {
        RequestOrderPay requestOrderPay = new RequestOrderPay();
        requestOrderPay.orderId = orderId;
        requestOrderPay.channelType = RequestOrderPay.ChannelType.QR_CODE;
        requestOrderPay.payChannel = RequestOrderPay.PayChannel.WX_PAY;
        toSubscribe(api().studentActivateOrderWXProxyPay(requestOrderPay), subscriber);
    }

    /**
     * 查询订单支付状态(适用于订单)
     */
    public void payOrderStatus(String orderId, Subscriber<ResponsePayOrderStatus> subscriber) {
        Map<String, String> params = new HashMap<>();
        // The order id is sent under the key "id".
        params.put("id", orderId);
        toSubscribe(api().payOrderStatus(params), subscriber);
    }


    /**
     * 训练预约
     *
     * @param pageIndex
     * @param pageSize
     * @param phase      状态 1: 待练车，2已完成，3无效预约，4已取消
     * @param subscriber
     */
    public void getTrainingReservationList(int pageIndex, int pageSize, int phase, Subscriber<PageInfo<TrainingReservation>> subscriber) {
        RequestTrainingReservationList request = new RequestTrainingReservationList();
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        // phase is passed through as a raw int, with no range check here.
        request.phase = phase;
        Observable<ApiResponse<PageInfo<TrainingReservation>>> observable = api().getTrainingReservationList(request);
        toSubscribe(observable, subscriber);
    }


    /**
     * 预约练车--获取教练可用班级列表
     *
     * @param time       练车日期
     * @param mode       练车方式
     * @param id         班级id
     * @param subjectPart 课目
     * @param subscriber
     */
    public void getCoachSchedulingList(long time, AppointType mode, long id, short[] subjectPart, Subscriber<List<CoachScheduling>> subscriber) {
        RequestCoachScheduleList request = new RequestCoachScheduleList();
        request.trainDay = time;
        request.mode = mode;
        request.targetId = id;
        // Uses the same request class as getCoachScheduleList plus the subject parts, sent to a
        // different endpoint that returns CoachScheduling items.
        request.subjectPart = subjectPart;
        toSubscribe(api().getCoachSchedulingList(request), subscriber);
    }

    /**
     * 预约练车--预约练车
     *
     * @param id 教练可用班级id
     * @param subscriber
     */
    public void submitReservation(long id,int subject, Subscriber<Long> subscriber) {
        // Reuses the submitReserve endpoint with the two-argument request, which also carries the
        // subject.
        toSubscribe(api().submitReserve(new RequestSubmitReserse(id,subject)), subscriber);
    }

    /**
     * 训练预约-请求围栏坐标
     *
     * @param id 围栏编号
     * @param subscriber
     */
    public void requestFenceData(int id, Subscriber<Fence> subscriber) {
        // The fence id is wrapped in RequestFenceData.
        toSubscribe(api().requestFenceData(new RequestFenceData(id)), subscriber);
    }
}
