/*
 * Builds a runtime permission request for API 23 and later and reports its outcome to two optional
 * actions. start checks each permission; when some are missing it hands itself to
 * PermissionActivity, both as the request the screen reads and as the callback the screen reports
 * to. When nothing is missing it reports granted at once. onResult re-checks the returned
 * permissions with a second checker and picks the granted or denied action. The builder setters
 * only store fields, so they must all be called before start.
 */
package com.ralnevex.permission;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ralnevex.permission.checker.ApiPermissionChecker;
import com.ralnevex.permission.checker.BasicPermissionChecker;
import com.ralnevex.permission.checker.PermissionChecker;
import com.ralnevex.permission.rationale.PermissionRationaleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.M)
class ApiRequest implements Request, PermissionActivity.ResultCallback {
    /**
     * Decides which permissions make start open the dialog; getDeniedPermissions, used by the
     * dialog and by onResult, relies on basicChecker instead.
     */
    private static final PermissionChecker checker = new ApiPermissionChecker();
    private static final PermissionChecker basicChecker = new BasicPermissionChecker();
    private PermissionRationaleHelper source;
    private String[] permissions;
    private String[] pendingPermissions;


    private Action grantedAction;
    private Action deniedAction;

    private MessageProvider messageProvider;

    /**
     * Defaults to 1, which equals Request.DIALOG_TYPE_CONFIRM, so the dialog shows a cancel button
     * unless the caller asks otherwise.
     */
    private int dialogType = 1;
    /**
     * Passed to PermissionActivity.enqueue, where any still waiting request with an equal tag is
     * dropped in favour of this one.
     */
    private Object tag;

    ApiRequest(PermissionRationaleHelper source) {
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
    public Request rationale(MessageProvider provider) {
        this.messageProvider = provider;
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

    /**
     * 有未授予的权限时提交到队列中，创建 {@link PermissionActivity} 来请求权限
     */
    @Override
    public void start() {
        List<String> deniedList = findDenied(checker, source, permissions);
        pendingPermissions = deniedList.toArray(new String[deniedList.size()]);

        // enqueue returns without queueing if no MessageProvider was set through rationale, and
        // then neither action runs.
        if (pendingPermissions.length > 0)
            PermissionActivity.enqueue(tag, this, messageProvider, this);
        else notifyGranted();
    }

    @Override
    public boolean check() {
        Context context = source.getContext();
        for (String p : permissions) {
            // A missing SYSTEM_ALERT_WINDOW does not make check return false; every other missing
            // permission does.
            if (!checker.hasPermission(context, p) && !p.equals("android.permission.SYSTEM_ALERT_WINDOW")) return false;
        }
        return true;
    }

    @Override
    public void onResult(@NonNull String[] permissions) {
        List<String> deniedList = getDeniedPermissions(permissions);
        // A lone denied SYSTEM_ALERT_WINDOW still counts as granted; with CAMERA and
        // SYSTEM_ALERT_WINDOW both denied the list has two entries and the denied action receives
        // both.
        if (deniedList.isEmpty() || (deniedList.size() == 1 && deniedList.get(0).equals("android.permission.SYSTEM_ALERT_WINDOW")))
            notifyGranted();
        else notifyDenied(deniedList);
    }

    private void notifyGranted() {
        if (grantedAction != null) {
            // The granted action gets every requested permission, not only the ones that were
            // missing.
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
        return findDenied(basicChecker, source, permissions);
    }

    private static List<String> findDenied(PermissionChecker checker, @NonNull PermissionRationaleHelper source, @NonNull String... permissions) {
        // Keeps the order of the input array; an empty input yields an empty list.
        List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!checker.hasPermission(source.getContext(), permission))
                deniedList.add(permission);
        }
        return deniedList;
    }

    @Override
    public Context getContext() {
        return source.getContext();
    }

    @Override
    public String[] getPermissions() {
        return permissions;
    }


    @Override
    public Request setDialogType(int getType) {
        dialogType = getType;
        return this;
    }

    @Override
    public int getDialogType() {
        return dialogType;
    }

    @Override
    public Request setTag(Object tag) {
        this.tag = tag;
        return this;
    }

}
