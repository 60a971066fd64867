/*
 * Keeps process-wide marquee state: the latest MarqueeEntity, a queue of text lines and the last
 * fetch time, also saved through SPUtils. checkAndRequestMarquee starts a UserApi fetch when
 * allowed, MarqueeRequestCallback fills the queue and clears the running flag, and consumeMarquee
 * pops shown lines.
 */
package com.ralnevex.main.function.main.helper

import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.common.helper.ConfigHelper
import com.ralnevex.main.common.helper.UserStatusHelper
import com.ralnevex.main.function.main.entity.MarqueeEntity
import com.ralnevex.utils.sp.SPUtils

object MarqueeHelper {

    private var marqueeEntity: MarqueeEntity? = null

    private var marqueeRequesting = false

    private var marqueeEnabled = false

    /**
     * -1 means not yet loaded; getLastRequestTime reads the saved value once, defaulting to 0 so
     * the first check is not held back.
     */
    private var lastRequestTime: Long = -1L

    private val mData = mutableListOf<String>()

    fun getMarqueeEntity() = marqueeEntity

    fun setMarqueeEntity(value: MarqueeEntity?) {
        marqueeEntity = value
    }

    fun setMarqueeRequesting(value: Boolean) {
        marqueeRequesting = value
    }

    fun updateLastRequestTime(value: Long) {
        saveLastRequestTime(value)
    }

    fun getMarqueeData() = mData

    fun setMarqueeEnabled(enabled: Boolean) {
        marqueeEnabled = enabled
    }

    private fun saveLastRequestTime(value: Long) {
        lastRequestTime = value
    SPUtils.putLong("goods_marquee_last_request", value)
    }

    private fun getLastRequestTime(): Long {
        return if (lastRequestTime == -1L) {
            lastRequestTime = SPUtils.getLong("goods_marquee_last_request", 0)
            lastRequestTime
        } else {
            lastRequestTime
        }
    }

    fun checkAndRequestMarquee() {
        if (!marqueeEnabled) {
            return
        }
        // With no configured duration nothing is requested. Example: 10 minutes gives 600000 -
        // 5000 = 595000 ms, so a fetch may start up to five seconds early.
        val minute = ConfigHelper.getMarqueeRequestDuration() ?: return
        val currentTime = System.currentTimeMillis()
        if (UserStatusHelper.isMember()
            && !marqueeRequesting
            && currentTime - getLastRequestTime() >= minute * 60 * 1000 - 5000
        ) {
            marqueeRequesting = true
            UserApi.queryCoinMessages(MarqueeRequestCallback(currentTime))
        }
    }

    /**
     * The head is dropped only when the caller passes the text it just showed; content is the new
     * head, or null when the queue is empty.
     */
    fun consumeMarquee(text: String?): GoodsMarqueeData? {
        if (text != null && text == mData.firstOrNull()) {
            mData.removeAt(0)
        }
        val entity = marqueeEntity ?: return null
        return GoodsMarqueeData(
            img = entity.img,
            url = entity.url,
            content = mData.firstOrNull()
        )
    }

    data class GoodsMarqueeData(
        val img: String?,
        val url: String?,
        val content: String?
    )
}
