/*
 * Plain request body with a numeric stuid and the number and pwd strings, all as public fields.
 */
package com.xw.dsp.api;

public class RequestVerifyTrainCard {
    public long   stuid;
    public String number;
    public String pwd;
}
