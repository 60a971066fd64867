package com.ralnevex.permission.checker;

import android.content.Context;

/**
 * 检查权限是否已授予
 */
public interface PermissionChecker {

    /**
     * @return 全部已授予：true；否则false。
     */
    boolean hasPermission(Context context, String... permissions);
}
