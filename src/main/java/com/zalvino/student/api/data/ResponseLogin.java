/*
 * Login response holding three strings: loginflag, the token id sent as tokenid, and id.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class ResponseLogin {
    @SerializedName("loginflag")
    public String loginflag;

    @SerializedName("tokenid")
    public String tokenId;

    @SerializedName("id")
    public String id;
}
