// Stand-in for MMKV (whose AAR is a native library): a key-value store per ID, kept in memory and
// written on every change to the file <rootDir>/<ID> given at initialize time (a serialized map of
// String, Integer, Long, Float, Boolean and Set<String> values), and read back from it when the store
// is first opened in a process.
package com.tencent.mmkv;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV {
    /** Loads MMKV's native library; the stand-in has none to load. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String sRootDir;
    private static MMKVHandler sHandler;
    private static final Map<String, MMKV> sInstances = new HashMap<>();

    private final String mId;
    private final File mFile;
    private final HashMap<String, Object> mValues;

    /**
     * The loader is ignored and no native library is loaded. MMKV uses the loader, or
     * System.loadLibrary when it is null, to load its native code.
     */
    public static void initialize(String rootDir, LibLoader loader) {
        sRootDir = rootDir;
        new File(rootDir).mkdirs();
    }

    public static void registerHandler(MMKVHandler handler) {
        sHandler = handler;
    }

    public static synchronized MMKV mmkvWithID(String mmapID) {
        if (sRootDir == null) {
            throw new IllegalStateException("MMKV.initialize has not been called");
        }
        MMKV mmkv = sInstances.get(mmapID);
        if (mmkv == null) {
            mmkv = new MMKV(mmapID, new File(sRootDir, mmapID));
            sInstances.put(mmapID, mmkv);
        }
        return mmkv;
    }

    private MMKV(String id, File file) {
        mId = id;
        mFile = file;
        mValues = load();
    }

    public synchronized void putString(String key, String value) {
        put(key, value);
    }

    public synchronized void putInt(String key, int value) {
        put(key, value);
    }

    public synchronized void putFloat(String key, float value) {
        put(key, value);
    }

    public synchronized void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public synchronized void putLong(String key, long value) {
        put(key, value);
    }

    public synchronized void putStringSet(String key, Set<String> values) {
        put(key, values == null ? null : new HashSet<>(values));
    }

    public synchronized String getString(String key, String defValue) {
        Object v = mValues.get(key);
        return v instanceof String ? (String) v : defValue;
    }

    public synchronized int getInt(String key, int defValue) {
        Object v = mValues.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defValue;
    }

    public synchronized float getFloat(String key, float defValue) {
        Object v = mValues.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : defValue;
    }

    public synchronized long getLong(String key, long defValue) {
        Object v = mValues.get(key);
        return v instanceof Number ? ((Number) v).longValue() : defValue;
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object v = mValues.get(key);
        return v instanceof Boolean ? (Boolean) v : defValue;
    }

    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key, Set<String> defValue) {
        Object v = mValues.get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defValue;
    }

    public synchronized void remove(String key) {
        put(key, null);
    }

    public synchronized void clear() {
        mValues.clear();
        save();
    }

    public synchronized boolean contains(String key) {
        return mValues.containsKey(key);
    }

    /**
     * This returns a copy of every key and value. MMKV's own getAll throws
     * UnsupportedOperationException because it keeps no value types; callers there use allKeys
     * instead.
     */
    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(mValues);
    }

    /** Copies every value of the given preferences into this store. */
    @SuppressWarnings("unchecked")
    public synchronized void importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        if (all.isEmpty()) {
            return;
        }
        for (Map.Entry<String, ?> e : all.entrySet()) {
            Object v = e.getValue();
            mValues.put(e.getKey(), v instanceof Set ? new HashSet<>((Set<String>) v) : v);
        }
        save();
    }

    /** A null value removes the key, as with SharedPreferences. */
    private void put(String key, Object value) {
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
        // The whole map is serialized again on every change. MMKV instead appends each change to a
        // memory-mapped file.
        save();
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Object> load() {
        if (!mFile.exists()) {
            return new HashMap<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(mFile))) {
            return (HashMap<String, Object>) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            logError("load", "cannot read " + mFile + ", starting " + mId + " empty: " + e);
            return new HashMap<>();
        }
    }

    /** Writes to a temporary file first, so a failed write leaves the previous file whole. */
    private void save() {
        File tmp = new File(mFile.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(mValues);
        } catch (IOException e) {
            logError("save", "cannot write " + tmp + ": " + e);
            return;
        }
        if (!tmp.renameTo(mFile)) {
            logError("save", "cannot replace " + mFile);
        }
    }

    private static void logError(String function, String message) {
        MMKVHandler handler = sHandler;
        if (handler != null && handler.wantLogRedirecting()) {
            handler.mmkvLog(MMKVLogLevel.LevelError, "MMKV.java", 0, function, message);
        } else {
            Log.e("MMKV", message);
        }
    }
}
