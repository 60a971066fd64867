package com.ralnevex.voicelib.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Installed apps and running components: launching apps by name, and asking what is in front.
 */
public class AppUtil {

    /**
     * Label to package of the launchable apps, filled by findAllApp.
     */
    private static Map<String, String> sApps;

    /**
     * The launchable apps as label to package name. The list is read once and kept; reload reads
     * it again (after installs and removals).
     */
    public static synchronized Map<String, String> findAllApp(Context context, boolean reload) {
        if (sApps == null || reload) {
            PackageManager pm = context.getPackageManager();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Map<String, String> apps = new LinkedHashMap<>();
            for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
                CharSequence label = info.loadLabel(pm);
                if (label != null) {
                    apps.put(label.toString().trim(), info.activityInfo.packageName);
                }
            }
            sApps = Collections.unmodifiableMap(apps);
        }
        return sApps;
    }

    /**
     * Starts the app named by a package name or by its label. With fuzzy, a label that contains
     * the name or is contained in it also matches when no label is equal. False when nothing
     * matches or it cannot be started.
     */
    public static boolean launchApp(Context context, boolean fuzzy, String appName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(appName);
        if (intent == null) {
            Map<String, String> apps = findAllApp(context, false);
            String packageName = apps.get(appName.trim());
            if (packageName == null && fuzzy) {
                for (Map.Entry<String, String> app : apps.entrySet()) {
                    if (app.getKey().contains(appName) || appName.contains(app.getKey())) {
                        packageName = app.getValue();
                        break;
                    }
                }
            }
            if (packageName != null) {
                intent = pm.getLaunchIntentForPackage(packageName);
            }
        }
        return startActivity(context, intent);
    }

    /**
     * Starts the system app for a fixed name: Camera, Calculator, Calendar, Contacts, Dialer,
     * Message, Browser, Email, Maps, Gallery, Market, Clock or Settings.
     */
    public static boolean launchFixedApp(Context context, String fixedName) {
        Intent intent;
        switch (fixedName) {
            case "Camera":
                intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                break;
            case "Calculator":
                intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR);
                break;
            case "Calendar":
                intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR);
                break;
            case "Contacts":
                intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CONTACTS);
                break;
            case "Dialer":
                intent = new Intent(Intent.ACTION_DIAL);
                break;
            case "Message":
                intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
                break;
            case "Browser":
                intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                break;
            case "Email":
                intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
                break;
            case "Maps":
                intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MAPS);
                break;
            case "Gallery":
                intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
                break;
            case "Market":
                intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MARKET);
                break;
            case "Clock":
                intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                break;
            case "Settings":
                intent = new Intent(Settings.ACTION_SETTINGS);
                break;
            default:
                return false;
        }
        return startActivity(context, intent);
    }

    private static boolean startActivity(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Whether this app's process is the one the user sees.
     */
    public static boolean isActivityForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (packageName.equals(pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The activity on top of the front task, or null when it cannot be told.
     */
    public static ComponentName findTopApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        return tasks.get(0).topActivity;
    }

    /**
     * The activities that handle the action, in the package manager's order.
     */
    public static List<ComponentName> findIntentByActionName(Context context, String action) {
        List<ComponentName> names = new ArrayList<>();
        Intent intent = new Intent(action).addCategory(Intent.CATEGORY_DEFAULT);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            names.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        return names;
    }

    /**
     * Whether the service packageName.className is running.
     */
    public static boolean isServiceWork(Context context, String packageName, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        String name = packageName + "." + className;
        for (ActivityManager.RunningServiceInfo service : services) {
            if (name.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
