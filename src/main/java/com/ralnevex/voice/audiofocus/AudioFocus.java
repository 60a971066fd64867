package com.ralnevex.voice.audiofocus;

import com.ralnevex.common.helper.AudioFocusHelper;

/**
 * Audio focus for the voice player: the app's one focus owner in AudioFocusHelper. Speech takes
 * the focus for a short while.
 */
public class AudioFocus {

    public static void requestFocus() {
        AudioFocusHelper.requestTransientFocus();
    }

    public static void abandonFocus() {
        AudioFocusHelper.abandonFocus();
    }
}
