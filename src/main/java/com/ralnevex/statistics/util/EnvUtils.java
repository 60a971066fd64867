package com.ralnevex.statistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralnevex.utils.net.NetWorkUtils;

/**
 * 统计用的网络环境信息，使用前先 {@link #init(Context)}
 */
public class EnvUtils {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * @return wifi、2g、3g、4g、5g、mobile（未知的移动网络）、other 或 none
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return "other";
        int generation = NetWorkUtils.mobileGeneration(info.getSubtype());
        return generation == NetWorkUtils.GENERATION_NONE ? "mobile" : generation + "g";
    }
}
