// Stand-in for Cordova's PermissionHelper, placed ahead of framework 10.1.1 on the class path: the
// framework's three methods, which hand on to the plugin's CordovaInterface, plus the two checks the
// app's plugins call (every given permission held; every request result granted).
package org.apache.cordova;

import android.content.pm.PackageManager;

public class PermissionHelper {
    public static void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
        plugin.cordova.requestPermission(plugin, requestCode, permission);
    }

    public static void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        plugin.cordova.requestPermissions(plugin, requestCode, permissions);
    }

    public static boolean hasPermission(CordovaPlugin plugin, String permission) {
        return plugin.cordova.hasPermission(permission);
    }

    /** True when the plugin's app holds every one of the permissions. */
    public static boolean checkPermissionsAllGranted(CordovaPlugin plugin, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(plugin, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every result is PERMISSION_GRANTED. An empty result (the request was interrupted)
     * grants nothing, so it gives false.
     */
    public static boolean checkRequestPermissionResult(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
