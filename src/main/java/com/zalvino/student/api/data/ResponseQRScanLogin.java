/*
 * QR scan login response: Gson maps identity_type onto TerminalType by matching the value against
 * each constant's SerializedName, "1" to "3", and identity_id into a string. A value matching no
 * constant leaves terminalType null.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class ResponseQRScanLogin {
    @SerializedName("identity_type")
    public TerminalType terminalType;

    @SerializedName("identity_id")
    public String identityId;

    public enum TerminalType {
        //1 云镜 2 单锭机 3 驾培机器人
        @SerializedName("1")
        YUN_JIN("云镜登录确认"),
        @SerializedName("2")
        DAN_DING_JI("单锭机登录确认"),
        @SerializedName("3")
        JI_QI_REN("驾培机器人登录确认");

        /**
         * Fixed text for each constant, set once by the constructor.
         */
        public final String desc;


        TerminalType(String desc) {
            this.desc = desc;
        }
    }

}
