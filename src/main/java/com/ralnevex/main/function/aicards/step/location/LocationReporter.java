/*
 * Uploads the device's latest valid location to the server through UserApi, guarded by flags
 * stored in SPUtils. open and close toggle the shared sharing switch, and close also stores a
 * deadline that makes any open within six seconds skip the upload. execute runs its checks in a
 * fixed order: the sharing switch, a logged-in member, the one-shot upload flag, the network, and
 * then a usable location.
 */
package com.ralnevex.main.function.aicards.step.location;

import com.amap.api.location.AMapLocation;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.orhanobut.logger.Logger;

import org.jetbrains.annotations.Nullable;

/**
 * <pre>
 *     desc   : 上报位置
 * </pre>
 */
public class LocationReporter {

    private static LocationReporter instance;

    /**
     * Lazily created shared instance; the second null check inside the class lock stops two
     * threads that both saw null from building two instances.
     */
    public static LocationReporter getInstance() {
        if (instance == null) {
            synchronized (LocationReporter.class) {
                if (instance == null) {
                    instance = new LocationReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 是否允许上报
     */
    public boolean isLocationSharing(){
        // Defaults to true, so sharing counts as on until close has stored false.
        return SPUtils.getBoolean("is_location_sharing",true);
    }

    /**
     * 关闭(6秒内再次开启不执行上报)
     */
    public void close(){
        Logger.d("位置上报：关闭");
        // Example: closing at 10,000 ms stores 16,000; an open at 14,000 ms still turns the switch
        // on but returns early, while an open at 17,000 ms calls execute.
        SPUtils.putLong("position_share_time",TimeUtils.getCurTimeMills()+6000);
        SPUtils.putBoolean("is_location_sharing",false);
    }

    /**
     * 开启
     */
    public void open(){
        Logger.d("位置上报：开启");
        SPUtils.putBoolean("is_location_sharing",true);
        if (TimeUtils.getCurTimeMills() < SPUtils.getLong("position_share_time",0L)){
            Logger.d("位置上报:未到6秒，不执行上报");
            return;
        }
        execute();
    }

    public synchronized void execute() {
        if (!isLocationSharing()){
            Logger.d("位置上报:未开启");
            return;
        }

        Long memberId = Long.valueOf(UserManager.getInstance().getUser().membId);
        if (memberId <= 0){
            Logger.d("位置上报:当前用户未登录");
            return;
        }

        // The upload runs only while this flag is true; it is cleared below before the request, so
        // later calls do nothing until the flag is set true again, whatever the server answers.
        if (SPUtils.getBoolean("sp_is_upload_location", false)) {
            if (NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())){
                Logger.d("位置上报:开始定位");
                AMapLocation location = LocationHelper.getInstance().getValidLocation();
                // A missing location, or a zero latitude or longitude, returns before the flag is
                // cleared, so a later call tries again.
                if(location == null || location.getLatitude() == 0 || location.getLongitude() == 0){
                    return;
                }
                SPUtils.putBoolean("sp_is_upload_location", false);
                UserApi.uploadLocation(location.getLatitude(), location.getLongitude(),
                        new ResponseCallback<BaseEntity>() {
                            @Override
                            public void onSuccess(BaseEntity data) {
                                if(data.isSuccess()){
                                    // 上报成功
                                    Logger.d("位置上报：上报成功");
                                } else {
                                    Logger.d("位置上报：" + data.description);
                                }
                            }

                            @Override
                            public void onFail(int stateCode, @Nullable String errorMessage) {
                                Logger.d("位置上报：网络请求失败");
                            }
                        });
            } else {
                Logger.d("位置上报:网络已关闭，取消本次上报");
            }
        }
    }
}
