package com.xw.lib.update;

/**
 * The newest release the update server offers: its version, what changed, and the package to
 * download (a whole APK or a patch against the installed one) with its SHA-1 file key.
 */
public class NewVersionInfo {

    public enum UpgradeType {
        TOTAL(".apk"),
        PATCH(".patch");

        public final String suffix;

        UpgradeType(String suffix) {
            this.suffix = suffix;
        }
    }

    private int versionCode;
    private String versionName;
    private long updateTime;
    private String updateContent;
    private boolean forceUpdate;
    private String url;
    private String fileKey;
    private String apkName;
    private int type;
    private UpgradeType upgradeType = UpgradeType.TOTAL;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getUrl() {
        return url;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getApkName() {
        return apkName;
    }

    /**
     * The release channel the package was built for.
     */
    public int getType() {
        return type;
    }

    public UpgradeType getUpgradeType() {
        return upgradeType;
    }

    /**
     * Names the package offered; saved with a download to tell whether a partial file belongs to
     * the same release.
     */
    @Override
    public String toString() {
        return "NewVersionInfo{versionCode=" + versionCode
                + ", versionName=" + versionName
                + ", type=" + type
                + ", upgradeType=" + upgradeType
                + ", url=" + url
                + ", fileKey=" + fileKey + "}";
    }
}
