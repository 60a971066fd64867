package com.ralnevex.permission.rationale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 以 Activity 为宿主
 */
public class ActivitySource extends PermissionRationaleHelper {

    private final Activity activity;

    public ActivitySource(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }
}
