package com.dalmetia.client.utils;

import android.app.Dialog;
import android.content.Context;

import com.dalmetia.client.R;
import com.ralnevex.widget.dialog.CustomProgressDialog;

/**
 * The loading spinner shown over the page.
 */
public class LoadingDialog {

    private static final LoadingDialog INSTANCE = new LoadingDialog();

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    /**
     * A spinner with msg below it (none when msg is empty); a touch outside does not close it.
     */
    public Dialog createLoadingDialog(Context context, String msg) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.br_CustomProgressDialog);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
