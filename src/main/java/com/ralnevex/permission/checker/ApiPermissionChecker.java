package com.ralnevex.permission.checker;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

/**
 * Android 6.0 及以上：运行时授权结果，再加上 AppOps 中对应操作是否被允许
 */
public class ApiPermissionChecker implements PermissionChecker {

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        AppOpsManager opsManager = null;
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            String op = AppOpsManager.permissionToOp(permission);
            if (TextUtils.isEmpty(op)) continue;
            if (opsManager == null) {
                opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            }
            int mode = opsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
            // 仅前台允许（如定位）也算已授权
            if (mode != AppOpsManager.MODE_ALLOWED && mode != AppOpsManager.MODE_FOREGROUND) {
                return false;
            }
        }
        return true;
    }
}
