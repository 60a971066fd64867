package com.ralnevex.socialize.share.core;

/**
 * Listeners of one share and the status codes they receive.
 */
public final class ShareCallbacks {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_ERROR = 202;
    public static final int CODE_NOT_INSTALLED = -235;
    public static final int CODE_PARAM_INVALID = -236;

    private ShareCallbacks() {
    }

    public interface ShareListener {
        /**
         * Called on the calling thread before the share starts.
         */
        void onStart(SocializeMedia media);

        /**
         * Called on the main thread with {@link #CODE_SUCCESS} or a failure code and its cause.
         */
        void onComplete(SocializeMedia media, int code, Throwable error);
    }

    /**
     * A listener that overrides only what it needs. onComplete hands over to onShareFinished, the
     * other name some callers override.
     */
    public abstract static class SimpleShareListener implements ShareListener {

        @Override
        public void onStart(SocializeMedia media) {
        }

        @Override
        public void onComplete(SocializeMedia media, int code, Throwable error) {
            onShareFinished(media, code, error);
        }

        public void onShareFinished(SocializeMedia media, int code, Throwable error) {
        }
    }
}
