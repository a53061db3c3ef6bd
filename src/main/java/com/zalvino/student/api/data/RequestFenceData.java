/*
 * Request body with one int id; its single constructor requires that id.
 */
package com.zalvino.student.api.data;

public class RequestFenceData {
    public int id;

    public RequestFenceData(int id) {
        this.id = id;
    }
}
