/*
 * Decides whether a permission rationale should be shown. On releases before Android M it answers
 * false at once. Otherwise it looks up a public shouldShowRequestPermissionRationale(String)
 * method on the runtime class of the context's PackageManager and invokes it by reflection.
 */
package com.ralnevex.permission.rationale;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Base for permission hosts: subclasses supply a Context and a way to start activities.
 */
public abstract class PermissionRationaleHelper {

    public abstract Context getContext();
 
    public abstract void startActivity(Intent intent);
 
    public final boolean shouldShowRationale(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
 
       
        final PackageManager manager = getContext().getPackageManager();
        final Class clazz = manager.getClass();
 
       
        try {
            Method method = clazz.getMethod("shouldShowRequestPermissionRationale",
                    String.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return (boolean) method.invoke(manager, permission);
        } catch (final Exception ignored) {
            return false;
        }
    }
}
