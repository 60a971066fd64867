/*
 * Holds one course record as a mutable bean: a source string, a name, a sourcemd5 string, a Long
 * recordTime, and download state kept as a size plus two flags. Every field is a boxed type, so
 * each one is null until a constructor or setter fills it.
 */
package com.ralnevex.entity;

public class CourseEntity {
    private Long id;
    private String source;
    private Long recordTime;
    private String name;
    private String sourcemd5;
    private Long downloadSize;
    /**
     * isDownloading and isDownloadFinish are independent Boolean flags, so nothing here stops both
     * from being true, and either one may be null.
     */
    private Boolean isDownloading;
    private Boolean isDownloadFinish;

    /**
     * Leaves every field null, including both flags, so unboxing getIsDownloading() straight into
     * a boolean condition throws NullPointerException.
     */
    public CourseEntity() {
    }

    public CourseEntity(Long id) {
        this.id = id;
    }

    /**
     * Arguments are taken by position in field order; source, name and sourcemd5 are adjacent
     * String parameters, so swapping two of them still compiles.
     */
    public CourseEntity(Long id, String source, Long recordTime, String name, String sourcemd5, Long downloadSize, Boolean isDownloading, Boolean isDownloadFinish) {
        this.id = id;
        this.source = source;
        this.recordTime = recordTime;
        this.name = name;
        this.sourcemd5 = sourcemd5;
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

    public Long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Long recordTime) {
        this.recordTime = recordTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourcemd5() {
        return sourcemd5;
    }

    public void setSourcemd5(String sourcemd5) {
        this.sourcemd5 = sourcemd5;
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
