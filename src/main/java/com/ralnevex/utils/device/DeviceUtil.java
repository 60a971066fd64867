package com.ralnevex.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts from Build, the display, Wi-Fi and Settings.Secure. Call {@link #init(Context)}
 * once before the getters that take no Context. Values that cannot be read come back as "".
 */
public class DeviceUtil {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Android version, e.g. "10".
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getMODEL() {
        return Build.MODEL;
    }

    public static String getBRAND() {
        return Build.BRAND;
    }

    public static String getHARDWARE() {
        return Build.HARDWARE;
    }

    public static String getDEVICE() {
        return Build.DEVICE;
    }

    /**
     * Hardware serial number; from Android 8 it needs READ_PHONE_STATE, from Android 10 it is
     * only given to privileged apps.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber() {
        try {
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            return serial == null ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Real screen size in pixels, {width, height}.
     */
    public static int[] getWH() {
        DisplayMetrics dm = realMetrics(sContext);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getDensityDpi() {
        return sContext.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Time-zone id, e.g. "Asia/Shanghai".
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The WebView's default user agent.
     */
    public static String getUA() {
        return WebSettings.getDefaultUserAgent(sContext);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * IPv4 address of this device: the Wi-Fi address when Wi-Fi is connected, otherwise the first
     * non-loopback IPv4 address of any network interface.
     */
    public static String getIpAddress(Context context) {
        WifiInfo info = connectionInfo(context);
        if (info != null && info.getIpAddress() != 0) {
            int ip = info.getIpAddress();
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * MAC address of the Wi-Fi interface (wlan0) as "aa:bb:cc:dd:ee:ff", read from the network
     * interface because WifiInfo reports a fixed dummy address from Android 6.
     */
    @SuppressLint("HardwareIds")
    public static String getMacNew(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WifiInfo info = connectionInfo(context);
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * MAC address (BSSID) of the Wi-Fi access point this device is connected to.
     */
    public static String getConnectedWifiMacAddress(Context context) {
        WifiInfo info = connectionInfo(context);
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    private static WifiInfo connectionInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }
}
