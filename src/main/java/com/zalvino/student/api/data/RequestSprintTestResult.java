/*
 * Mock result body with an extra difficulty key; it also inherits Serializable.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestSprintTestResult extends RequestMockResult {
   @SerializedName("difficulty")
    public int difficulty;
}
