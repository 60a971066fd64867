/*
 * Carries one expert listen record. When Gson is configured to honour Expose, only answerId and
 * listenTime are serialized; the remaining public fields are not. The constructor sets only those
 * two exposed fields.
 */
package com.ralnevex.main.function.health.expertdoctor.entity;

import com.google.gson.annotations.Expose;

public class SyncExpertListenEntity {
    @Expose
    public long answerId;
    @Expose
    public long listenTime;

    public String title;
    public String litimg;
    public String videoUrl;
    public String doctorName;
    public String headImgUrl;
    public String doctorDesc;
    public long tagId;
    public long doctorId;
    public String radioUrl;

    public SyncExpertListenEntity(long answerId, long listenTime) {
        this.answerId = answerId;
        this.listenTime = listenTime;
    }
}
