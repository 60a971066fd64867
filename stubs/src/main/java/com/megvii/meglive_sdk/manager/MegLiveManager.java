// Stand-in for the Megvii face-check SDK's MegLiveManager. The face check needs the camera, which is not
// here: preparation and detection both end, on the main looper, with a failure code (1000 would be success)
// and no result data.
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {
    private static final int CAMERA_UNAVAILABLE = 3002;
    private static final String CAMERA_UNAVAILABLE_MESSAGE = "camera unavailable";

    private static MegLiveManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String bizToken;

    private MegLiveManager() {
    }

    public static synchronized MegLiveManager getInstance() {
        if (instance == null) {
            instance = new MegLiveManager();
        }
        return instance;
    }

    public void setManifestPack(Context context, String packageName) {
    }

    public void setVerticalDetectionType(int type) {
    }

    public void preDetect(Context context, String bizToken, String language, String host, final PreCallback callback) {
        this.bizToken = bizToken;
        final String token = bizToken;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreStart();
                callback.onPreFinish(token, CAMERA_UNAVAILABLE, CAMERA_UNAVAILABLE_MESSAGE);
            }
        });
    }

    public void startDetect(final DetectCallback callback) {
        final String token = bizToken;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDetectFinish(token, CAMERA_UNAVAILABLE, CAMERA_UNAVAILABLE_MESSAGE, "");
            }
        });
    }
}
