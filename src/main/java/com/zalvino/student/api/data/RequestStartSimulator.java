/*
 * Request body with id and imei strings; the no-argument constructor leaves both null.
 */
package com.zalvino.student.api.data;

public class RequestStartSimulator {
    public String id;
    public String imei;

    public RequestStartSimulator() {
    }

    public RequestStartSimulator(String id, String imei) {
        this.id = id;
        this.imei = imei;
    }
}
