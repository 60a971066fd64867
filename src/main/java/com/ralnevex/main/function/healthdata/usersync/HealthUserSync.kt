/*
 * Builds an SDK User from the account in UserManager and the health data JSON saved under
 * "healthdata", then passes it to whichever SDK config callbacks are set. Each notify method
 * builds a fresh User on every call, and a callback that is not set is skipped without building
 * anything.
 */
package com.ralnevex.main.function.healthdata.usersync

import com.ralnevex.common.account.UserManager
import com.ralnevex.main.function.healthdata.entity.ArchiveEntity
import com.ralnevex.router.entity.HealthDataEntity
import com.ralnevex.sdk.AiSDK
import com.ralnevex.sdk.entity.Habits
import com.ralnevex.sdk.entity.User
import com.ralnevex.utils.sp.SPUtils
import com.google.gson.Gson

/**
 * 用本地账户和健康档案数据构建 SDK 用户，并通知 SDK 配置中的回调
 */
object HealthUserSync {
    fun notifyUserRegistered() {
        AiSDK.config.userRegistCallback?.invoke(buildCurrentUser())
    }

    fun notifyActivated() {
        AiSDK.config.activationCallback?.invoke(buildCurrentUser())
    }

    fun buildCurrentUser(): User {
        val userManager = UserManager.getInstance()
        val userdata = userManager.getUser()
        val name = userdata.name
        val sex = userdata.sex
        val birthday = userdata.birthday
        val cardNo = userdata.cardNo
        val cardPwd = userdata.cardPwd
        val phone = userdata.phone
        // An empty stored string makes Gson return null, so habits and tags both stay null when no
        // health data has been saved.
        val entity = Gson().fromJson<HealthDataEntity>(
            SPUtils.getString("healthdata", ""),
            HealthDataTypeToken().type
        )
        // The archive is parsed a second time with Gson into ArchiveEntity, and its sleep,
        // smoking, drinking, diet and dietExt fields become the Habits.
        val habits: Habits? = entity?.archive?.let { archive ->
            Gson().fromJson<ArchiveEntity>(archive, ArchiveTypeToken().type)
        }?.let {
            Habits(
                it.sleep,
                it.smoking,
                it.drinking,
                it.diet,
                it.dietExt
            )
        }
        // Only the tag names are passed to the SDK.
        val tags = entity?.tags?.map { it.tagName }
        return User(name, sex, birthday, cardNo, cardPwd, habits, tags, phone)
    }
}
