package com.ralnevex.permission.setting;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ralnevex.permission.SettingsNavigator;
import com.ralnevex.permission.rationale.PermissionRationaleHelper;

/**
 * 打开本应用的系统详情页（在其中手动授权）
 */
public class ActivitySettingsNavigator implements SettingsNavigator {

    private final PermissionRationaleHelper source;

    public ActivitySettingsNavigator(PermissionRationaleHelper source) {
        this.source = source;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", source.getContext().getPackageName(), null));
        source.startActivity(intent);
    }
}
