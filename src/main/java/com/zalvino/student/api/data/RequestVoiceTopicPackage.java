/*
 * Request body holding an int type and a version string.
 */
package com.zalvino.student.api.data;

public class RequestVoiceTopicPackage {
    public int type;
    public String version;
}
