package com.ralnevex.voice.api.client;

import android.content.Context;

import com.ralnevex.net.DataCallback;
import com.ralnevex.net.ResponseCallback;
import com.ralnevex.utils.AppUtils;
import com.ralnevex.utils.device.DeviceUtil;
import com.ralnevex.utils.device.SIMUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.voice.api.response.BaseEntity2;
import com.ralnevex.voice.sdk.VoiceSdk;
import com.ralnevex.voice.entity.SysconfigEntity;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class ApiClient {

    /**
     * Blocking call: execute() runs on the calling thread, so callers must not be on the Android
     * main thread. Returns null on an I/O failure; an HTTP error still returns a Response, whose
     * body is then null.
     */
    public static Response<BaseEntity2> requestDeviceInfo(Context context, String positionInfo, ApiService apiService, String url) {
        /**
         * 参数一：上下文，参数二：定位信息，参数三：接口对象，参数四：接口地址
         */
        int w_h[] = DeviceUtil.getWH();
        String resolution;
        // Falls back to "720_1280" unless the width/height pair has exactly two entries; {1080,
        // 1920} gives "1080_1920".
        if (null != w_h && 2 == w_h.length)
            resolution = w_h[0] + "_" + w_h[1];
        else
            resolution = "720_1280";

        // Arguments are positional and must stay in the exact order of reportDeviceInfo's
        // parameters. Several are same-typed Strings, so a swap still compiles but sends values
        // under the wrong field names.
        Call<BaseEntity2> call = apiService.reportDeviceInfo(
                url,
                DeviceUtil.getApiLevel(),
                SIMUtil.getIMEI(),//获取手机IMEI
                NetWorkUtils.getNetWorkTypeBaiDu(context),//获取手机上网方式
                positionInfo,//定位信息
                DeviceUtil.getIpAddress(context),//获取ipv4地址
                resolution,
                DeviceUtil.getVersion(),
                DeviceUtil.getBRAND(),
                DeviceUtil.getMODEL(),
                "app",
                DeviceUtil.getMacNew(context),
                SIMUtil.getSubscriberId(),
                DeviceUtil.getDensityDpi(),
                DeviceUtil.getUA(),
                DeviceUtil.getAndroidId(context),
                SIMUtil.getBDI_CID(),
                SIMUtil.getOperatorMNO(),
                SIMUtil.getBDI_LAC(),
                DeviceUtil.getConnectedWifiMacAddress(context),
                String.valueOf(AppUtils.getAppInfo(context).getVersionCode()));
        /******
         * 同步请求接口，返回Response
         */
        Response<BaseEntity2> response = null;
        try {
            response = call.execute();
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The endpoint comes from VoiceSdk rather than the base URL. The domain argument is sent as
     * the form field "type".
     */
    public static void loadSysconfig(ApiService apiService, String domain, DataCallback<BaseEntity2<SysconfigEntity>> callback) {
        String domainUrl = VoiceSdk.getSysconfigUrl();
        apiService.fetchSysconfig(domainUrl, domain)
                .enqueue(new ResponseCallback<BaseEntity2<SysconfigEntity>>() {

                    @Override
                    protected void onSuccess(BaseEntity2<SysconfigEntity> response) {
                        // Both the decoded body and any error string are handed straight to the
                        // caller's callback, unchanged.
                        deliver(response);
                    }

                    protected void deliver(BaseEntity2<SysconfigEntity> response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    protected void onError(String err) {
                        callback.onFailure(err);
                    }
                });


    }

}
