// Stand-in for the Megvii face-check SDK's PreCallback: start and end of the preparation for a face check.
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
