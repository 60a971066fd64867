/*
 * Declares a share operation that may throw ShareException, plus a callback that reports start,
 * success or error, the latter two with the platform name.
 */
package com.ralnevex.socialize.share.task;

import android.content.Context;

import com.ralnevex.socialize.share.core.error.ShareException;

public interface ShareListener {
    void share(Context context, String platform, String content, ShareCallback shareCallback) throws ShareException;

    interface ShareCallback {
        void onStart();
        void onSuccess(String platform);
        void onError(String platform);
    }
}
