/*
 * Declares no fields, so no value from the reply body is kept after deserializing.
 */
package com.xw.dsp.api.data;

public class ResponseEmpty {
}
