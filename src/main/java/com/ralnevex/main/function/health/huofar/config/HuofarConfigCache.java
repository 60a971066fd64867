/*
 * Lazily created singleton whose construction starts a config request. getConfig returns whatever
 * life config ConfigCache holds now, without waiting for that request. refresh starts another
 * request only when none is running. The first call to either method creates the instance and so
 * triggers a fetch.
 */
package com.ralnevex.main.function.health.huofar.config;

import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.common.helper.ConfigCache;
import com.ralnevex.main.function.health.huofar.entity.HuofarConfigEntity;
import com.ralnevex.main.function.main.entity.ConfigEntity;
import com.ralnevex.utils.device.DeviceUtil;

import org.jetbrains.annotations.Nullable;

public class HuofarConfigCache {

    /**
     * Cleared only once the request fails, the response is unsuccessful, or the save reports back.
     */
    private boolean loading = false;

    private HuofarConfigCache() {
        fetchConfig();
    }

    public static HuofarConfigEntity getConfig() {
        return ConfigHolder.INSTANCE.readCachedConfig();
    }

    public static void refresh() {
        ConfigHolder.INSTANCE.refreshIfIdle();
    }

    private HuofarConfigEntity readCachedConfig() {
        return ConfigCache.getLifeConfig();
    }

    private void refreshIfIdle() {
        // fetchConfig checks the flag again, so this check only skips the call.
        if (!loading) fetchConfig();
    }

    private void fetchConfig() {
        if (loading) return;
        loading = true;

        final String phoneBrand = DeviceUtil.getBRAND();
        final String phoneModel = DeviceUtil.getMODEL();

        // Sends the real-time config version plus the device brand and model.
        UserApi.queryConfigType2(ConfigCache.getRealTimeVersion(), phoneBrand, phoneModel, new ResponseCallback<BaseEntity<ConfigEntity>>() {
            @Override
            public void onSuccess(BaseEntity<ConfigEntity> result) {
                // A null or unsuccessful response clears loading without saving anything.
                if (result != null && result.isSuccess()) {
                    ConfigCache.saveConfigWithCallback(result.result, new ConfigCache.ConfigCallback() {
                        @Override
                        public void onSuccess() {
                            loading = false;
                        }

                        @Override
                        public void onFailure() {
                            loading = false;
                        }
                    });
                } else {
                    loading = false;
                }
            }

            @Override
            public void onFail(int code, @Nullable String msg) {
                loading = false;
            }
        });
    }

    /**
     * Holder class, so the instance and its first fetch are created only on first use.
     */
    private static class ConfigHolder {
        private static final HuofarConfigCache INSTANCE = new HuofarConfigCache();
    }
}
