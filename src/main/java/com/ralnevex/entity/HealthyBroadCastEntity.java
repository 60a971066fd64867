/*
 * Holds one broadcast item as a mutable bean: a source string, a name, a radioId, record and
 * create times kept as Strings, and download state kept as a size plus two Boolean flags. It
 * mirrors the download fields of CourseEntity but has no sourcemd5 and keeps recordTime as a
 * String rather than a Long.
 */
package com.ralnevex.entity;

public class HealthyBroadCastEntity {
    private Long id;
    private String source;
    private String recordTime;
    private String createTime;
    private String name;
    /**
     * radioId is an Integer, separate from the Long id, and nothing here checks that it is unique.
     */
    private Integer radioId;
    /**
     * downloadSize is only stored, and no relation to any file length is checked.
     */
    private Long downloadSize;
    /**
     * Both flags start null and are set independently, so a record can report downloading and
     * finished at the same time.
     */
    private Boolean isDownloading;
    private Boolean isDownloadFinish;

    public HealthyBroadCastEntity() {
    }

    public HealthyBroadCastEntity(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional; recordTime, createTime and name are adjacent Strings, so swapping
     * them still compiles.
     */
    public HealthyBroadCastEntity(Long id, String source, String recordTime, String createTime, String name, Integer radioId, Long downloadSize, Boolean isDownloading, Boolean isDownloadFinish) {
        this.id = id;
        this.source = source;
        this.recordTime = recordTime;
        this.createTime = createTime;
        this.name = name;
        this.radioId = radioId;
        this.downloadSize = downloadSize;
        this.isDownloading = isDownloading;
        this.isDownloadFinish = isDownloadFinish;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRadioId() {
        return radioId;
    }

    public void setRadioId(Integer radioId) {
        this.radioId = radioId;
    }

    public Long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(Long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public Boolean getIsDownloading() {
        return isDownloading;
    }

    public void setIsDownloading(Boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public Boolean getIsDownloadFinish() {
        return isDownloadFinish;
    }

    public void setIsDownloadFinish(Boolean isDownloadFinish) {
        this.isDownloadFinish = isDownloadFinish;
    }

}
