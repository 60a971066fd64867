package com.ralnevex.permission.rationale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 以任意 Context 为宿主，非 Activity 时以新任务启动页面
 */
public class ContextSource extends PermissionRationaleHelper {

    private final Context context;

    public ContextSource(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void startActivity(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
