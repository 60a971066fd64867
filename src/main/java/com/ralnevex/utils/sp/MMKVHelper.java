/*
 * Sets up MMKV once per process and hands out MMKV stores by file name, moving any matching
 * SharedPreferences data into them. The private constructor does the one-time setup. getInstance
 * builds that setup lazily under a lock, then opens the named store, imports the preferences file
 * of the same name and empties that file.
 */
package com.ralnevex.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

class MMKVHelper {

    private static final Object sLock = new Object();
    /**
     * Marked volatile so that the unlocked null test in getInstance sees a fully built instance.
     */
    private static volatile MMKVHelper sInstance = null;

    private MMKVHelper(final Context context) {
        String rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        // Stores live in an mmkv folder under the app's files directory, and the native library is
        // loaded through ReLinker.
        MMKV.initialize(rootDir, new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String libName) {
                ReLinker.loadLibrary(context, libName);
            }
        });

        MMKV.registerHandler(new MMKVHandler() {
            @Override
            public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID) {
                return MMKVRecoverStrategic.OnErrorRecover;
            }

            @Override
            public MMKVRecoverStrategic onMMKVFileLengthError(String mmapID) {
                return MMKVRecoverStrategic.OnErrorRecover;
            }

            @Override
            public boolean wantLogRedirecting() {
                return false;
            }

            @Override
            public void mmkvLog(MMKVLogLevel level, String file, int line, String func, String message) {

            }
        });
    }

    static MMKV getInstance(Context context, String fileName) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new MMKVHelper(context);
                }
            }
        }

        // The lines from here on run on every call; only the first call's Context is used for
        // setup.
        MMKV mmkv = MMKV.mmkvWithID(fileName);
        //import sp data
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        mmkv.importFromSharedPreferences(sp);
        // commit clears the preferences file synchronously, so later calls import nothing more and
        // cannot put old values back over newer MMKV data.
        sp.edit().clear().commit();

        return mmkv;
    }
}
