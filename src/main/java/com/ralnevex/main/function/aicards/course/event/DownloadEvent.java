package com.ralnevex.main.function.aicards.course.event;

/**
 * Course download state for one url. Code 1 reports progress, 2 completion, 3 failure.
 */
public class DownloadEvent {
    private final int mProgress;
    private final int mCode;
    private final String mUrl;

    public DownloadEvent(int progress, int code, String url) {
        mProgress = progress;
        mCode = code;
        mUrl = url;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getCode() {
        return mCode;
    }

    public String getUrl() {
        return mUrl;
    }
}
