/*
 * Turns each sign-in, activation, card and settings request into a parameter map, serializes it to
 * JSON with Gson, and passes it through SecurityUtil.paramEncrypt using the signin client's
 * encrypt key. The result is posted through SigninService together with a fixed method-name
 * string. Each call is enqueued asynchronously with a private adapter that hands onSuccess and
 * onFail to the caller's ResponseCallback unchanged. The service and the key are both looked up
 * from SigninApplication at call time, so the object keeps no state of its own.
 */
package com.ralnevex.signin.api

import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.callback.BaseCallback
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.router.entity.HealthDataEntity
import com.ralnevex.router.entity.LocationEntity
import com.ralnevex.router.entity.UserStatusEntity
import com.ralnevex.signin.SigninApplication
import com.ralnevex.signin.activation.entity.ActivationStatus
import com.ralnevex.signin.activation.entity.CardChannel
import com.ralnevex.utils.SecurityUtil
import com.google.gson.Gson
import com.google.gson.JsonElement

object SigninGateway {
    /**
     * Returns the object itself, so callers can write SigninGateway.instance as well as
     * SigninGateway.
     */
    val instance: SigninGateway get() = this

    /**
     * The getter runs on every access, so a service registered after this object loads is still
     * found. When it returns null, the safe calls below send nothing and the caller's callback is
     * never invoked.
     */
    private val service: SigninService?
        get() = SigninApplication.getSigninService()

    fun login(phone: String, code: String, imei: String, serialNo: String, macAddress: String, deviceInfo: String,
              phoneModel: String, versionNo: String, resolution: String, rom_version: String,
              callBack: ResponseCallback<BaseEntity<JsonElement>>) {
        // The device fields go in a nested map, so the JSON has the form
        // {"phone":…,"checkCode":…,"deviceInfo":{"type":"1","imei":…,"deviceInfo":…}}. The
        // deviceInfo argument therefore appears as an inner key under an outer key with the same
        // name.
        val parameters = HashMap<String, Any?>()
        parameters["phone"] = phone
        parameters["checkCode"] = code
        val deviceParam = HashMap<String, Any?>()
        deviceParam["type"] = "1"
        deviceParam["imei"] = imei
        deviceParam["serialNo"] = serialNo
        deviceParam["macAddress"] = macAddress
        deviceParam["deviceInfo"] = deviceInfo
        deviceParam["phoneModel"] = phoneModel
        deviceParam["versionNo"] = versionNo
        deviceParam["resolution"] = resolution
        deviceParam["romVersion"] = rom_version

        parameters["deviceInfo"] = deviceParam
        // Gson serializes the nested HashMap as a nested JSON object. The key argument is nullable
        // because getSigninClient() may return null.
        val encryptParams = SecurityUtil.paramEncrypt(SigninApplication.getSigninClient()?.getEncryptKey(), Gson().toJson(parameters))

        // The response is kept as a raw JsonElement, so the caller parses the login payload
        // itself.
        service?.postLogin(encryptParams, "com.ralnevex.health.user.dalmetia.sdk.login")?.enqueue(LoginCallback(callBack))
    }

    fun queryUserStatus(callBack: ResponseCallback<BaseEntity<UserStatusEntity>>) {
        // No parameters are built or encrypted here. Only the method name differs from
        // queryArchive.
        service?.postUserStatus("", "com.lejane.handler.user.data")?.enqueue(UserStatusCallback(callBack))
    }

    fun queryArchive(callBack: ResponseCallback<BaseEntity<HealthDataEntity>>) {
        service?.postQueryArchive("", "com.lejane.handler.user.queryarchive")?.enqueue(HealthDataCallback(callBack))
    }

    fun activate(code: String, recommendPhone: String, saleCode: String, entity: LocationEntity?,
                 callBack: ResponseCallback<BaseEntity<ActivationStatus>>) {
        val parameters = HashMap<String, Any?>()
        parameters["code"] = code
        parameters["recommendPhone"] = recommendPhone
        parameters["saleCode"] = saleCode
        // The location key is added only for a non-null entity, and Gson writes the entity's
        // fields as a nested object under it.
        if(null != entity) {
            parameters["location"] = entity //用户位置信息，JSON
        }
        val encryptParams = SecurityUtil.paramEncrypt(SigninApplication.getSigninClient()?.getEncryptKey(), Gson().toJson(parameters))

        service?.postActivation(encryptParams, "com.lejane.handler.user.app.code.activate")?.enqueue(ActivationCallback2(callBack))
    }

