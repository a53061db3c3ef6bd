/*
 * Request body with one String id; the no-argument constructor leaves it null.
 */
package com.zalvino.student.api.data;

public class RequestByStringID {
    public String id;

    public RequestByStringID() {
    }

    public RequestByStringID(String id) {
        this.id = id;
    }
}
