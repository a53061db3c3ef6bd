package com.zalvino.student.api;

import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.zalvino.student.api.data.CollectionQuestion;
import com.zalvino.student.api.data.HeartTokenId;
import com.zalvino.student.api.data.MockExamStatistics;
import com.zalvino.student.api.data.RequestBannerList;
import com.zalvino.student.api.data.RequestByID;
import com.zalvino.student.api.data.RequestByPart;
import com.zalvino.student.api.data.RequestByStringID;
import com.zalvino.student.api.data.RequestByTrainSubject;
import com.zalvino.student.api.data.RequestCancelTeachOrder;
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
import com.zalvino.student.api.data.RequestSaveProgress;
import com.zalvino.student.api.data.RequestSchoolEvaluate;
import com.zalvino.student.api.data.RequestSprintTestResult;
import com.zalvino.student.api.data.RequestStartSimulator;
import com.zalvino.student.api.data.RequestStudyBegin;
import com.zalvino.student.api.data.RequestStudyEnd;
import com.zalvino.student.api.data.RequestStudyRecordBusiness;
import com.zalvino.student.api.data.RequestStudyScheme;
import com.zalvino.student.api.data.RequestSubmitReserse;
import com.zalvino.student.api.data.RequestTeachOrderDetail;
import com.zalvino.student.api.data.RequestTeachOrderLessonStatus;
import com.zalvino.student.api.data.RequestTeachOrderStatus;
import com.zalvino.student.api.data.RequestTeachProductDetails;
import com.zalvino.student.api.data.RequestTeachProductList;
import com.zalvino.student.api.data.RequestTeachingFrame;
import com.zalvino.student.api.data.RequestTerminalInfo;
import com.zalvino.student.api.data.RequestTheoryConfig;
import com.zalvino.student.api.data.RequestTopicCheckUpdate;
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
import com.zalvino.student.api.data.ResponseTheoryConfig;
import com.zalvino.student.api.data.ResponseTopicCheckUpdate;
import com.zalvino.student.api.data.ResponseVerifyCode;
import com.zalvino.student.api.data.ResponseWXPayData;
import com.zalvino.student.api.data.ResponseWXProxyPayData;
import com.zalvino.student.api.data.RqsStudyProceeding;
import com.zalvino.student.api.data.RqsUpdateResCompleted;
import com.zalvino.student.api.data.RspErrorQuestionCollects;
import com.zalvino.student.entity.Article;
import com.zalvino.student.entity.Banner;
import com.zalvino.student.entity.Coach;
import com.zalvino.student.entity.CoachScheduling;
import com.zalvino.student.entity.Dictionary;
import com.zalvino.student.entity.ExercisesStatistic;
import com.zalvino.student.entity.Journey;
import com.zalvino.student.entity.Journey2;
import com.zalvino.student.entity.MockExamRecord;
import com.zalvino.student.entity.MockExamRecordStatistic;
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
import com.zalvino.student.entity.StudyProgress;
import com.zalvino.student.entity.StudyScheme;
import com.zalvino.student.entity.StudyVideoData;
import com.zalvino.student.entity.TeachOrderLessonStatus;
import com.zalvino.student.entity.TeachOrderStatus;
import com.zalvino.student.entity.TeachProductDetails;
import com.zalvino.student.entity.TrainLine;
import com.zalvino.student.entity.TrainStatistics;
import com.zalvino.student.entity.TrainingReservation;
import com.zalvino.student.entity.TrajectorySbj3Data;
import com.zalvino.student.entity.UploadType;
import com.zalvino.student.entity.VideoRelateData;
import com.zalvino.student.ui.mine.exam.entity.ExamRecord;
import com.zalvino.student.ui.mine.test.entity.TestRecord;
import com.zalvino.student.ui.simulator.product.Product;
import com.zalvino.student.ui.simulator.product.ProductDetail;
import com.zalvino.ui.student.details.entity.Fence;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * web接口定义
 */
public interface ApiStudent {

    /**
     * 获取公钥
     */
    @POST("http://user.api.learning.example:8080/secret/regkey")
    Observable<ApiResponse<ResponsePublicKey>> getPublicKey(@Body RequestEmptyValue request);

