package com.ralnevex.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限名称
 */
public final class Permission {

    private Permission() {
    }

    /**
     * 把权限转为系统中的显示名称，去掉重复项；系统不认识的权限保留原名
     *
     * @param context     context
     * @param permissions permissions
     * @return 名称列表
     */
    public static List<String> transformText(Context context, String[] permissions) {
        PackageManager manager = context.getPackageManager();
        List<String> textList = new ArrayList<>();
        for (String permission : permissions) {
            String text;
            try {
                text = manager.getPermissionInfo(permission, 0).loadLabel(manager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                text = permission;
            }
            if (!textList.contains(text)) textList.add(text);
        }
        return textList;
    }
}
