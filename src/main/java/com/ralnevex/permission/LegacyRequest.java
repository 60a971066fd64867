/*
 * Request used below API 23, where nothing is shown to the user: start checks each permission with
 * a LegacyPermissionChecker and immediately calls the granted or denied action. It never goes
 * through PermissionActivity, so the rationale provider, dialog type and tag are accepted only to
 * keep the chained builder calls working and are otherwise ignored.
 */
package com.ralnevex.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.permission.checker.LegacyPermissionChecker;
import com.ralnevex.permission.checker.PermissionChecker;
import com.ralnevex.permission.rationale.PermissionRationaleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class LegacyRequest implements Request {
    private static final PermissionChecker checker = new LegacyPermissionChecker();
    private PermissionRationaleHelper source;
    private Action grantedAction;
    private Action deniedAction;
    private String[] permissions;

    LegacyRequest(PermissionRationaleHelper source) {
        this.source = source;
    }

    @NonNull
    @Override
    public Request permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @NonNull
    @Override
    public Request permission(String[]... groups) {
        List<String> permissionList = new ArrayList<>();
        for (String[] group : groups) permissionList.addAll(Arrays.asList(group));
        permissions = permissionList.toArray(new String[permissionList.size()]);
        return this;
    }

    @NonNull
    @Override
    public Request onGranted(Action action) {
        this.grantedAction = action;
        return this;
    }

    @NonNull
    @Override
    public Request onDenied(Action action) {
        this.deniedAction = action;
        return this;
    }

    @Override
    public void start() {
        // Unlike ApiRequest.onResult, every permission counts here, SYSTEM_ALERT_WINDOW included,
        // and the denied action receives only the permissions found missing.
        List<String> deniedList = getDeniedPermissions(permissions);
        if (deniedList.isEmpty()) notifyGranted();
        else notifyDenied(deniedList);
    }

    @Override
    public boolean check() {
        Context context = source.getContext();
        for (String p : permissions) {
            // A missing SYSTEM_ALERT_WINDOW is skipped, so check can return true while start
            // reports that permission as denied.
            if (!checker.hasPermission(context, p) && !p.equals("android.permission.SYSTEM_ALERT_WINDOW")) return false;
        }
        return true;
    }

    @Override
    public Context getContext() {
        return source.getContext();
    }

    @Override
    public String[] getPermissions() {
        return permissions;
    }


    private void notifyGranted() {
        if (grantedAction != null) {
            // The granted action receives the whole requested list; if it throws, the denied
            // action receives that same list, and with no denied action the exception is dropped.
            List<String> granted = Arrays.asList(permissions);
            try {
                grantedAction.onAction(granted);
            } catch (Exception error) {
                if (deniedAction != null) {
                    // 授权回调抛出异常时按拒绝处理
                    deniedAction.onAction(granted);
                }
            }
        }
    }

    private void notifyDenied(@NonNull List<String> deniedList) {
        if (deniedAction != null) deniedAction.onAction(deniedList);
    }

    @Override
    public List<String> getDeniedPermissions(@NonNull String... permissions) {
        // Checks each argument in order and keeps the ones the legacy checker reports as missing;
        // an empty argument array gives an empty list.
        List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!checker.hasPermission(source.getContext(), permission))
                deniedList.add(permission);
        }
        return deniedList;
    }

    @Override
    public int getDialogType() {
        // Fixed at DIALOG_TYPE_CONFIRM because setDialogType stores nothing.
        return Request.DIALOG_TYPE_CONFIRM;
    }

    @NonNull
    @Override
    public Request rationale(MessageProvider provider) {
        return this;
    }

    @Override
    public Request setDialogType(int getType) {
        return this;
    }

    @Override
    public Request setTag(Object tag) {
        return this;
    }
}
