package com.ralnevex.permission;

import android.content.Context;

/**
 * Supplies the dialog headline. PermissionActivity passes only the still-denied permissions.
 */
public interface MessageProvider {

    /**
     * 需要请求权限时，弹窗文字
     * @param context context
     * @param permissions permissions
     * @return String
     */
    String getRationale(Context context, String[] permissions);

    /**
     * 权限被永久拒绝时，弹窗文字
     * @param context context
     * @param permissions permissions
     * @return String
     */
    String getAlwaysFailed(Context context, String[] permissions);
}
