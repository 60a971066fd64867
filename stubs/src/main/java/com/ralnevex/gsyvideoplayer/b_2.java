// Stand-in for the video player library's player manager (obfuscated build, names kept): the
// singleton that holds the player settings shared by all video views.
package com.ralnevex.gsyvideoplayer;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private int timeoutMs;
    private boolean timeoutOtherRequests;

    private b_2() {
    }

    /** The shared manager. */
    public static b_2 bk() {
        return INSTANCE;
    }

    /**
     * Sets how long preparing a video may take before it counts as failed, and whether that timeout
     * applies to the player's other network requests too. Preparing in this stand-in finishes at once,
     * so the timeout is kept and never reached.
     */
    public void a(int timeoutMs, boolean timeoutOtherRequests) {
        this.timeoutMs = timeoutMs;
        this.timeoutOtherRequests = timeoutOtherRequests;
    }
}
