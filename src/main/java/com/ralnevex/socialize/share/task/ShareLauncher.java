/*
 * Reports the start to the optional callback on the calling thread, then hands the platform,
 * message and callback to a newly started ShareThread.
 */
package com.ralnevex.socialize.share.task;

public class ShareLauncher extends BaseShareTask {

    @Override
    protected void startShare(String platform, String shareMsg, ShareListener.ShareCallback shareCallback) {
        if (shareCallback != null) {
            shareCallback.onStart();
        }
        new ShareThread(platform,shareMsg,shareCallback).start();
    }
}
