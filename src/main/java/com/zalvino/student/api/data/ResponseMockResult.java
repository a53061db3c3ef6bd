/*
 * Serializable result with a string id and an int ranking.
 */
package com.zalvino.student.api.data;

import java.io.Serializable;

public class ResponseMockResult implements Serializable {
    public String id;
    public int ranking;
}
