package com.ralnevex.socialize.share.task;

import com.ralnevex.common.base.application.BrBaseAppApplication;
import com.ralnevex.socialize.share.core.ShareManager;
import com.ralnevex.socialize.share.core.SocializeMedia;
import com.ralnevex.socialize.share.core.shareparam.ShareParamText;

/**
 * Shares a text to a platform ({@link SocializeMedia} name) off the main thread and reports the
 * outcome to the callback from this thread.
 */
public class ShareThread extends Thread {

    private final String platform;
    private final String shareMsg;
    private final ShareListener.ShareCallback shareCallback;

    public ShareThread(String platform, String shareMsg, ShareListener.ShareCallback shareCallback) {
        this.platform = platform;
        this.shareMsg = shareMsg;
        this.shareCallback = shareCallback;
    }

    @Override
    public void run() {
        boolean success;
        try {
            ShareManager.getInstance().shareSync(BrBaseAppApplication.sApplication,
                    SocializeMedia.valueOf(platform), new ShareParamText(null, shareMsg));
            success = true;
        } catch (Exception e) {
            success = false;
        }
        if (shareCallback != null) {
            if (success) {
                shareCallback.onSuccess(platform);
            } else {
                shareCallback.onError(platform);
            }
        }
    }
}
