package com.xw.dsp.api.data;

/**
 * Has no fields, so every body maps to an empty object.
 */
public class ResponseVerifyCode {
}
