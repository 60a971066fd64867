/*
 * Fetches server configuration for this device and stores it through ConfigCache. The two static
 * starters send an intent only when the network is up. onHandleIntent then routes query_basic to a
 * refresh of the basic config alone, which reports its outcome as a ConfigSyncEvent. It routes
 * query_all to a refresh of each expired config group plus the separately cached activity config.
 * Every config request carries the cached version together with the device brand and model, and no
 * group is requested while its cache has not expired.
 */
package com.ralnevex.main.function.main.service;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.common.helper.ConfigCache;
import com.ralnevex.main.function.health.huofar.config.HuofarConfigCache;
import com.ralnevex.main.function.main.entity.ActivityConfigEntity;
import com.ralnevex.main.function.main.entity.ConfigEntity;
import com.ralnevex.main.function.main.event.ConfigSyncEvent;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.device.DeviceUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPConfigUtils;
import com.ralnevex.utils.sp.SPUtils;

import java.util.Iterator;
import java.util.List;

public class SyncConfigService extends IntentService {

    /**
     * Shared by the query_all requests. A successful result is saved without posting any event and
     * failures are ignored, so an expired group is simply asked for again on the next sync.
     */
    private ResponseCallback<BaseEntity<ConfigEntity>> configCallback = new ResponseCallback<BaseEntity<ConfigEntity>>() {

        public void onSuccess(BaseEntity<ConfigEntity> result) {
            if (result.isSuccess()) {
                ConfigCache.saveConfig(result.result);
            }
        }

        public void onFail(int code, @Nullable String msg) {
        }
    };


    /**
     * Synchronized on the class, as is startQueryAll; calls made while offline start nothing.
     */
    public static final synchronized void startActionBasicConfig(final Context context) {
        if (NetWorkUtils.isAvailable(context)) {
            Intent intent = new Intent(context, SyncConfigService.class);
            intent.setAction("com.ralnevex.main.function.main.service.action.query_basic");
            context.startService(intent);
        }
    }

    public static final synchronized void startQueryAll(final Context context) {
        if (NetWorkUtils.isAvailable(context)) {
            Intent intent = new Intent(context, SyncConfigService.class);
            intent.setAction("com.ralnevex.main.function.main.service.action.query_all");
            context.startService(intent);
        }
    }

    public SyncConfigService() {
        super("SyncConfigService");
    }

    /**
     * Intents with no action or with any other action are ignored.
     */
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            if ("com.ralnevex.main.function.main.service.action.query_all".equals(action)) {
                this.syncAllConfig();
            } else if ("com.ralnevex.main.function.main.service.action.query_basic".equals(action)) {
                this.syncBasicConfig();
            }
        }

    }

    /**
     * Posts ConfigSyncEvent 1 only after the config is saved, and 2 for a request failure, a
     * rejected result or a failed save. When offline, or when the basic config is still fresh, it
     * returns without posting any event.
     */
    public void syncBasicConfig() {
        Application app = (Application) MainApplication.HELPER.getApplication();
        if (NetWorkUtils.isAvailable(app) && ConfigCache.isBasicConfigExpired()) {
            String brand = DeviceUtil.getBRAND();
            String Model = DeviceUtil.getMODEL();
            UserApi.queryConfigType1(ConfigCache.getBasicVersion(), brand, Model, new ResponseCallback<BaseEntity<ConfigEntity>>() {
                public void onSuccess(BaseEntity<ConfigEntity> result) {
                    if (result.isSuccess()) {
                        ConfigCache.saveConfigWithCallback(result.result, new ConfigCache.ConfigCallback() {
                            public void onSuccess() {
                                EventBusUtils.postAsync(new ConfigSyncEvent(1));
                            }

                            public void onFailure() {
                                EventBusUtils.postAsync(new ConfigSyncEvent(2));
                            }
                        });
                    } else {
                        EventBusUtils.postAsync(new ConfigSyncEvent(2));
                    }

                }

                public void onFail(int code, @Nullable String msg) {
                    EventBusUtils.postAsync(new ConfigSyncEvent(2));
                }
            });
        }

    }

    private void syncAllConfig() {
        Application app = (Application) MainApplication.HELPER.getApplication();
        if (NetWorkUtils.isAvailable(app)) {
            String brand = DeviceUtil.getBRAND();
            String Model = DeviceUtil.getMODEL();
            // The three groups are checked independently, so any mix of them may be requested in
            // one run.
            if (ConfigCache.isBasicConfigExpired()) {
                UserApi.queryConfigType1(ConfigCache.getBasicVersion(), brand, Model, this.configCallback);
            }

            if (ConfigCache.isDepartmentLabelExpired()) {
                UserApi.queryConfigType3(ConfigCache.getDepartmentLabelVersion(), brand, Model, this.configCallback);
            }

            if (ConfigCache.isHealthConfigExpired()) {
                UserApi.queryConfigType5(ConfigCache.getHealthVersion(), brand, Model, this.configCallback);
            }

            HuofarConfigCache.refresh();
            // Math.abs makes a stored time in the future count as well: with the stored time two
            // days ahead of the clock the gap is 172800000 ms, above the 86400000 ms (one day)
            // limit, so the activity config is fetched.
            long last = Math.abs(System.currentTimeMillis() - SPUtils.getLong("sp_activity_config_cache_time", Long.valueOf(0L)).longValue());
            if (last > 86400000L) {
                this.syncActivityConfig();
            }
        }

    }

    private void syncActivityConfig() {
        if (NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
            UserApi.queryActivityConfig(new ResponseCallback<BaseEntity<List<ActivityConfigEntity>>>() {
                public void onSuccess(BaseEntity<List<ActivityConfigEntity>> result) {
                    if (null != result && result.isSuccess() && null != result.result && result.result.size() > 0) {
                        // The timestamp is written only for a non-empty successful list, so an
                        // empty or failed reply lets the next full sync ask again.
                        SPUtils.putLong("sp_activity_config_cache_time", System.currentTimeMillis());
                        Iterator iterator = result.result.iterator();

                        // Only the first entity with status 1 and type 1 supplies the stored URL;
                        // if none matches, the previously stored URL stays.
                        while (iterator.hasNext()) {
                            ActivityConfigEntity entity = (ActivityConfigEntity) iterator.next();
                            if (entity.getStatus() == 1 && entity.getType() == 1) {
                                SPConfigUtils.putString("sp_activity_config_coin_url", entity.getUrl());
                                break;
                            }
                        }

                    }
                }

                public void onFail(int code, @Nullable String msg) {
                }
            });
        }

    }
}
