package com.ralnevex.main.function.main.event;

/**
 * Outcome of a SyncConfigService sync: 1 when the config was saved, 2 when the sync failed.
 */
public class ConfigSyncEvent {

    private final int flag;

    public ConfigSyncEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
