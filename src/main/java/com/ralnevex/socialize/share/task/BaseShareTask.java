package com.ralnevex.socialize.share.task;

import android.content.Context;
import android.text.TextUtils;

import com.ralnevex.socialize.share.core.ShareCallbacks;
import com.ralnevex.socialize.share.core.SocializeMedia;
import com.ralnevex.socialize.share.core.error.ShareException;

/**
 * Checks a text share request, then leaves the sharing to {@link #startShare}. The platform is a
 * {@link SocializeMedia} name.
 */
public abstract class BaseShareTask implements ShareListener {

    @Override
    public void share(Context context, String platform, String content, ShareCallback shareCallback) throws ShareException {
        if (context == null || TextUtils.isEmpty(content)) {
            throw new ShareException(ShareCallbacks.CODE_PARAM_INVALID, "nothing to share");
        }
        try {
            SocializeMedia.valueOf(platform);
        } catch (RuntimeException e) {
            throw new ShareException(ShareCallbacks.CODE_PARAM_INVALID, "unknown platform " + platform);
        }
        startShare(platform, content, shareCallback);
    }

    protected abstract void startShare(String platform, String shareMsg, ShareListener.ShareCallback shareCallback);
}
