package com.ralnevex.utils.media;

import android.content.Context;
import android.media.AudioManager;

public class PhoneStatusUtil {

    /**
     * True while the phone rings or a call (telephony or VoIP) is going on, read from the audio
     * mode, so no permission is needed.
     */
    public static boolean isInUse(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        int mode = audioManager.getMode();
        return mode == AudioManager.MODE_RINGTONE || mode == AudioManager.MODE_IN_CALL
                || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
