package com.ralnevex.voicelib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralnevex.voice.sdk.ToastDisplayer;
import com.ralnevex.voice.sdk.VoiceSdk;

/**
 * Shows a short message through the host's ToastDisplayer, or a plain Toast when the host set
 * none. Callable from any thread; the toast is shown on the main thread.
 */
public class CustomToast {

    public static void makeToast(final Context context, final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                ToastDisplayer displayer = VoiceSdk.getToastDisplayer();
                if (displayer != null) {
                    displayer.makeToast(context, text);
                } else {
                    Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
