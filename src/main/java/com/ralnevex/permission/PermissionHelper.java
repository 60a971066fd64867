/*
 * Offers one-call permission requests: it builds a context-level Request with fixed rationale
 * strings, starts it, and runs the caller's granted or denied action on the same kind of thread,
 * main or background, that made the call. The thread kind is recorded when requestPermission runs,
 * because the result may arrive later from the dialog screen rather than on the calling thread.
 */
package com.ralnevex.permission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ralnevex.main.R;

import java.util.List;

public class PermissionHelper {

    public static void requestPermission(Context ctx, Action grantedAction, Action deniedAction, @NonNull String... permissions) {
        // Uses no tag and DIALOG_TYPE_CONFIRM, so the dialog shows a cancel button and never
        // replaces a waiting request.
        requestPermission(ctx,null,Request.DIALOG_TYPE_CONFIRM, grantedAction,deniedAction, permissions);
    }

    public static void requestPermission(Context ctx, Object tag, int dialogType, final Action grantedAction, final Action deniedAction, @NonNull String... permissions){
        final boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        PermissionUtils
                .createContextRequest(ctx)
                .setTag(tag)
                .setDialogType(dialogType)
                .permission(permissions)
                .rationale(new PermissionTextProvider())
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> object) {
                        if (grantedAction!=null)
                            callback(isMainThread,grantedAction,object);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> deniedList) {
                        if (deniedAction!=null)
                            callback(isMainThread,deniedAction,deniedList);
                    }
                })
                .start();
    }

    private static void callback(boolean isMainThread, final Action action,@NonNull final List<String> permissions){
        //相同才能执行
        final boolean isEqual = isMainThread == (Looper.getMainLooper() == Looper.myLooper());
        if (isEqual)
            action.onAction(permissions);
        else{
            if (!isMainThread)
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        action.onAction(permissions);
                    }
                }).start();
            else
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        action.onAction(permissions);
                    }
                });
        }
    }

    /**
     * 回调后的拒绝/被拒绝文字
     */
    static class PermissionTextProvider implements MessageProvider {

        @Override
        public String getRationale(Context ctx, String[] permissions) {
            // Both texts ignore the permission list and come from fixed string resources.
            return ctx.getString(R.string.br_lib_permission_message_permission_rationale);
        }

        @Override
        public String getAlwaysFailed(Context ctx, String[] permissions) {
            return ctx.getString(R.string.br_lib_permission_message_permission_always_failed);
        }

    }
}
