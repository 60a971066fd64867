/*
 * Handles the result of the fetch started by MarqueeHelper.checkAndRequestMarquee.
 */
package com.ralnevex.main.function.main.helper

import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.main.function.main.entity.MarqueeEntity
import com.ralnevex.main.function.main.event.MarqueeUpdateEvent
import org.greenrobot.eventbus.EventBus

class MarqueeRequestCallback(
    private val requestTime: Long
) : ResponseCallback<BaseEntity<MarqueeEntity>>() {

    /**
     * Only the running flag is reset; the stored time stays, so the next check may retry at once.
     */
    override fun onFail(errorCode: Int, errorMsg: String?) {
        MarqueeHelper.setMarqueeRequesting(false)
    }

    override fun onSuccess(entity: BaseEntity<MarqueeEntity>?) {
        // On success the fetch time is saved, the entity replaced and its lines appended, and the
        // update event is posted only when the queue has lines.
        if (entity?.isSuccess() == true) {
            MarqueeHelper.updateLastRequestTime(requestTime)
            MarqueeHelper.setMarqueeEntity(entity.result)
            MarqueeHelper.getMarqueeEntity()?.contentList?.let { list ->
                MarqueeHelper.getMarqueeData().addAll(list)
            }
            if (MarqueeHelper.getMarqueeData().isNotEmpty()) {
                EventBus.getDefault().post(MarqueeUpdateEvent())
            }
        }
        // Cleared whatever the response, so a later check can start a new fetch.
        MarqueeHelper.setMarqueeRequesting(false)
    }
}
