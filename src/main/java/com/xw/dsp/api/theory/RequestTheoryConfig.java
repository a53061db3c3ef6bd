/*
 * Asks for the theory config of one org id, and the no-argument constructor leaves orgid at 0.
 */
package com.xw.dsp.api.theory;

public class RequestTheoryConfig {
    public RequestTheoryConfig() {
    }

    public RequestTheoryConfig(int orgid) {
        this.orgid = orgid;
    }

    public int orgid;

}
