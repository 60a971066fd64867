package com.ralnevex.main.function.health.huofar.helper;

import com.ralnevex.main.function.health.huofar.config.HuofarConfigCache;

/**
 * Hooks of the life (huofar) channel.
 */
public class HuofarHelper {

    /**
     * Called when no complete life config is stored and the bundled one stands in: asks the
     * server for the config again (nothing is sent while a request is running).
     */
    public static void onConfigReset() {
        HuofarConfigCache.refresh();
    }
}
