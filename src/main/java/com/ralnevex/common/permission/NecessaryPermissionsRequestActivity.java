package com.ralnevex.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ralnevex.common.base.application.BrBaseAppApplication;
import com.ralnevex.main.R;
import com.ralnevex.permission.Action;
import com.ralnevex.permission.PermissionHelper;
import com.ralnevex.permission.PermissionUtils;
import com.ralnevex.permission.Request;
import com.ralnevex.router.service.common.ICommonClient;
import com.ralnevex.widget.ToastUtil;

import java.util.List;

/**
 * Asks for the permissions the app cannot run without (ICommonClient.necessaryPermissions). Once
 * they are granted it hands over to ICommonClient.permissionGranted, which starts the main screen,
 * and reopens the screen that sent the user here when that was another one. A denial ends with a
 * toast.
 */
public class NecessaryPermissionsRequestActivity extends FragmentActivity {

    private static final String EXTRA_ORIGINAL_INTENT = "original_intent";
    private static final String EXTRA_CLASS_NAME = "class_name";

    public static boolean hasNecessaryPermissions(Context context) {
        return PermissionUtils.createContextRequest(context)
                .permission(BrBaseAppApplication.sCommonClient.getNecessaryPermissions())
                .check();
    }

    /**
     * @param original  the intent of the screen that needs the permissions
     * @param className that screen's class name
     */
    public static void start(Activity activity, Intent original, String className) {
        Intent intent = new Intent(activity, NecessaryPermissionsRequestActivity.class);
        intent.putExtra(EXTRA_ORIGINAL_INTENT, original);
        intent.putExtra(EXTRA_CLASS_NAME, className);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionHelper.requestPermission(this, null, Request.DIALOG_TYPE_ALERT, new Action() {
            @Override
            public void onAction(List<String> permissions) {
                onGranted();
            }
        }, new Action() {
            @Override
            public void onAction(List<String> permissions) {
                ToastUtil.showToast(getString(R.string.br_permission_request_is_rejected));
                finish();
            }
        }, BrBaseAppApplication.sCommonClient.getNecessaryPermissions());
    }

    private void onGranted() {
        ICommonClient client = BrBaseAppApplication.sCommonClient;
        Intent original = getIntent().getParcelableExtra(EXTRA_ORIGINAL_INTENT);
        String className = getIntent().getStringExtra(EXTRA_CLASS_NAME);
        client.permissionGranted(this);
        if (original != null && className != null && !client.isMainActivity(className)) {
            startActivity(original);
        }
        finish();
    }
}
