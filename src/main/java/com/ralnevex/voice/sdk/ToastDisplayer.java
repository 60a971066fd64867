/*
 * Contract for showing a toast with given text through a supplied Context.
 */
package com.ralnevex.voice.sdk;

import android.content.Context;

/**
 * 吐司展示器
 *
 */
public interface ToastDisplayer {

    void makeToast(Context ctx, String toastText);
}
