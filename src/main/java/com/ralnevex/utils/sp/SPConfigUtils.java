/*
 * Static key-value facade over one MMKV store, by default the safety_config file. init must run
 * before any other method, because every method uses the static mmkv field, which stays null until
 * then. Reads and writes go straight to MMKV, and the get methods return defValue for a missing
 * key.
 */
package com.ralnevex.utils.sp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.Set;

/**
 * SP工具类
 */

public class SPConfigUtils {
    /**
     * Set by init; calling init again with another name points every later call at that store.
     */
    private static MMKV mmkv;
    private static final String FILE_NAME = "safety_config";
    /**
     * Aliyun OSS bucket from the server config (ConfigCache stores it).
     */
    public static final String SP_OSS_BUCKET = "sp_oss_bucket";

    public static void init(Context mContext) {
        // Opens the default store, and the first init anywhere in the process also does the MMKV
        // setup.
        init(mContext,FILE_NAME);
    }

    public static void init(Context mContext, String fileName) {
        mmkv = MMKVHelper.getInstance(mContext, fileName);
    }

    public static void putString(String key, @Nullable String value) {
        mmkv.putString(key, value);
    }

    public static void putInt(String key, int value) {
        mmkv.putInt(key, value);
    }

    /**
     * The value is boxed, so passing null throws NullPointerException when it is unboxed; the same
     * holds for putBoolean and putLong.
     */
    public static void putFloat(String key, Float value) {
        mmkv.putFloat(key, value);
    }

    public static void putBoolean(String key, Boolean value) {
        mmkv.putBoolean(key, value);
    }

    public static void putLong(String key, Long value) {
        mmkv.putLong(key, value);
    }

    public static void putStringSet(String key, Set<String> values) {
        mmkv.putStringSet(key, values);
    }

    // ====================================================

    public static String getString(String key, String defValue) {
        return mmkv.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return mmkv.getInt(key, defValue);
    }

    /**
     * The boxed default is unboxed before the lookup, so a null defValue throws even when the key
     * exists; getLong behaves the same way.
     */
    public static Float getFloat(String key, Float defValue) {
        return mmkv.getFloat(key, defValue);
    }

    public static Long getLong(String key, Long defValue) {
        return mmkv.getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mmkv.getBoolean(key, defValue);
    }

    public static Set<String> getSet(String key, Set<String> defValue) {
        return mmkv.getStringSet(key, defValue);
    }

    public static void remove(String key) {
        mmkv.remove(key);
    }

    /**
     * Empties the whole store that init opened, not only the keys written through this class.
     */
    public static void clear() {
        mmkv.clear();
    }

    public static boolean contains(String key) {
        return mmkv.contains(key);
    }

    public static Map<String, ?> getAll(){
        return mmkv.getAll();
    }
}
