package com.ralnevex.main.function.health.expertdoctor.entity;

/**
 * An expert of the expert directory: picture, total listen count and the tag that opens the
 * expert's answers.
 */
public class ExpertEntity {

    private long doctorId;
    private long tagId;
    private long listenTimes;
    private String url;

    public long getDoctorId() {
        return doctorId;
    }

    public long getTagId() {
        return tagId;
    }

    public long getListenTimes() {
        return listenTimes;
    }

    public String getUrl() {
        return url;
    }
}
