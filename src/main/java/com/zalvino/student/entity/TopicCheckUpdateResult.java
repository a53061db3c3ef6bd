/*
 * Plain holder for a topic update check: a needs-update flag and a version string.
 */
package com.zalvino.student.entity;

public class TopicCheckUpdateResult {
    // 当前是否更新
    public boolean isNeedUpdate;
    // 当前版本号
    public String version;
}
