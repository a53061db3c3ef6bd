/*
 * Offline implementation of ApiStudent that answers some endpoints with canned data and returns
 * null from the others. Answered calls go through apiResponseForm, which wraps the value in a
 * successful ApiResponse and emits it once through Observable.just, with no network or delay.
 * reserveOrderList is the only method that reads its request. It builds a page of fake
 * StudentOrder entries whose ids and fields follow the requested page index, page size and class
 * mode.
 */
package com.xw.dsp.api;

import com.xw.dsp.api.data.ExamNewParams;
import com.xw.dsp.api.data.RequestCancelOrder;
import com.xw.dsp.api.data.RequestCoachScheduleList;
import com.xw.dsp.api.data.RequestCreatePayOrder;
import com.xw.dsp.api.data.RequestFenceData;
import com.xw.dsp.api.data.RequestModifyPwd;
import com.xw.dsp.api.data.RequestOrderList;
import com.xw.dsp.api.data.RequestOrderPay;
import com.xw.dsp.api.data.RequestPaySubmit;
import com.xw.dsp.api.data.RequestReserveList;
import com.xw.dsp.api.data.RequestResetPassword;
import com.xw.dsp.api.data.RequestSubmitReserse;
import com.xw.dsp.api.data.RequestTrainingReservationList;
import com.xw.dsp.api.data.RequestVerifyCode;
import com.xw.dsp.api.data.ResponseLogin;
import com.xw.dsp.api.data.ResponsePayOrderStatus;
import com.xw.dsp.api.data.ResponsePaySubmit;
import com.xw.dsp.api.data.ResponsePublicKey;
import com.xw.dsp.api.data.ResponseSchoolInfo;
import com.xw.dsp.api.data.ResponseStudentActiveData;
import com.xw.dsp.api.data.ResponseVerifyCode;
import com.xw.dsp.api.data.ResponseWXPayData;
import com.xw.dsp.api.data.ResponseWXProxyPayData;
import com.xw.dsp.api.theory.HeartTokenId;
import com.xw.dsp.api.theory.RequestTheoryConfig;
import com.xw.dsp.api.theory.ResponseTheoryConfig;
import com.xw.dsp.api.theory.StudyBeginRequest;
import com.xw.dsp.api.theory.StudyEndRequest;
import com.xw.dsp.api.theory.UploadType;
import com.xw.dsp.entity.Student;
import com.xw.dsp.entity.StudentOrder;
import com.xw.dsp.enums.AppointType;
import com.xw.dsp.enums.ChargeMode;
import com.xw.dsp.module.LocationVideoModel;
import com.xw.dsp.ui.evaluate.entity.Evaluate;
import com.xw.dsp.ui.journey.CoachScheduling;
import com.xw.dsp.ui.journey.TrainingReservation;
import com.xw.dsp.ui.reserve.CoachSchedule;
import com.xw.dsp.ui.reserve.ReserveItem;
import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.zalvino.ui.student.details.entity.Fence;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.mock.BehaviorDelegate;

import rx.Observable;

public class MockApiStudent implements ApiStudent {
    private final Random random;

    private final BehaviorDelegate<ApiStudent> delegate;

    public MockApiStudent(BehaviorDelegate<ApiStudent> delegate) {
        this.random = new Random();
        this.delegate = delegate;
    }


    /**
     * Returns the same fixed id and secret strings, whatever the request holds.
     */
    @Override
    public Observable<ApiResponse<ResponsePublicKey>> getPublicKey(@Body RequestEmptyValue request) {
        ResponsePublicKey responsePublicKey = new ResponsePublicKey();
        responsePublicKey.id = "slkfjl";
        responsePublicKey.secret = "skafjlsk-fja;sl@slk";
        return apiResponseForm(responsePublicKey);
    }

    /**
     * Always emits the same fixed token string.
     */
    @Override
    public Observable<ApiResponse<String>> tokenRenewal(RequestEmptyValue request) {
        return apiResponseForm("kajfldkasjflaskjfadl");
    }