    /**
     * 登录
     */
    @POST("app/student/login")
    Observable<ApiResponse<ResponseLogin>> login(@Body RequestLogin _request);

    /**
     * token续期
     */
    @POST("http://base.api.learning.example/app/user/tokenrenewal")
    Observable<ApiResponse<String>> tokenRenewal(@Body RequestEmptyValue request);

    /**
     * 学员信息
     */
    @POST("app/student-archives/personinfo")
    Observable<ApiResponse<Student>> getUser();

    /**
     * 修改密码
     */
    @POST("app/user/changepwd")
    Observable<ApiResponse<String>> modifyPassword(@Body RequestModifyPwd _request);

    /**
     * 重置密码
     */
    @POST("http://base.api.learning.example/app/user/resetpwd")
    Observable<ApiResponse<String>> resetPassword(@Body RequestResetPassword request);

    /**
     * 发送验证码
     */
    @POST("http://msg.api.app.example:8080/service/send-vfcode")
    Observable<ApiResponse<ResponseVerifyCode>> sendVerifyCode(@Body RequestVerifyCode request);

    /**
     * 校验验证码
     */
    @POST("http://msg.api.app.example:8080/service/check-vfcode")
    Observable<ApiResponse<String>> checkVerifyCode(@Body Map<String, String> _request);

    /**
     * 学员注册
     */
    @POST("app/student/register")
    Observable<ApiResponse<String>> register(@Body Map<String, String> _request);

    /**
     * 轮播列表
     */
    @POST("app/banner/list")
    Observable<ApiResponse<List<Banner>>> requestBannerList(@Body RequestBannerList _request);

    /**
     * 阶段余额查询
     */
    @POST("app/student/period_balance")
    Observable<ApiResponse<PeriodBalance>> requestPeriodBalance();

    /**
     * 历史事件列表
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/history_event/pagelist")
    Observable<ApiResponse<PageInfo<Journey2>>> requestHistoryEvent(@Body RequestHistoryEvent requestHistoryEvent);

    /**
     * 学员车型等基础信息
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/comp_info")
    Observable<ApiResponse<StudentCompInfo>> requestStudentCompInfo();

    /**
     * 根据id获取驾校详情
     */
    @POST("app/schoolinfo/simpledata")
    Observable<ApiResponse<ResponseSchoolInfo>> requestSchoolInfo(@Body Map<String, String> _request);

    /**
     * 获取学习大纲
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teaching_frame/data")
    Observable<ApiResponse<StudyFrame>> requestTeachingFrame(@Body RequestTeachingFrame requestTeachingFrame);

    /**
     * 教学安排->课时教学大纲资源Ids
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teaching_frame/lesson/resourceids")
    Observable<ApiResponse<ResponseResourceIds>> requestLessonResourceIds(@Body RequestResourceIds _request);

    /**
     * 教学安排->已学习过的教学大纲Ids
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teaching_frame/student/resourceids")
    Observable<ApiResponse<ResponseResourceIds>> requestLearnedResourceIds(@Body RequestResourceIds _request);

    /**
     * 生成订单
     */
    @POST("app/order/add")
    Observable<ApiResponse<String>> createOrder(@Body RequestCreateSimulatorOrder _request);

    /**
     * 获取微信预支付所需数据
     */
    @POST("app/order/payinfo")
    Observable<ApiResponse<ResponseWXPayData>> requestSimulatorOrderWXPay(@Body RequestOrderPay _request);

    /**
     * 获取所有订单
     */
    @POST("app/order/pagelist")
    Observable<ApiResponse<PageInfo<Order>>> getOrderList(@Body RequestOrderList _request);

    /**
     * 获取产品列表
     */
    @POST("app/product/simplelist")
    Observable<ApiResponse<PageInfo<Product>>> getSimulatorProductList(@Body RequestProductOrderList _request);

    /**
     * 获取产品详情
     */
    @POST("app/product/info")
    Observable<ApiResponse<ProductDetail>> getSimulatorProductDetail(@Body RequestByStringID _request);

    /**
    * 获取订单数据
    */
    @POST("app/order/data")
    Observable<ApiResponse<SimulatorOrder>> getOrderData(@Body RequestByStringID _request);

