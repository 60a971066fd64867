// Stand-in for the Megvii face-check SDK's MegLiveManager, with the phone's camera and a face before it:
// preparation succeeds (1000) for a biz token, and detection succeeds (1000) when the app may use the camera,
// its result data being the liveness data of that biz token ({"biz_token":...,"liveness":"PASS"}), which the
// face-verification stand-in (stubserver.HostCalls) checks. An empty biz token fails preparation, and detection
// without the camera permission fails, as the SDK does, with a failure code and no data. Both answer on the
// main looper.
package com.megvii.meglive_sdk.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {
    private static final int SUCCESS = 1000;
    private static final int ILLEGAL_PARAMETER = 1001;
    private static final int CAMERA_UNAVAILABLE = 3002;

    private static MegLiveManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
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
        this.context = context;
        this.bizToken = bizToken;
        final String token = bizToken;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreStart();
                if (token == null || token.isEmpty()) {
                    callback.onPreFinish(token, ILLEGAL_PARAMETER, "ILLEGAL_PARAMETER: biz_token");
                } else {
                    callback.onPreFinish(token, SUCCESS, "SUCCESS");
                }
            }
        });
    }

    public void startDetect(final DetectCallback callback) {
        final String token = bizToken;
        final boolean camera = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (camera) {
                    callback.onDetectFinish(token, SUCCESS, "SUCCESS",
                            "{\"biz_token\":\"" + token + "\",\"liveness\":\"PASS\"}");
                } else {
                    callback.onDetectFinish(token, CAMERA_UNAVAILABLE, "camera unavailable", "");
                }
            }
        });
    }
}
