/*
 * Serializable bundle of one finished mock test, holding its config, the submitted result and the
 * server's response, passed as an intent extra to the result screen.
 */
package com.elbevio.student.ui.study.subject14;

import com.elbevio.student.ui.study.subject14.config.UighurMockTestConfig;
import com.zalvino.student.api.data.RequestMockResult;
import com.zalvino.student.api.data.ResponseMockResult;

import java.io.Serializable;

public class UighurMockTestResult implements Serializable {
    public final UighurMockTestConfig mockTestConfig;
    public final RequestMockResult mockResult;
    public final ResponseMockResult responseMockResult;

    public UighurMockTestResult(UighurMockTestConfig mockTestConfig,RequestMockResult mockResult,ResponseMockResult responseMockResult){
        this.mockTestConfig = mockTestConfig;
        this.responseMockResult = responseMockResult;
        this.mockResult = mockResult;
    }

    public boolean isPassed(){
        // A score equal to the pass score counts as passed; for example, a pass score of 90 and a
        // score of 90 gives true.
        return mockTestConfig.getPassScore()<=mockResult.score;
    }


}