    /**
    * 取消订单
    */
    @POST("app/order/cancel")
    Observable<ApiResponse<String>> cancelSimulatorOrder(@Body Map<String, String> _request);

    /**
     * 获取模拟机在进行中订单
     */
    @POST("app/order/payortrianorder")
    Observable<ApiResponse<SimulatorOrder>> requestUserBlockedOrder(@Body Map<String, String> _request);

    /**
     * 第三方模拟机 扫码上报
     */
    @POST("app/machine/scan")
    Observable<ApiResponse<String>> verifyMachine(@Body Map<String, String> _request);

    /**
     * 模拟机 开始订单
     */
    @POST("app/order/starttrian")
    Observable<ApiResponse<String>> startSimulatorTrain(@Body RequestStartSimulator _request);

    /**
     * 模拟机 结束训练
     */
    @POST("app/order/endtrian")
    Observable<ApiResponse<String>> endSimulatorTrain(@Body RequestEndSimulator _request);

    /**
     * 绑定题库地区
     */
    @Deprecated
    @POST("app/student/bindtopicregion")
    Observable<ApiResponse<String>> bindTopicRegion(@Body Map<String,String> _request);

    /**
     * 预约列表
     */
    @POST("app/orders/student/newpagelist")
    Observable<ApiResponse<PageInfo<Reserve>>> reserveList(@Body RequestReserveList _request);

    /**
     * 预约列表详情
     */
    @POST("app/orders/data")
    Observable<ApiResponse<Reserve>> reserveListDetails(@Body Map<String,String> _request);

    /**
     * 获取学员激活配置数据
     */
    @POST("http://base.api.learning.example/app/config/studentsign/data")
    Observable<ApiResponse<ResponseStudentActiveData>> requestStudentActiveData(@Body Map<String,String> _request);

    /**
     * 第三方模拟机 用户激活 创建订单
     */
    @POST("app/student-orders/create")
    Observable<ApiResponse<String>> createStudentActivateOrder(@Body RequestEmptyValue _request);

    /**
     * 第三方模拟机 用户激活 获取微信预支付所需数据
     */
    @POST("app/student-orders/payinfo")
    Observable<ApiResponse<ResponseWXPayData>> studentActivateOrderWXPay(@Body RequestOrderPay _request);

    /**
     * 第三方模拟机 用户激活 获取微信代付所需数据
     */
    @POST("app/student-orders/payinfo")
    Observable<ApiResponse<ResponseWXProxyPayData>> studentActivateOrderWXProxyPay(@Body RequestOrderPay _request);

    /**
     * 根据orderNo获取订单状态
     */
    @POST("m/student-orders/status")
    Observable<ApiResponse<ResponsePayOrderStatus>> payOrderStatus(@Body Map<String,String> _request);


    /**
     * 下载文件
     */
    @GET
    @Streaming
    Observable<Response<ResponseBody>> downloadFile(@Url String link);


    /**
     * 获取统计类目
     */
    @POST("app/study/record/statistics")
    Observable<ApiResponse<ExercisesStatistic>> requestExercisesStatistic(@Body RequestByPart _request);


    /**
     * 获取错题列表
     */
    @Deprecated
    @POST("app/study/topic/errorlist")
    Observable<ApiResponse<List<RspErrorQuestionCollects>>> requestErrorQuestionList(@Body Map<String,String> _request);

    /**
     * 获取错题列表 4.0
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/study/topic/errorlist")
    Observable<ApiResponse<List<RspErrorQuestionCollects>>> requestErrorQuestionList_4_0(@Body Map<String,Object> _request);

    /**
     * 获取收藏题目列表
     */
    @Deprecated
    @POST("app/study/topic/collectlist")
    Observable<ApiResponse<List<CollectionQuestion>>> requestCollectionQuestionList(@Body Map<String,String> _request);
    /**
     *获取收藏题目列表 4.0
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/study/topic/collectlist")
    Observable<ApiResponse<List<CollectionQuestion>>> requestCollectionQuestionList_4_0(@Body Map<String,String> _request);

    /**
     * 新版本的错误收藏题库、安排练习 获取题目资源url
     */
    @Deprecated
    @POST("app/study/topic/package_check")
    Observable<ApiResponse<ResponseTopicCheckUpdate>> requestTopicZipUrl(@Body RequestTopicCheckUpdate _request);
    /**
     * 新版本的错误收藏题库、安排练习 获取题目资源url_4_0
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teaching_frame/topics/check_package")
    Observable<ApiResponse<ResponseTopicCheckUpdate>> requestTopicZipUrl_4_0(@Body RequestTopicCheckUpdate _request);

    /**
     * 修改收藏状态
     */
    @Deprecated
    @POST("app/study/topic/collect")
    Observable<ApiResponse<String>> changeCollectState(@Body RequestCollect requestCollect);

