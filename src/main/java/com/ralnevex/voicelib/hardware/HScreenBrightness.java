package com.ralnevex.voicelib.hardware;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity in front, whose window the screen brightness is set on. The activity sets
 * itself when it resumes and clears it (null) when it stops.
 */
public class HScreenBrightness {

    private static WeakReference<Activity> sActivity;

    public static void setActivity(Activity activity) {
        sActivity = activity != null ? new WeakReference<>(activity) : null;
    }
}
