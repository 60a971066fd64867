// Stand-in for the Megvii face-check SDK's DetectCallback: the end of a face check, with its result data.
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {
    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
