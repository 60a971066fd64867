/*
 * Handles time-tick broadcasts by running chores on a thread pool: a marquee check on each tick,
 * clearing expired messages in the midnight minute of GMT+8, a device info report at most once a
 * day, and a WebView cache wipe at most once a week. Daily and weekly markers are kept through
 * SPUtils so they persist between runs. A second broadcast within 200 ms of the previous accepted
 * one unregisters this receiver instead of doing work.
 */
package com.ralnevex.main.function.main.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.helper.StoragePaths;
import com.ralnevex.data.DaoFactory;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.function.main.event.MessageListChangeEvent;
import com.ralnevex.main.function.main.helper.MarqueeHelper;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.device.DeviceUtil;
import com.ralnevex.utils.device.SIMUtil;
import com.ralnevex.utils.device.ScreenUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import retrofit2.Response;

public class TimeReceiver extends BroadcastReceiver {
    /**
     * Integer.MIN_VALUE widened to long makes elapsedRealtime minus it about 2.1 billion ms, so
     * the first broadcast always passes the 200 ms check.
     */
    private static long lastTickTime = Integer.MIN_VALUE;

    @SuppressLint("ShowToast")
    @Override
    public void onReceive(Context context, final Intent intent) {
        // A repeat within 200 ms unregisters this receiver and drops the
        // broadcast.
        if (SystemClock.elapsedRealtime() - lastTickTime < 200) {//200ms内再次触发时注销本接收器
            // unregisterReceiver throws when this receiver is not registered on that context; the
            // exception is swallowed and the broadcast is dropped either way.
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
            }
            return;
        }
        // Recorded for every accepted broadcast, not only ticks, so any action counts toward the
        // 200 ms window.
        lastTickTime = SystemClock.elapsedRealtime();

        final String action = intent.getAction();
        if (action!=null && action.equals(Intent.ACTION_TIME_TICK)) {
            // The chores do network and disk work, so they run on a pool thread; only the WebView
            // step is sent back to the main handler.
            ThreadPool.init().execute(() -> onTimeTick());
        }
    }

    private void onTimeTick() {
        Calendar calendar = Calendar.getInstance();
        // The hour and minute are read in a fixed GMT+8 zone whatever the device's zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        MarqueeHelper.INSTANCE.checkAndRequestMarquee();
        // Expired messages are cleared only when the tick is handled during the 00:00 minute in GMT+8.
        if (hour == 0 && minute == 0) {
            DaoFactory.getMessageDao().clearExpiredMessages();
            EventBusUtils.postAsync(new MessageListChangeEvent());
        }
        // Both run on every tick; their stored markers make them return without work on most
        // ticks.
        reportDeviceInfoDaily();
        clearWebViewCacheWeekly();
    }

    /**
     * 间隔一周清除x5webview缓存
     */
    private void clearWebViewCacheWeekly() {
        try {
            long currentTimeMillis = SPUtils.getLong("webView_day_of_month", -1L);
            // Wipes when no time is stored, the last wipe is over 604,800,000 ms (7 days) old, or
            // the stored time is in the future, e.g. after the clock moved back; the time is saved
            // first, so a failed wipe still waits a week.
            if (currentTimeMillis == -1 || System.currentTimeMillis() - currentTimeMillis > 7L * 24 * 3600 * 1000 ||
                    currentTimeMillis > System.currentTimeMillis()) {

                SPUtils.putLong("webView_day_of_month", System.currentTimeMillis());
                File webViewCacheFile = StoragePaths.getWebCacheDir();
                if (null!=webViewCacheFile && webViewCacheFile.exists() && webViewCacheFile.isDirectory()) {
                    for (File file: webViewCacheFile.listFiles()) {
                        file.delete();
                    }
                    webViewCacheFile.delete();
                }
                // The WebView work is posted to the main handler rather than run on the pool
                // thread.
                MainApplication.HELPER.getMainHandler().post(()->{
                    clearWebViewData();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void clearWebViewData(){
        // A new WebView is created so clearCache(true) can be called, which also clears the disk
        // cache, before the two database files are deleted.
        WebView webView = new WebView( MainApplication.HELPER.getApplication());
        webView.clearCache(true) ;
        MainApplication.HELPER.getApplication().deleteDatabase("webview.db");
        MainApplication.HELPER.getApplication().deleteDatabase("webviewCache.db");
    }
    private void reportDeviceInfoDaily() {
        // Returns without storing a day, so the report is retried on a later tick once the network
        // is back.
        if (!NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication()))
            return;//未联网

        String lastReportDay = SPUtils.getString("dev_day_of_month", "");
        // Reports when no day is stored or the stored day of month differs from today's.
        if (TextUtils.isEmpty(lastReportDay) || !lastReportDay.equals(TimeUtils.getCurDayOFMonth())) {
            // A blocking request on the pool thread; the screen size is sent smaller side first,
            // e.g. 1080*1920 in either orientation.
            Response<BaseEntity<Boolean>> saveDeviceInfo = UserApi.saveDeviceInfo(SIMUtil.getIMEI(),
                    DeviceUtil.getSerialNumber()
                    , DeviceUtil.getMacNew(MainApplication.HELPER.getApplication())
                    , DeviceUtil.getDEVICE()
                    , DeviceUtil.getMODEL()
                    , MainApplication.HELPER.getAppInfo().getVersionName()
                    , ScreenUtil.getRealScreenHeight(MainApplication.HELPER.getApplication()) > ScreenUtil.getRealScreenWidth(MainApplication.HELPER.getApplication()) ? ScreenUtil.getRealScreenWidth(MainApplication.HELPER.getApplication()) + "*" +
                    ScreenUtil.getRealScreenHeight(MainApplication.HELPER.getApplication())
                    : ScreenUtil.getRealScreenHeight(MainApplication.HELPER.getApplication()) + "*" + ScreenUtil.getRealScreenWidth(MainApplication.HELPER.getApplication())
                    , DeviceUtil.getVersion());
            // The day is saved only when the HTTP call succeeds and the body reports success, so
            // any failure is retried on the next tick.
            if (null != saveDeviceInfo && null != saveDeviceInfo.body() && saveDeviceInfo.isSuccessful()
                    && saveDeviceInfo.body().isSuccess()) {
                SPUtils.putString("dev_day_of_month", TimeUtils.getCurDayOFMonth());
                Logger.t("TimeReceiver").e("上报设备信息完成");
            }
        }
    }
}
