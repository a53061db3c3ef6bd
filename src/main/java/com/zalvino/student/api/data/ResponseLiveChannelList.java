/*
 * Envelope with a string code, status and msg, and a string list named result.
 */
package com.zalvino.student.api.data;

import java.util.List;

public class ResponseLiveChannelList {
    public String code;
    public String status;
    public String msg;
    public List<String> result;
}
