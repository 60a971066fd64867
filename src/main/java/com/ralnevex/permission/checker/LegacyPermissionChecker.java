package com.ralnevex.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Android 6.0 以下：权限在安装时授予，只看清单中是否声明并被授予
 */
public class LegacyPermissionChecker implements PermissionChecker {

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        for (String permission : permissions) {
            if (manager.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
