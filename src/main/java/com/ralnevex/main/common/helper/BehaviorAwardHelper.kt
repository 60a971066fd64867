/*
 * Asks the server to reward a user behavior and starts AwardService once the server confirms it.
 * awardBehavior checks the type and the network before calling UserApi.triggerBehavior with one
 * shared callback, whose onSuccess checks the response before acting; failures are dropped.
 */
package com.ralnevex.main.common.helper

import android.content.Context
import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.util.ConnectionChecker
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.main.entity.BehaviorResultEntity
import com.ralnevex.main.function.main.service.AwardService

object BehaviorAwardHelper {

    /**
     * The name FeedsManager reaches this object under.
     */
    @JvmField
    val instance: BehaviorAwardHelper = this

    /**
     * Only these three types are sent; any other, e.g. awardBehavior(4), returns without a
     * request.
     */
    private val awardTypes: List<Int> = listOf(1, 2, 3)

    fun awardBehavior(type: Int) {
        if (awardTypes.contains(type) && ConnectionChecker.isConnected(MainApplication.getApplication())) {
            UserApi.triggerBehavior(type, awardCallback)
        }
    }

    private val awardCallback = object :
        ResponseCallback<BaseEntity<BehaviorResultEntity>>() {
        override fun onSuccess(entity: BaseEntity<BehaviorResultEntity>?) {
            // A null entity, a failed entity, a null result or any status but 1 ends without
            // starting the service.
            if (entity != null
                && entity.isSuccess()
                && entity.result != null
                && entity.result.status == 1
            ) {
                AwardService.start(MainApplication.getApplication())
            }
        }

        override fun onFail(code: Int, msg: String?) {
            //ignore
        }
    }

}