    /** 修改收藏状态_4_0
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/study/topic/collect")
    Observable<ApiResponse<String>> changeCollectState_4_0(@Body RequestCollect requestCollect);



    /**
     * 获取答题记录
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teaching_frame/student/practise_records")
    Observable<ApiResponse<List<RecordBean>>> requestQuestionRecords();
    /**
     * 上传答题记录
     */
    @Deprecated
    @POST("app/study/record/create")
    Observable<ApiResponse<String>> uploadQuestionRecord(@Body RequestQuestionRecord requestQuestionRecord);

    /**
     * 上传答题记录_4_0
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/study/upload")
    Observable<ApiResponse<String>> uploadQuestionRecord_4_0(@Body RequestQuestionRecord requestQuestionRecord);


    /**
     * 学习进度
     */
    @Deprecated
    @POST("app/study/record/progress")
    Observable<ApiResponse<List<StudyProgress>>> requestStudyProgress(@Body RequestByPart _request);

    /**
     * 上传学习进度
     */
    @Deprecated
    @POST("app/study/record/saveprogress")
    Observable<ApiResponse<ResponseBody>> saveStudyProgress(@Body RequestSaveProgress _request);

    /**
     * 根据资源id，获取视频列表
     */
    @Deprecated
    @POST("app/study/video/listbyresourceid")
    Observable<ApiResponse<List<StudyVideoData>>> listVideoByResourceId(@Body Map<String,Object> _request);

    /**
     * 根据资源id，获取文档列表
     */
    @Deprecated
    @POST("app/study/article/listbyresourceid")
    Observable<ApiResponse<List<Article>>> listArticleByResourceId(@Body Map<String,String> _request);

    /**
     * 获取快速模拟记录详情
     */
    @POST("app/study/test/statistic/single")
    Observable<ApiResponse<MockExamRecordStatistic>> requestMockExamRecordStatistic(@Body RequestByPart _request);

    /**
     * 个人中心 - 模拟考试记录
     */
    @POST("app/study/test/statistic/single")
    Observable<ApiResponse<MockExamStatistics>> requestMineMockExamStatistics(@Body Map<String,String> _request);


    /**
     * 快速模拟考试记录
     */

    @POST("app/study/test/list")
    Observable<ApiResponse<List<MockExamRecord>>> requestMockExamRecord(@Body RequestMockRecord _request);

    /**
     * 学时限时监测测试记录
     */

    @POST("app/study/stress-test/list")
    Observable<ApiResponse<List<SprintTestRecord>>> requestSprintRecord(@Body RequestMockRecord _request);

    /**
     * 上传模拟考试成绩 单双轮通用
     */
    @Deprecated
    @POST("app/study/test/create")
    Observable<ApiResponse<ResponseMockResult>> uploadMockRecord(@Body RequestMockResult _request);

    /**
     * 上传模拟考试成绩  4.0 单双轮通用
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/train_test/upload")
    Observable<ApiResponse<ResponseMockResult>> uploadMockRecord_4_0(@Body RequestMockResult _request);

    /**
     * 上传短时强化成绩 双轮
     */
    @Deprecated
    @POST("app/study/stress-test/create")
    Observable<ApiResponse<ResponseMockResult>> uploadSprintRecord(@Body RequestSprintTestResult _request);

    /**
     * 上传短时强化成绩  4.0 双轮
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/stress_test/upload")
    Observable<ApiResponse<ResponseMockResult>> uploadSprintRecord_4_0(@Body RequestSprintTestResult _request);

    /**
     * 短时强化模拟考试顶部排行榜
     */

