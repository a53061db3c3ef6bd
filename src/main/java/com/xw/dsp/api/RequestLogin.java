/*
 * Plain login request body with public account, password and cipher fields that callers read and
 * write directly.
 */
package com.xw.dsp.api;

public class RequestLogin {
    public String  account;
    public String  password;
    public String  cipher;
}