    /**
     * 保存声音设置
     * @param characterType 为 -1 时不提交
     */
    fun saveVoiceSetting(voice: Int, characterType: Int,
                 callBack: ResponseCallback<BaseEntity<Any>>) {
        val parameters = HashMap<String, Any?>()
        parameters["voice"] = voice
        // For example, saveVoiceSetting(3, -1, cb) sends {"voice":3}, while saveVoiceSetting(3, 2,
        // cb) sends {"voice":3,"characterType":2}.
        if(-1 != characterType) {
            parameters["characterType"] = characterType
        }
        val encryptParams = SecurityUtil.paramEncrypt(SigninApplication.getSigninClient()?.getEncryptKey(), Gson().toJson(parameters))

        service?.postSettingSave(encryptParams, "com.lejane.handler.user.system.setting.save")?.enqueue(SettingCallback(callBack))
    }

    fun queryCardChannel(code: String,
                         callBack: ResponseCallback<BaseEntity<CardChannel>>) {
        val parameters = HashMap<String, Any?>()
        // The activation code is sent under "actCode" here, whereas activate sends it under
        // "code".
        parameters["actCode"] = code
        val encryptParams = SecurityUtil.paramEncrypt(SigninApplication.getSigninClient()?.getEncryptKey(), Gson().toJson(parameters))

        service?.postCardQuery(encryptParams, "com.lejane.handler.dalmetia.card.query")?.enqueue(CardChannelCallback(callBack))
    }

    /**
     * These adapters add no logic of their own. BaseCallback decides whether a response counts as
     * success or failure, and the adapter only forwards that outcome.
     */
    private class LoginCallback(private val callBack: ResponseCallback<BaseEntity<JsonElement>>) : BaseCallback<BaseEntity<JsonElement>>() {
        override fun onSuccess(response: BaseEntity<JsonElement>) {
            callBack.onSuccess(response)
        }

        override fun onFail(code: Int, message: String) {
            callBack.onFail(code, message)
        }
    }

    private class UserStatusCallback(private val callBack: ResponseCallback<BaseEntity<UserStatusEntity>>) : BaseCallback<BaseEntity<UserStatusEntity>>() {
        override fun onSuccess(response: BaseEntity<UserStatusEntity>) {
            callBack.onSuccess(response)
        }

        override fun onFail(code: Int, message: String) {
            callBack.onFail(code, message)
        }
    }

    private class HealthDataCallback(private val callBack: ResponseCallback<BaseEntity<HealthDataEntity>>) : BaseCallback<BaseEntity<HealthDataEntity>>() {
        override fun onSuccess(response: BaseEntity<HealthDataEntity>) {
            callBack.onSuccess(response)
        }

        override fun onFail(code: Int, message: String) {
            callBack.onFail(code, message)
        }
    }

    private class ActivationCallback2(private val callBack: ResponseCallback<BaseEntity<ActivationStatus>>) : BaseCallback<BaseEntity<ActivationStatus>>() {
        override fun onSuccess(entity: BaseEntity<ActivationStatus>) {
            callBack.onSuccess(entity)
        }
        override fun onFail(code: Int, message: String) {
            callBack.onFail(code, message)
        }
    }

    private class SettingCallback(private val callBack: ResponseCallback<BaseEntity<Any>>) : BaseCallback<BaseEntity<Any>>() {
        override fun onSuccess(entity: BaseEntity<Any>) {
            callBack.onSuccess(entity)
        }
        override fun onFail(code: Int, message: String) {
            callBack.onFail(code, message)
        }
    }

    /**
     * Unlike the other adapters, this one takes a nullable callback. With null, both outcomes are
     * dropped without error.
     */
    private class CardChannelCallback(private val callBack: ResponseCallback<BaseEntity<CardChannel>>?) : BaseCallback<BaseEntity<CardChannel>>() {
        override fun onSuccess(response: BaseEntity<CardChannel>) {
            callBack?.onSuccess(response)
        }
        override fun onFail(code: Int, message: String) {
            callBack?.onFail(code, message)
        }
    }

}