    /**
     * Only tokenId is filled in; every other ResponseLogin field keeps its default.
     */
    @Override
    public Observable<ApiResponse<ResponseLogin>> login(@Body com.xw.dsp.api.data.RequestLogin request) {
        ResponseLogin data = new ResponseLogin();
        data.tokenId = "lskdfjalskfjaslkfd";
        return apiResponseForm(data);
    }

    /**
     * Builds a Student through its one-argument constructor with a fixed string.
     */
    @Override
    public Observable<ApiResponse<Student>> getUser() {
        Student user = new Student("1324");
        return apiResponseForm(user);
    }

    /**
     * Succeeds with an empty string as data, whatever the request holds.
     */
    @Override
    public Observable<ApiResponse<String>> modifyPassword(@Body RequestModifyPwd request) {
        return apiResponseForm("");
    }

    @Override
    public Observable<ApiResponse<ResponseVerifyCode>> sendVerifyCode(@Body RequestVerifyCode request) {
        return apiResponseForm(new ResponseVerifyCode());
    }

    @Override
    public Observable<ApiResponse<String>> resetPassword(@Body RequestResetPassword request) {
        return apiResponseForm("");
    }

    /**
     * Fabricates a page of exactly pageSize orders for any requested page. A pageSize of 0 gives
     * an empty dataList and totalRows 0.
     */
    @Override
    public Observable<ApiResponse<PageInfo<StudentOrder>>> reserveOrderList(@Body RequestOrderList request) {
        PageInfo<StudentOrder> pageInfo = new PageInfo<>();
        // Echoes the paging request, so the caller gets back the page index and size it asked for.
        pageInfo.pageIndex = request.pageIndex;
        pageInfo.pageRows = request.pageSize;
        // Always reports five pages of pageSize rows each; for example, pageSize 10 gives
        // totalRows 50. pageIndex does not change these totals.
        pageInfo.totalRows = request.pageSize * 5;
        pageInfo.totalPages = 5;
        pageInfo.dataList = new ArrayList<>();

        for (int i = 0; i < request.pageSize; i++) {
            StudentOrder item = new StudentOrder();
            // Ids keep counting across pages. With pageIndex 2 and pageSize 10, item i = 0 gives 1
            // + 0 + 10 = 11. That is padded to eight digits as 00000011 and prefixed, giving
            // 2017050500000011.
            item.id = "20170505" + String.format(Locale.CHINA, "%08d", i + 1 + (request.pageIndex - 1) * request.pageSize);
            // Coach-mode requests get one fixed name. Any other mode, including a null classmode,
            // gets a different fixed name.
            if (AppointType.COACH.equals(request.classmode)) {
                item.coachName = "张起灵";
            } else {
                item.coachName = "科目二";
            }
            item.price = 250;
            // Item i gets constant number i mod n, where n is the number of ChargeMode constants.
            // With three constants, items 0, 1, 2 and 3 would get the first, second, third and
            // then the first again.
            item.chargeMode = ChargeMode.values()[i % ChargeMode.values().length];
            item.coachMobile = "18812345678";
            item.placeName = "凌塘村";
            // The subject cycles the same way over the StudentOrder.Subject constants.
            item.subjectPart = StudentOrder.Subject.values()[i % StudentOrder.Subject.values().length];
            // Copied from the request, so every generated item matches the class mode that was
            // asked for.
            item.classMode = request.classmode;
            pageInfo.dataList.add(item);
        }
        return apiResponseForm(pageInfo);
    }

    /**
     * Returns a default-constructed token object; no fields are set here.
     */
    @Override
    public Observable<ApiResponse<TemporaryTokenData>> getUploadToken(@Body UploadType request) {
        TemporaryTokenData item = new TemporaryTokenData();
        return apiResponseForm(item);
    }

