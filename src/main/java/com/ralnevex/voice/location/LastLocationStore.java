/*
 * Keeps the latest location string in a static field and mirrors it into the private "shared_data"
 * preferences under "last_location". init loads the saved value and supplies the Context that
 * later writes need, so it must run before getLastLocation can return a persisted location.
 */
package com.ralnevex.voice.location;

import android.content.Context;
import android.content.SharedPreferences;

public class LastLocationStore {
    private static Context mContext;
    private static String lastLocation;

    public static void init(Context ctx) {
        mContext = ctx;
        SharedPreferences shared = mContext.getSharedPreferences("shared_data",
                Context.MODE_PRIVATE);
        lastLocation = shared.getString("last_location", null);
    }

    public static String getLastLocation() {
        return lastLocation;
    }

    /**
     * A null or empty value replaces the in-memory location but is not written, so the stored
     * preference keeps the last non-empty one. A call before init also stays in memory only.
     * commit writes synchronously.
     */
    public static void setLastLocation(String lastloc) {
        lastLocation = lastloc;
        if (lastLocation != null && lastLocation.length() > 0) {
            if (mContext != null) {
                SharedPreferences shared = mContext.getSharedPreferences("shared_data",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("last_location", lastLocation);
                editor.commit();
            }
        }
    }
}
