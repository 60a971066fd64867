/*
 * Shows voice SDK toast messages through ToastUtil's custom toast, passing only the message text.
 */
package com.ralnevex.main.common.helper;

import android.content.Context;

import com.ralnevex.voice.sdk.ToastDisplayer;
import com.ralnevex.widget.ToastUtil;

/**
 * Toast辅助类
 */
public class ToastHelper implements ToastDisplayer {
    @Override
    public void makeToast(Context context, String msg) {
        ToastUtil.showCustomToast(msg);
    }
}
