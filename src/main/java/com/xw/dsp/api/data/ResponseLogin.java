/*
 * Login reply with the token id, user id and login flag, all kept as strings.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;

public class ResponseLogin {
    @SerializedName("tokenid")
    public String tokenId;
    @SerializedName("id")
    public String id;

    @SerializedName("loginflag")
    public String loginflag;
}
