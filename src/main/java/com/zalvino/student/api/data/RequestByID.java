/*
 * Request body with one int id; the no-argument constructor leaves it at 0.
 */
package com.zalvino.student.api.data;

public class RequestByID {
    public int id;

    public RequestByID(int id) {
        this.id = id;
    }

    public RequestByID() {
    }
}
