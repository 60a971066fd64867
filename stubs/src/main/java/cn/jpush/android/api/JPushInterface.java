// Stand-in for the JPush SDK's JPushInterface. There is no push server: the alias and tags given are kept
// in SharedPreferences, and each operation is answered, as the SDK does, by a JPushMessage delivered to the
// app's JPushMessageReceiver subclasses (an explicit broadcast with JPushMessageReceiver.ACTION_RECEIVE_MESSAGE
// to every receiver of this package that the manifest declares for that action).
package cn.jpush.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    /**
     * The stand-in writes no log, so there is nothing to switch.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * There is no push server to register with, so no registration id is ever reported.
     */
    public static void init(Context context) {
    }

    /**
     * The alias is stored and echoed back with error code 0 whatever its value. The JPush SDK
     * checks aliases and answers a rejected or failed operation with a non-zero error code.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        send(context, JPushMessageReceiver.OPERATION_ALIAS, new JPushMessage(sequence, 0, alias, null, null, false));
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        send(context, JPushMessageReceiver.OPERATION_ALIAS, new JPushMessage(sequence, 0, null, null, null, false));
    }

    public static void getAlias(Context context, int sequence) {
        String alias = prefs(context).getString(KEY_ALIAS, null);
        send(context, JPushMessageReceiver.OPERATION_ALIAS, new JPushMessage(sequence, 0, alias, null, null, false));
    }

    /**
     * Replaces all tags with the given ones.
     */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        // Tags are saved without the limits on their count and length that the JPush SDK enforces.
        Set<String> given = copy(tags);
        saveTags(context, given);
        send(context, JPushMessageReceiver.OPERATION_TAG, new JPushMessage(sequence, 0, null, given, null, false));
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> given = copy(tags);
        Set<String> all = loadTags(context);
        all.addAll(given);
        saveTags(context, all);
        send(context, JPushMessageReceiver.OPERATION_TAG, new JPushMessage(sequence, 0, null, given, null, false));
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> given = copy(tags);
        Set<String> all = loadTags(context);
        all.removeAll(given);
        saveTags(context, all);
        send(context, JPushMessageReceiver.OPERATION_TAG, new JPushMessage(sequence, 0, null, given, null, false));
    }

    public static void getAllTags(Context context, int sequence) {
        send(context, JPushMessageReceiver.OPERATION_TAG,
                new JPushMessage(sequence, 0, null, loadTags(context), null, false));
    }

    public static void cleanTags(Context context, int sequence) {
        saveTags(context, new HashSet<String>());
        send(context, JPushMessageReceiver.OPERATION_TAG, new JPushMessage(sequence, 0, null, null, null, false));
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        boolean bound = loadTags(context).contains(tag);
        send(context, JPushMessageReceiver.OPERATION_CHECK_TAG, new JPushMessage(sequence, 0, null, null, tag, bound));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Set<String> copy(Set<String> tags) {
        return tags == null ? new HashSet<String>() : new HashSet<>(tags);
    }

    private static Set<String> loadTags(Context context) {
        return new HashSet<>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
    }

    private static void saveTags(Context context, Set<String> tags) {
        prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
    }

    private static void send(Context context, String operation, JPushMessage message) {
        Intent query = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(query, 0)) {
            Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                    .setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                    .putExtra(JPushMessageReceiver.EXTRA_OPERATION, operation)
                    .putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message);
            context.sendBroadcast(intent);
        }
    }
}
