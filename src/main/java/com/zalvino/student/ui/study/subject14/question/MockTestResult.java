/*
 * Groups a mock test's configuration, its submitted result and the server response into one
 * serializable value. For Java serialization to succeed, the three field types must be
 * serializable as well.
 */
package com.zalvino.student.ui.study.subject14.question;

import com.zalvino.student.api.data.RequestMockResult;
import com.zalvino.student.api.data.ResponseMockResult;
import com.zalvino.student.ui.study.subject14.config.MockTestConfig;

import java.io.Serializable;

public class MockTestResult implements Serializable {
  public final  ResponseMockResult responseMockResult;
  public final  MockTestConfig mockTestConfig;
  public final  RequestMockResult mockResult;

  public MockTestResult(MockTestConfig mockTestConfig, RequestMockResult mockResult, ResponseMockResult responseMockResult) {
    this.mockTestConfig = mockTestConfig;
    this.responseMockResult = responseMockResult;
    this.mockResult = mockResult;
  }

  public boolean isPassed() {
    // The comparison is inclusive, so a score equal to the pass score passes. For example, a score
    // of 90 against a pass score of 90 passes.
    return mockTestConfig.getPassScore() <= mockResult.score;
  }
}
