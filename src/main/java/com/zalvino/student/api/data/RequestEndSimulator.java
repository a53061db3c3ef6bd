/*
 * Request body with one string field sent under the key id.
 */
package com.zalvino.student.api.data;

public class RequestEndSimulator {
    public String id;

    public RequestEndSimulator() {
    }

    public RequestEndSimulator(String id) {
        this.id = id;
    }
}