    @POST("app/study/test/toplist")
    Observable<ApiResponse<List<ResponseScoreRanking>>> requestMockExamTopList(@Body RequestMockExamTopList _request);

    /**
     * 模拟考试规则信息
     */

    @POST("app/study/mock_test_rules")
    Observable<ApiResponse<ResponseMockExamTopicResultantConfig>> requestMockExamTopicResultantConfig(@Body RequestMockExamTopicResultantConfig _request);

    /**
     * 学习方案
     */
    @POST("app/study/topic/app_scheme")
    Observable<ApiResponse<List<StudyScheme>>> requestStudyScheme(@Body RequestStudyScheme _request);

    /**
     * 根据id获取视频数据
     */
    @POST("app/study/video/data")
    Observable<ApiResponse<StudyVideoData>> requestStudyVideoData(@Body RequestByID _request);

    /**
     * 训练查询
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/student-train/process/part2/statistics")
    Observable<ApiResponse<TrainStatistics>> requestTrainStatisticsPart2(@Body RequestByTrainSubject _request);

    /**
     * 训练过程详情列表
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/student-train/process/part2/list")
    Observable<ApiResponse<List<Part2TrainProcessRecord>>> requestTrainProcessPart2(@Body RequestByTrainSubject _request);
    /**
     * 训练查询
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/student-train/process/part3/statistics")
    Observable<ApiResponse<TrainStatistics>> requestTrainStatisticsPart3();

    /**
     * 训练过程列表
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/student-train/process/part3/list")
    Observable<ApiResponse<List<Part3TrainProcessRecord>>> requestTrainProcessPart3();

    /**
     * 训练过程详情
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/student-train/process/part3/data")
    Observable<ApiResponse<Part3TrainRecordDetail>> requestTrainRecordDetail(@Body RequestByStringID _request);

    /**
     * 科目三训练过程详情列表
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/student-train/process/part3/list-detail")
    Observable<ApiResponse<List<Part3Process>>> requestPart3Process(@Body RequestPart3Process _request);

    /**
     * 科目三考试文章列表
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/exam/part3/article/list")
    Observable<ApiResponse<List<Part3ExamArticle>>> requestPart3ExamArticle(@Body RequestPart3ExamArticle _request);

    /**
     * 科目三考试视频列表
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/exam/part3/video/list")
    Observable<ApiResponse<List<Part3ExamVideo>>> requestPart3ExamVideo(@Body RequestPart3ExamVideo _request);

    /**
     * 上传学习记录业务数据
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teaching_frame/student/study_record_busi")
    Observable<ApiResponse<ResponseEmpty>> requestStudyRecordBusiness(@Body RequestStudyRecordBusiness _request);


    /**
     * 培训轨迹点
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/student-train/process/part3/practice_points")
    Observable<ApiResponse<TrajectorySbj3Data>> requestTrajectorySbj3Data(@Body RequestTrajectorySbj3Data _request);

    /**
    * 人车路信息
     */
    @POST("app/fence/data")
    Observable<ApiResponse<Fence>> requestFenceData(@Body RequestFenceData request);

    /**
     * 上传直播课时浏览数据
     */
    @Deprecated
    @POST("app/study/record/viewlog")
    Observable<ApiResponse<String>> postViewLog(@Body RqsStudyProceeding request);

    /**
     * 直播课时视频列表
     */
    @GET
    Observable<List<StudyVideoData>> studyVideoList(@Url String request);


    /**
     * 课时资源包列表
     */

    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/lesson-package/list")
    Observable<ApiResponse<ResponseLessonResource>> requestLessonResource(@Body RequestLessonResource _request);

    /**
     * 课时简介
     */

    @POST("http://203.0.113.10:8080/xwp_jpv4_api/lesson/introduction/data-terminal")
    Observable<ApiResponse<ResponseLessonIntro>> requestLessonIntroduction(@Body Map<String, String> _request);

    /**
     * 视频相关资料
     */

    @POST("app/study/video/relatelist")
    Observable<ApiResponse<List<VideoRelateData>>> requestVideoRelateList(@Body RequestVideoRelateList _request);

    /**
     * 字典
     */

