/*
 * Creates permission requests and answers questions about the rationale state of permissions.
 * newRequestFactory picks ApiRequest on API 23 and later and LegacyRequest below, each built
 * around an activity or context source. The rationale checks treat a permission whose rationale is
 * not shown as one the user may have refused with don't-ask-again; PermissionActivity combines
 * them with its stored record to tell that apart from a permission never asked.
 */
package com.ralnevex.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ralnevex.permission.rationale.ActivitySource;
import com.ralnevex.permission.rationale.ContextSource;
import com.ralnevex.permission.rationale.PermissionRationaleHelper;
import com.ralnevex.permission.setting.ActivitySettingsNavigator;

import java.util.List;

/**
 * 权限工具
 */
public class PermissionUtils {

    private interface RequestFactory {
        Request create(PermissionRationaleHelper source);
    }

    /**
     * Evaluated on every create call, so SDK_INT alone selects the request class.
     */
    private static RequestFactory newRequestFactory() {
        if (Build.VERSION.SDK_INT >= 23)
            return new Api23RequestFactory();
        return new LegacyRequestFactory();
    }

    @RequiresApi(api = 23)
    private static class Api23RequestFactory implements RequestFactory {
        @Override
        public Request create(PermissionRationaleHelper source) {
            return new ApiRequest(source);
        }
    }

    private static class LegacyRequestFactory implements RequestFactory {
        @Override
        public Request create(PermissionRationaleHelper source) {
            return new LegacyRequest(source);
        }
    }

    //**********************************************************************************************//

    /**
     * 检查是否有任意不再显示请求说明的权限
     *
     * @param activity   activity
     * @param deniedList deniedList
     * @return {@code true} 有：true；无：false
     */
    public static boolean isAnyDenied(@NonNull Activity activity, @NonNull List<String> deniedList) {
        PermissionRationaleHelper rationaleHelper = new ActivitySource(activity);
        return hasUngrantedIn(rationaleHelper, deniedList);
    }

    /**
     * Returns true at the first permission whose rationale is not shown; an empty list gives
     * false.
     */
    private static boolean hasUngrantedIn(@NonNull PermissionRationaleHelper rationaleHelper, @NonNull List<String> deniedList) {
        for (String permission : deniedList) {
            // 权限永久拒绝会返回false
            if (!rationaleHelper.shouldShowRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean needsRequest(@NonNull Activity activity, @NonNull String... permissions) {
        PermissionRationaleHelper rationaleHelper = new ActivitySource(activity);
        return needsRequestFor(rationaleHelper, permissions);
    }

    /**
     * For CAMERA and SYSTEM_ALERT_WINDOW the overlay entry is skipped and the result depends only
     * on whether CAMERA's rationale is shown; a list holding only the two skipped permissions
     * gives false.
     */
    private static boolean needsRequestFor(@NonNull PermissionRationaleHelper rationaleHelper, @NonNull String... permission) {
        for (String p : permission) {
            // 跳过悬浮窗和通知策略权限
            if ("android.permission.SYSTEM_ALERT_WINDOW".equals(p) || "android.permission.ACCESS_NOTIFICATION_POLICY".equals(p)) {
                continue;
            }
            // 权限永久拒绝会返回false
            if (!rationaleHelper.shouldShowRationale(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把用户引导到系统设置页。
     *
     * @param activity activity
     * @return SettingsNavigator
     */
    @NonNull
    public static SettingsNavigator getSettingsNavigator(@NonNull Activity activity) {
        // Wraps the activity as a source for the navigator; PermissionActivity calls execute on
        // the result to send the user to settings.
        return new ActivitySettingsNavigator(new ActivitySource(activity));
    }

    /**
     * 创建一个Activity级别的 {@link Request}对象。
     *
     * @param activity activity
     * @return Request
     */
    @NonNull
    public static Request createActivityRequest(@NonNull Activity activity) {
        return newRequestFactory().create(new ActivitySource(activity));
    }

    /**
     * 创建一个Context级别的 {@link Request}对象。
     *
     * @param context context
     * @return Request
     */
    @NonNull
    public static Request createContextRequest(@NonNull Context context) {
        // The context-level variant is what PermissionHelper uses, so a request can start from a
        // non-Activity context; the dialog itself is an Activity started with a new-task flag.
        return newRequestFactory().create(new ContextSource(context));
    }
}
