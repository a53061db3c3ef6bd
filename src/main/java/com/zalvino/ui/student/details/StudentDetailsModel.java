/*
 * Sends the student phase-hours query: getStudentInfo puts the student id and the static school
 * path into a map, posts it as the JSON body to the phase-info path under bnsBaseUrl, and passes
 * the call and subscriber to ApiModel's toSubscribe. The school path is shared by all instances,
 * so setSchoolPath has to run before a query or "path" is sent as null.
 */
package com.zalvino.ui.student.details;

import android.app.Application;

import com.xw.common.AppExt;
import com.xw.ext.http.retrofit.api.ApiModel;
import com.zalvino.ui.student.details.api.ApiStudentDetails;
import com.zalvino.ui.student.details.entity.StudentInfo;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * 学员详情模块的接口模型
 */
public class StudentDetailsModel extends ApiModel<ApiStudentDetails> {

    public static StudentDetailsModel model;

    /**
     * 学员所属主驾校的路径，查询时带上
     */
    private static String schoolPath;

    private final String bnsBaseUrl;

    public StudentDetailsModel(Application app, AppExt appExt, String baseUrl, String bnsBaseUrl, boolean debug) {
        super(debug, baseUrl, ApiStudentDetails.class);
        this.bnsBaseUrl = bnsBaseUrl;
    }

    public static StudentDetailsModel model() {
        return model;
    }

    public static void setSchoolPath(String path) {
        schoolPath = path;
    }

    /**
     * 学员各阶段学时
     */
    public void getStudentInfo(long studentId, Subscriber<StudentInfo> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("studentid", String.valueOf(studentId));
        params.put("path", schoolPath);
        // The address is built in full because the API method takes it through @Url, so Retrofit
        // uses it instead of the baseUrl passed to super.
        toSubscribe(api().getStudentInfo(bnsBaseUrl + "app/student-archives/phaseinfo", params), subscriber);
    }
}
