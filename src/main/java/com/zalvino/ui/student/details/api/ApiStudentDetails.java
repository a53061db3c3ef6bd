package com.zalvino.ui.student.details.api;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.zalvino.ui.student.details.entity.StudentInfo;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 学员详情接口
 */
public interface ApiStudentDetails {

    /**
     * 学员各阶段学时
     */
    @POST
    Observable<ApiResponse<StudentInfo>> getStudentInfo(@Url String url, @Body Map<String, String> _request);
}
