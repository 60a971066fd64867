package com.dalmetia.client.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralnevex.utils.device.SIMUtil;

/**
 * Device id for the page.
 */
public class DeviceUtil {

    /**
     * The IMEI when READ_PHONE_STATE lets it be read, otherwise the ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        SIMUtil.init(context);
        String imei = SIMUtil.getIMEI();
        return TextUtils.isEmpty(imei) ? com.ralnevex.utils.device.DeviceUtil.getAndroidId(context) : imei;
    }
}
