package com.ralnevex.main.function.main.event;

/**
 * Posted when an article is taken out of the favourites, so the favourites list drops it.
 */
public class SyncCollectInfoEvent {

    private final long infoId;

    public SyncCollectInfoEvent(long infoId) {
        this.infoId = infoId;
    }

    public long getInfoId() {
        return infoId;
    }
}
