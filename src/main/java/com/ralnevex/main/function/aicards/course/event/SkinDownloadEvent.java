/*
 * Immutable event carrying progress, a status code and an entity id; DownloadService posts it with
 * code 1 for progress, 2 for completion and 3 for errors.
 */
package com.ralnevex.main.function.aicards.course.event;

public class SkinDownloadEvent {
    private final int mProgress;
    private final int mCode;
    private final long mId;

    public SkinDownloadEvent(int progress, int code, long id) {
        mProgress = progress;
        mCode = code;
        mId = id;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getCode() {
        return mCode;
    }

    public long getId() {
        return mId;
    }
}
