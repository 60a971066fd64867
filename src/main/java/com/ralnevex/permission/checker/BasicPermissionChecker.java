package com.ralnevex.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 只看系统的运行时授权结果（checkSelfPermission）
 */
public class BasicPermissionChecker implements PermissionChecker {

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
