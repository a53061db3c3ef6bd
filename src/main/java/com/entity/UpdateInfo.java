package com.entity;

import java.io.Serializable;

/**
 * 服务器返回的版本更新信息（JSON）
 */
public class UpdateInfo implements Serializable {

    // 无需更新、完整更新、增量更新、必须更新
    private String updateType;
    private String versionName;
    private int versionCode;
    private String updateContent;
    // 安装包文件名（增量包把 apk 换成 patch）
    private String name;
    private String url;
    private String size;
    private String newSHA;
    private String increaseSHA;

    public String getUpdateType() {
        return updateType;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }

    public String getNewSHA() {
        return newSHA;
    }

    public String getIncreaseSHA() {
        return increaseSHA;
    }
}
