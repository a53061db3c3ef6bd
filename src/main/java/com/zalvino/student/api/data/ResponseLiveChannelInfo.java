/*
 * Response envelope with code, status and message around a LiveChannelInfo holding name,
 * description and stream strings.
 */
package com.zalvino.student.api.data;

public class ResponseLiveChannelInfo {

    public int code;
    public String status;
    public String message;
    public LiveChannelInfo data;

    public class LiveChannelInfo {

        public String name;
        public String description;
        public String stream;
    }
}
