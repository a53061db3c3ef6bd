/*
 * Declares the student app's HTTP endpoints as a Retrofit service interface, which Retrofit turns
 * into a working implementation at runtime. Paths written as full URLs go to that host as written.
 * Relative paths such as app/orders/create are resolved against the base URL of the Retrofit
 * instance that builds the interface, so one interface spans several hosts. Most methods yield an
 * RxJava Observable of an ApiResponse wrapper, which sends the request when subscribed. studyHeart
 * and submitResults instead return a Retrofit Call, which the caller must execute or enqueue
 * itself. Objects and String-keyed maps passed with @Body are serialized by the instance's
 * configured converter.
 */
package com.xw.dsp.api;

import com.xw.dsp.api.data.ExamNewParams;
import com.xw.dsp.api.data.RequestCancelOrder;
import com.zalvino.student.api.data.RequestCoachScheduleList;
import com.xw.dsp.api.data.RequestCreatePayOrder;
import com.zalvino.student.api.data.RequestFenceData;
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
import com.xw.dsp.module.LocationVideoModel;
import com.xw.dsp.ui.evaluate.entity.Evaluate;
import com.zalvino.student.entity.CoachScheduling;
import com.zalvino.student.entity.TrainingReservation;
import com.zalvino.student.ui.journey.CoachSchedule;
import com.xw.dsp.ui.reserve.ReserveItem;
import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.zalvino.ui.student.details.entity.Fence;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiStudent {

    /**
     * 获取登录公钥
     */
    @POST("http://user.api.app.example:8080/secret/regkey")
    Observable<ApiResponse<ResponsePublicKey>> getPublicKey(@Body RequestEmptyValue request);

    /**
     * 获取新tokenid
     */
    @POST("http://base.api.app.example/app/user/tokenrenewal")
    Observable<ApiResponse<String>> tokenRenewal(@Body RequestEmptyValue request);

    /**
     * 学员登录
     */
    @POST("app/student/login")
    Observable<ApiResponse<ResponseLogin>> login(@Body com.xw.dsp.api.data.RequestLogin request);

    /**
     * 修改密码
     */
    @POST("http://base.api.app.example/app/user/changepwd")
    Observable<ApiResponse<String>> modifyPassword(@Body RequestModifyPwd request);

    /**
     * 发送验证码
     */
    @POST("http://msg.api.app.example:8080/service/send-vfcode")
    Observable<ApiResponse<ResponseVerifyCode>> sendVerifyCode(@Body RequestVerifyCode request);

    /**
     * 重置密码
     */
    @POST("http://base.api.app.example/app/user/resetpwd")
    Observable<ApiResponse<String>> resetPassword(@Body RequestResetPassword request);

    /**
     * 获取用户信息
     */
    @POST("app/student-archives/personinfo")
    Observable<ApiResponse<Student>> getUser();

    /**
     * 获取当前 app 的资源操作临时 token
     */
    @POST("http://base.api.app.example/app/resource/getposttoken")
    Observable<ApiResponse<TemporaryTokenData>> getUploadToken(@Body UploadType request);

    /**
     * 开始学习接口
     */
    @POST("http://edu.api.app.example/app/remoteeducation/startstudy")
    Observable<ApiResponse<String>> beginStudy(@Body StudyBeginRequest studyBeginRequest);

    /**
     * 学习心跳
     */
    @POST("http://edu.api.app.example/app/remoteeducation/heartbeat")
    Call<ApiResponse<String>> studyHeart(@Body HeartTokenId heartResponse);

    /**
     * 结束学习接口
     */
    @POST("http://edu.api.app.example/app/remoteeducation/overstudy")
    Observable<ApiResponse<String>> endStudy(@Body RequestStudyEnd studyEndRequest);

    /**
     * 查询视频列表
     */
    @GET
    Observable<List<LocationVideoModel>> studyVideoList(@Url String url);

    /**
     * 获取评论列表
     */
    @POST("app/evaluate/student/list")
    Observable<ApiResponse<List<Evaluate>>> getEvaluateList();

    /**
     * 订单分页列表
     */
    @POST("app/orders/student/newpagelist")
    Observable<ApiResponse<PageInfo<StudentOrder>>> reserveOrderList(@Body RequestOrderList request);

    /**
     * 订单取消
     */
    @POST("app/orders/cancle")
    Observable<ApiResponse<String>> cancelOrder(@Body RequestCancelOrder request);

    /**
     * 提交评论
     */
    @POST("app/evaluate/add")
    Observable<ApiResponse<Long>> submitEvaluate(@Body Evaluate request);

    /**
     * 获取理论配置
     */
    @POST("http://base.api.app.example/app/config/theory/data")
    Observable<ApiResponse<ResponseTheoryConfig>> getTheoryConfig(@Body RequestTheoryConfig request);

    /**
     * 教练排班列表
     */
    @POST("app/scheduling/list")
    Observable<ApiResponse<List<CoachSchedule>>> getCoachScheduleList(@Body RequestCoachScheduleList request);

    /**
     * 教练排班列表 new
     */
    @POST("app/scheduling/newlist")
    Observable<ApiResponse<List<CoachScheduling>>> getCoachSchedulingList(@Body RequestCoachScheduleList request);

    /**
     * 提交预约
     */
    @POST("app/orders/create")
    Observable<ApiResponse<Long>> submitReserve(@Body RequestSubmitReserse request);

    /**
     * 提交考试结果
     */
    @POST("http://jp.api.app.example/app/test/add")
    Call<ApiResponse<String>> submitResults(@Body ExamNewParams request);

    /**
     * 预约分页列表
     */
    @POST("app/scheduling/coach/pagelist")
    Observable<ApiResponse<PageInfo<ReserveItem>>> getReserveList(@Body RequestReserveList request);

    /**
     * 教练排班预约列表
     */
    @POST("app/scheduling/coach/newpagelist")
    Observable<ApiResponse<PageInfo<TrainingReservation>>> getTrainingReservationList(@Body RequestTrainingReservationList request);

    /**
     * 围栏数据
     */
    @POST("app/fence/data")
    Observable<ApiResponse<Fence>> requestFenceData(@Body RequestFenceData request);

    /**
     * 创建支付订单
     */
    @POST("app/product/orders/add")
    Observable<ApiResponse<String[]>> createPayOrder(@Body RequestCreatePayOrder request);

    /**
     * 提交支付
     */
    @POST("http://203.0.113.10:8088/cass-api/trans/payaction")
    Observable<ApiResponse<ResponsePaySubmit>> submitPay(@Body RequestPaySubmit request);

    /**
     * 学员激活配置数据
     */
    @POST("http://base.api.app.example/app/config/studentsign/data")
    Observable<ApiResponse<ResponseStudentActiveData>> requestStudentActiveData(@Body Map<String, String> tokenIdMap);


    /**
     * 学员激活订单创建
     */
    @POST("app/student-orders/create")
    Observable<ApiResponse<String>> createStudentActivateOrder(@Body RequestEmptyValue request);

    /**
     * 获取微信支付信息
     */
    @POST("app/student-orders/payinfo")
    Observable<ApiResponse<ResponseWXPayData>> studentActivateOrderWXPay(@Body RequestOrderPay request);

    /**
     * 获取微信代付支付信息
     */
    @POST("app/student-orders/payinfo")
    Observable<ApiResponse<ResponseWXProxyPayData>> studentActivateOrderWXProxyPay(@Body RequestOrderPay request);

    /**
     * 订单支付状态
     */
    @POST("m/student-orders/status")
    Observable<ApiResponse<ResponsePayOrderStatus>> payOrderStatus(@Body Map<String, String> orderCodeMap);

    /**
     * 学校信息查询
     */
    @POST("app/schoolinfo/simpledata")
    Observable<ApiResponse<ResponseSchoolInfo>> requestSchoolInfo(@Body Map<String, String> infoMap);
}
