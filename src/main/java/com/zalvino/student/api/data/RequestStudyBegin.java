/*
 * Request body that keeps subjcode and url in private fields with accessors; Gson reads the fields
 * directly, so the keys are subjcode and url.
 */
package com.zalvino.student.api.data;

public class RequestStudyBegin {

    private String subjcode;
    private String url;

    public RequestStudyBegin(String subjcode, String url) {
        this.subjcode = subjcode;
        this.url = url;
    }

    public String getSubjcode() {
        return subjcode;
    }

    public void setSubjcode(String subjcode) {
        this.subjcode = subjcode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * For example, ("S1", "u") prints StudyBeginRequest{subjcode='S1', url='u'}.
     */
    @Override
    public String toString() {
        return "StudyBeginRequest{" +
                "subjcode='" + subjcode + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
