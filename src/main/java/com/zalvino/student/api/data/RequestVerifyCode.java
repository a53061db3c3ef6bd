/*
 * Asks for a verification code to be sent to the numbers in recvNums, with the app and message ids
 * preset. A nested template is created with each request and goes out under the key data.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestVerifyCode {

    @SerializedName("appid")
    public String appID = "YOUR_APP_ID";
    @SerializedName("msgid")
    public String msgID = "YOUR_MSG_ID";
    @SerializedName("recv_nums")
    public String recvNums;
    @SerializedName("data")
    public Template template = new Template();

    public class Template {

        @SerializedName("name")
        public String name;
        @SerializedName("ts")
        public String ts;
        /**
         * vc starts with a preset string, while name and ts start null and are left for the caller
         * to set.
         */
        @SerializedName("vc")
        public String vc = "$vfcode";
    }
}
