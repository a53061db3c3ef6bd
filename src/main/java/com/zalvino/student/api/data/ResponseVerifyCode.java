/*
 * Declares no fields, so no value from the reply is kept after deserializing.
 */
package com.zalvino.student.api.data;

public class ResponseVerifyCode {
}
