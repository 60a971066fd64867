/*
 * Event carrying one FeedsEntity in a final field for display.
 */
package com.ralnevex.main.function.main.event;

import com.ralnevex.entity.FeedsEntity;

public class FeedsShowEvent {

    public final FeedsEntity feedsEntity;

    public FeedsShowEvent(FeedsEntity feedsEntity) {
        this.feedsEntity = feedsEntity;
    }
}
