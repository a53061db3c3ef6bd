/*
 * Mutable pair of a subject code and a URL, both set by the constructor and changeable through
 * setters.
 */
package com.xw.dsp.api.theory;

public class StudyBeginRequest {

    private String subjcode;
    private String url;

    public StudyBeginRequest(String subjcode, String url) {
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
     * Quotes both values; for example, subjcode A1 and url u give StudyBeginRequest{subjcode='A1',
     * url='u'}. A null value prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "StudyBeginRequest{" +
                "subjcode='" + subjcode + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