    @POST("http://base.api.learning.example/app/dictionary/batchsimplelist")
    Observable<ApiResponse<List<Dictionary>>> requestDictionary(@Body RequestDictionary _request);


    /**
     * 根据id获取训练线路数据
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/device-lines/data")
    Observable<ApiResponse<TrainLine>> requestTrainLineData(@Body RequestByID _request);

    /**
     * 获取学时培训，驾培驾校、教练列表
     */
    @POST("app/student-archives/coachlist")
    Observable<ApiResponse<List<Coach>>> requestCoachList(@Body RequestCoachList _request);

    /**
     * 上传资源学习完成记录
     */

    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teaching_frame/student/study_record")
    Observable<ApiResponse<String>> updateStudentResCompleted(@Body RqsUpdateResCompleted _request);

    /*
    * 提交 预约
    * */
    @POST("app/orders/create")
    Observable<ApiResponse<Long>> submitReserve(@Body RequestSubmitReserse _request);

    /*
     *取消预约
     * */
    @POST("app/orders/cancle")
    Observable<ApiResponse<String>> cancelReserve(@Body Map<String,String> _request);

    /*
     *预约列表(交规版)
     * */
    @POST("app/scheduling/coach/newpagelist")
    Observable<ApiResponse<PageInfo<TrainingReservation>>> getTrainingReservationList(@Body RequestTrainingReservationList _request);

    /*
     * 预约教练排班
     * */
    @POST("app/scheduling/newlist")
    Observable<ApiResponse<List<CoachScheduling>>> getCoachSchedulingList(@Body RequestCoachScheduleList _request);

    /*
     * 获取教学产品列表(驾培)
     * */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teach/product/pagelist")
    Observable<ApiResponse<PageInfo<TeachProductDetails>>> listTeachProduct(@Body RequestTeachProductList _request);

    /*
     *驾校投诉
     */

    @POST("app/complaint/school/add")
    Observable<ApiResponse<String>> commitComplaintAgainstSchool(@Body RequestComplaintAgainstSchool _request);

    /*
     *获取驾校投诉评论配置
     */

    @POST("app/config/complaint/databyschool")
    Observable<ApiResponse<ResponseComplaintEvaluateConfig>> requestComplaintEvaluateSchoolConfig(@Body RequestComplaintEvaluateSchoolConfig _request);

    /*
     *获取教练投诉评论配置
     */

    @POST("app/config/complaint/databycoach")
    Observable<ApiResponse<ResponseComplaintEvaluateConfig>> requestComplaintEvaluateCoachConfig(@Body RequestComplaintEvaluateCoachConfig _request);

    /*
     *教练投诉
     */

    @POST("app/complaint/coach/add")
    Observable<ApiResponse<String>> commitComplaintAgainstCoach(@Body RequestComplaintAgainstCoach _request);

    /*
     *驾校评价
     */

    @POST("app/evaluate/school/add")
    Observable<ApiResponse<Long>> createSchoolEvaluate(@Body RequestSchoolEvaluate _request);

    /*
     *教练评价
     */

    @POST("app/evaluate/coach/add")
    Observable<ApiResponse<Long>> createCoachEvaluate(@Body RequestCoachEvaluate _request);

    /**
     * 获取教学产品详情
     */

    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teach/product/details")
    Observable<ApiResponse<TeachProductDetails>> requestTeachProductDetails(@Body RequestTeachProductDetails _request);

    /**
     * 驾培 生成订单
     */

    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teach/order/create")
    Observable<ApiResponse<String>> requestCreateTeachOrder(@Body RequestCreateTeachOrder _request);

    /**
     * 驾培 押金支付 微信
     */

    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teach/order/pay")
    Observable<ApiResponse<PayTeachOrderResult>> requestPayTeachOrder(@Body RequestPayTeachOrder _request);

