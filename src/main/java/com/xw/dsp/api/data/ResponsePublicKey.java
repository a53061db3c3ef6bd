/*
 * Reply carrying a secret string and an id as plain public fields.
 */
package com.xw.dsp.api.data;

public class ResponsePublicKey {
    public String secret;
    public String id;
}
