/*
 * Asks the server for coin awards on an IntentService worker thread and posts the newest one as a
 * GoodsAwardEvent. The companion flags are shared by all instances: onHandleIntent sets loading
 * and runs requestAwards, which records failure, and onDestroy clears loading once the queue
 * drains, so isFailed can read true only after that.
 */
package com.ralnevex.main.function.main.service

import android.app.IntentService
import android.content.Context
import android.content.Intent

import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.main.entity.AwardEntity
import com.ralnevex.main.function.main.event.GoodsAwardEvent
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.net.NetWorkUtils

import retrofit2.Response

/**
 * Vip 积分奖励
 */
class AwardService : IntentService("AwardService") {
    companion object {
        fun setup(context: Context) {
        }

        /**
         * Asks the server for new awards; a new award is posted as GoodsAwardEvent.
         */
        fun start(context: Context) {
            context.startService(Intent(context, AwardService::class.java))
        }

        /**
         * Sent with each query and replaced by each successful result's timeMillis; it is kept in
         * memory only, so it starts again at 0 in a new process.
         */
        private var lastSyncMillis = 0L
        private var mLoading = false
        private var loadFailed = false
        /**
         * 加载失败
         *
         * @return 加载失败标记
         */
        fun isFailed(): Boolean {
            // For example, during a request this is false; after onDestroy following a network
            // outage it is true.
            return !mLoading && loadFailed
        }

    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            mLoading = false
            return
        }
        intent.apply {
            loadFailed = false
            mLoading = true
            requestAwards()
        }
    }

    /**
     * 获取奖励
     */
    private fun requestAwards() {
        val isNetWorkAvailable = NetWorkUtils.isAvailable(MainApplication.HELPER.application)
        if (!isNetWorkAvailable) {
            loadFailed = true
            return
        }

        // This call returns the Response directly, so it blocks the worker thread.
        val result: Response<BaseEntity<AwardEntity>>? = UserApi.queryCoinAward(lastSyncMillis)

        //判斷是否失败
        if (null == result) {
            loadFailed = true
            return
        }
        result.apply {
            loadFailed = if (result.isSuccessful) result.body() == null else true
            if (loadFailed) {
                loadFailed = true
                return
            }


            loadFailed = result.body()?.isSuccess() != true
            if (loadFailed) {
                return
            }
            loadFailed = false

            //得到成功数据
            val awardEntity = result.body()?.result ?: return

            lastSyncMillis = awardEntity.timeMillis

            // 只获取最后一条记录
            val healthGoodsDataList = awardEntity.healthGoodsDataList

            if (null == healthGoodsDataList || healthGoodsDataList.isEmpty())
                return

            // Earlier awards in the same reply produce no event.
            val lastHealthGoodsData = healthGoodsDataList.last()
            //执行异步通知
            EventBusUtils.postAsync(GoodsAwardEvent(lastHealthGoodsData))
        }
    }


    override fun onDestroy() {
        super.onDestroy()

        mLoading = false
    }
}