    /**
     * 驾培订单授权
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teach/order/auth")
    Observable<ApiResponse<String>> requestTeachOrderAuth(@Body Map<String, String> _request);

    /**
     * 查询订单状态
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teach/order/status")
    Observable<ApiResponse<TeachOrderStatus>> requestTeachOrderStatus(@Body RequestTeachOrderStatus _request);

    /**
     * 通过后台获取课时状态
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teach/order/lessonstatus")
    Observable<ApiResponse<TeachOrderLessonStatus>> requestTeachOrderLessonStatus(@Body RequestTeachOrderLessonStatus _request);

    /**
     * 学员产品订单
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teach/order/pagelist")
    Observable<ApiResponse<PageInfo<PaidCourseOrder>>> requestTeachOrderList(@Body RequestPageList _request);

    /**
     * 取消订单
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teach/order/cancel")
    Observable<ApiResponse<String>> requestCancelTeachOrder(@Body RequestCancelTeachOrder _request);

    /**
     * 获取订单详情
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teach/order/details")
    Observable<ApiResponse<PaidCourseOrderDetail>> requestTeachOrderDetail(@Body RequestTeachOrderDetail _request);

    /*
    * 错题本 考试测试记录
    * */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/train_exam/pagelist")
    Observable<ApiResponse<PageInfo<ExamRecord>>> requestTrainExam(
            @Body RequestTrainExam _request);

    /*
    * 训练测试记录
    * */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/train_test/list")
    Observable<ApiResponse<List<TestRecord>>> requestTrainTest(@Body RequestByPart _request);

    /*
    * 报告上传
    * */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/examine/setscore")
    Observable<ApiResponse<ResponseReportExamResult>> reportExamResult(@Body RequestReportExamResult _request);

    /**********阿里云token申请*************/
    @POST("http://base.api.learning.example/app/resource/getposttoken")
    Observable<ApiResponse<TemporaryTokenData>> getUploadToken(@Body UploadType type);

    /*******************远程教育学习接口**************/
    /*
    * 开始学习
    * */
    @POST("http://edu.api.learning.example/app/remoteeducation/startstudy")
    Observable<ApiResponse<String>> beginStudy(@Body RequestStudyBegin _request);

    /*
    * 结束学习
    * */
    @POST("http://edu.api.learning.example/app/remoteeducation/overstudy")
    Observable<ApiResponse<String>> endStudy(@Body RequestStudyEnd _request);

    /*
    * 学习心跳
    * */
    @POST("http://edu.api.learning.example/app/remoteeducation/heartbeat")
    Observable<ApiResponse<String>> studyHeart(@Body HeartTokenId _request);

    /*
    * 轨迹
    * */
    @POST("app/student/events/pagelist")
    Observable<ApiResponse<PageInfo<Journey>>> getJourneyList(@Body RequestPageList _request);

    /*
    * 终端信息上报
    * */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/terminal/uploadinfo")
    Observable<ApiResponse<String>> reportTerminalInfo(@Body RequestTerminalInfo _request);

    /**
     * 登录二维码扫码登录
     */
    @POST("login-qr-set")
    Observable<ApiResponse<ResponseQRScanLogin>> qrScanLogin(@Body Map<String, String> _request);

    /**
     * 获取理论配置（模拟考试）
     */
    @POST("http://base.api.learning.example/app/config/theory/data")
    Observable<ApiResponse<ResponseTheoryConfig>> getTheoryConfig(@Body RequestTheoryConfig _request);

        /**
         * 获取live状态
         */
        @GET("http://api.live.polyv.net/live_status/query")
        Observable<ResponseBody> getLiveStatus(@Query("stream") String stream);

    /**
     * 获取live列表
     */
    @GET("http://api.live.polyv.net/v1/users/{userId}/channels")
    Observable<ResponseLiveChannelList> getLiveChannelList(
            @Path("userId") String userId,
            @Query("appId") String appId,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    /**
     * 获取live信息
     */
    @GET("http://api.live.polyv.net/v2/channels/{channelId}/get")
    Observable<ResponseLiveChannelInfo> getLiveChannelInfo(
            @Path("channelId") String channelId,
            @Query("appId") String appId,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign,
            @Query("channelId") String channelId1);

    /**
     * 语音题目包
     */
    @POST("http://203.0.113.10:8080/xwp_jpv4_api/stuapp/teaching_frame/topics/audio_topics_package")
    Observable<ApiResponse<ResponseTopicCheckUpdate>> requestVoiceTopicPackage(@Body RequestVoiceTopicPackage requestTopicCheckUpdate);
}