    @Override
    public Observable<ApiResponse<String>> beginStudy(@Body StudyBeginRequest studyBeginRequest) {
        return null;
    }

    @Override
    public Call<ApiResponse<String>> studyHeart(@Body HeartTokenId heartResponse) {
        return null;
    }

    @Override
    public Observable<ApiResponse<String>> endStudy(@Body StudyEndRequest studyEndRequest) {
        return null;
    }

    @Override
    public Observable<List<LocationVideoModel>> studyVideoList(String url) {
        return null;
    }

    @Override
    public Observable<ApiResponse<List<Evaluate>>> getEvaluateList() {
        return null;
    }

    @Override
    public Observable<ApiResponse<String>> cancelOrder(@Body RequestCancelOrder request) {
        // Reports success with the string true as data.
        return apiResponseForm("true");
    }

    @Override
    public Observable<ApiResponse<Long>> submitEvaluate(@Body Evaluate evaluate) {
        return null;
    }

    @Override
    public Observable<ApiResponse<ResponseTheoryConfig>> getTheoryConfig(@Body RequestTheoryConfig request) {
        return null;
    }

    @Override
    public Observable<ApiResponse<List<CoachSchedule>>> getCoachScheduleList(@Body RequestCoachScheduleList request) {
        return null;
    }

    @Override
    public Observable<ApiResponse<Long>> submitReserve(@Body RequestSubmitReserse request) {
        return null;
    }

    @Override
    public Call<ApiResponse<String>> submitResults(@Body ExamNewParams params) {
        return null;
    }

    @Override
    public Observable<ApiResponse<PageInfo<ReserveItem>>> getReserveList(@Body RequestReserveList request) {
        return null;
    }

    @Override
    public Observable<ApiResponse<String[]>> createPayOrder(@Body RequestCreatePayOrder request) {
        return null;
    }

    @Override
    public Observable<ApiResponse<ResponsePaySubmit>> submitPay(@Body RequestPaySubmit request) {
        return null;
    }

    @Override
    public Observable<ApiResponse<ResponseStudentActiveData>> requestStudentActiveData(@Body Map<String, String> tokenIdMap) {
        return null;
    }

    @Override
    public Observable<ApiResponse<String>> createStudentActivateOrder(@Body RequestEmptyValue request) {
        return null;
    }

    @Override
    public Observable<ApiResponse<ResponseWXPayData>> studentActivateOrderWXPay(@Body RequestOrderPay request) {
        return null;
    }

    @Override
    public Observable<ApiResponse<ResponseWXProxyPayData>> studentActivateOrderWXProxyPay(@Body RequestOrderPay request) {
        return null;
    }

    @Override
    public Observable<ApiResponse<ResponsePayOrderStatus>> payOrderStatus(@Body Map<String, String> orderCodeMap) {
        return null;
    }

    @Override
    public Observable<ApiResponse<ResponseSchoolInfo>> requestSchoolInfo(@Body Map<String, String> infoMap) {
        return null;
    }

    /**
     * Wraps any value, null included, in an ApiResponse marked successful with code 200 and an
     * empty message. Observable.just emits it once when subscribed, then completes on the
     * subscribing thread.
     */
    private <D> Observable<ApiResponse<D>> apiResponseForm(D data) {
        ApiResponse<D> response = new ApiResponse<>();
        response.success = true;
        response.code = 200;
        response.data = data;
        response.message = "";
        return Observable.just(response);
    }

    @Override
    public Observable<ApiResponse<List<CoachScheduling>>> getCoachSchedulingList(@Body RequestCoachScheduleList request) {
        return null;
    }

    @Override
    public Observable<ApiResponse<PageInfo<TrainingReservation>>> getTrainingReservationList(@Body RequestTrainingReservationList request) {
        return null;
    }

    @Override
    public Observable<ApiResponse<Fence>> requestFenceData(@Body RequestFenceData request) {
        return null;
    }
}
