/*
 * Holds one app download record as plain mutable fields with a getter and setter each, and does no
 * validation or conversion of its own. Every field is a nullable wrapper or String, so unset
 * values stay null rather than defaulting to 0 or false.
 */
package com.ralnevex.entity;

/**
 * An app download record, also sent to DownloadAppService as JSON and posted on EventBus. status:
 * 0 not started, 1 downloaded, 2 downloading, 3 waiting, 4 waiting for Wi-Fi, 5 no network,
 * 6 not enough storage, 7 failed, 8 installed. fileName is the apk name without ".apk"; size and
 * dlsize are bytes, progress is a percentage.
 */
public class DLEntity {
    /**
     * Nullable, so a record can exist before it has an id.
     */
    private Long id;
    private String packageName;
    private String appName;
    private String appIcon;
    /**
     * appSize is kept as a String alongside the numeric size field below. The two are separate
     * fields and nothing here keeps them consistent.
     */
    private String appSize;
    private String appUrl;
    private String downloadUrl;
    private String versionName;
    /**
     * versionCode is a String, so comparing two codes here is textual, not numeric.
     */
    private String versionCode;
    private String fileName;
    private Long size;
    private Long dlsize;
    /**
     * Stored independently of size and dlsize. Nothing in this class derives it from them, so
     * callers must update all three together.
     */
    private Long progress;
    /**
     * Any Integer is accepted. The meaning of each status value is not enforced here.
     */
    private Integer status;
    private String callback;
    private String installCallback;
    private Long dataId;
    private Long createTime;

    /**
     * Leaves every field null.
     */
    public DLEntity() {
    }

    /**
     * Arguments are positional in field declaration order. Several neighbours share a type (many
     * Strings, several Longs), so swapping two of them compiles without error.
     */
    public DLEntity(Long id, String packageName, String appName, String appIcon, String appSize, String appUrl,
                    String downloadUrl, String versionName, String versionCode, String fileName, Long size,
                    Long dlsize, Long progress, Integer status, String callback, String installCallback,
                    Long dataId, Long createTime) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.appIcon = appIcon;
        this.appSize = appSize;
        this.appUrl = appUrl;
        this.downloadUrl = downloadUrl;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.fileName = fileName;
        this.size = size;
        this.dlsize = dlsize;
        this.progress = progress;
        this.status = status;
        this.callback = callback;
        this.installCallback = installCallback;
        this.dataId = dataId;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getDlsize() {
        return dlsize;
    }

    public void setDlsize(Long dlsize) {
        this.dlsize = dlsize;
    }

    public Long getProgress() {
        return progress;
    }

    public void setProgress(Long progress) {
        this.progress = progress;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * setStatus does not check the value against the known status codes, and null is allowed.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getInstallCallback() {
        return installCallback;
    }

    public void setInstallCallback(String installCallback) {
        this.installCallback = installCallback;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
