/*
 * Builds and shows two confirm-type download prompts through MDialogAct, and both use the same
 * text colors. The mobile-network prompt uses hard-coded title and button text and also forwards a
 * dismiss listener. The Kuwo prompt has no title, takes its text from string resources and
 * registers only the OK listener.
 */
package com.ralnevex.voice.audiofocus;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralnevex.main.R;
import com.ralnevex.widget.dialog.MDialog;
import com.ralnevex.widget.dialog.MDialogAct;

/**
 * 下载相关的弹窗封装。
 */
public class DownloadDialogs {

    /**
     * 移动网络下载，二次确认弹窗。
     */
    public static void showMobileNetworkConfirm(Context context, View.OnClickListener positiveListener, View.OnClickListener dismissListener) {
        // Colors are resolved from the passed Context on each call, so that Context must be able
        // to read this module's color resources.
        MDialogAct.DialogEntity dialogEntity = MDialogAct.DialogEntity.create()
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setTitle("提示")
                .setMessage("当前正在使用移动网络\n应用下载可能会产生流量费用")
                .setTitleTextColor(ContextCompat.getColor(context, R.color.br_lib_voice__txt_hint))
                .setCancelTextColor(ContextCompat.getColor(context, R.color.br_lib_voice_bg_blue))
                .setMsgTextColor(ContextCompat.getColor(context, R.color.br_lib_voice_txt_black))
                .setOkTextColor(ContextCompat.getColor(context, R.color.br_lib_voice_bg_blue))
                .setCancelStr("退出")
                .setOkStr("下载")
                .setPositiveListener(positiveListener)
                .setDismissListener(dismissListener);
        // positiveListener is bound to the 下载 button, while dismissListener is set separately on
        // the entity.
        MDialogAct.showDialog(context, dialogEntity);
    }


    /**
     * 酷我音乐下载确认弹窗。
     */
    public static void showKuwoDownloadConfirm(Context context, View.OnClickListener okListener) {
        // Unlike the mobile prompt, this one sets no title and no dismiss listener, so only
        // okListener reaches the entity.
        MDialogAct.DialogEntity dialogEntity = MDialogAct.DialogEntity.create()
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setMessage(context.getString(R.string.br_lib_voice_download_kuwo_tip))
                .setTitleTextColor(ContextCompat.getColor(context, R.color.br_lib_voice__txt_hint))
                .setCancelTextColor(ContextCompat.getColor(context, R.color.br_lib_voice_bg_blue))
                .setMsgTextColor(ContextCompat.getColor(context, R.color.br_lib_voice_txt_black))
                .setOkTextColor(ContextCompat.getColor(context, R.color.br_lib_voice_bg_blue))
                .setCancelStr(context.getString(R.string.br_lib_voice_cancel_download))
                .setOkStr(context.getString(R.string.br_lib_voice_download))
                .setPositiveListener(okListener);
        // The button labels come from the same Context as the colors.
        MDialogAct.showDialog(context, dialogEntity);
    }
}
