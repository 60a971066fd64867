/*
 * Runs sign-in for one UserModel and reports the outcome to a StartCallback. A failure passes a
 * code and message, and a success passes the phone number and an Intent for the main page or the
 * activation page. When the account differs from the stored one, it clears the login cache and
 * chains three asynchronous requests: login, then user status, then the health archive when the
 * status is nonzero. Each reply writes fields into the user held by UserManager before the next
 * step starts. Failures after the login request usually report statistic 100002, show a toast and
 * clear the client's login cache. Server rejections instead show their description and pass on the
 * server code.
 */
package com.ralnevex.signin.login.helper

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.account.User
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.application.BrBaseAppApplication
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.permission.NecessaryPermissionsRequestActivity
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.LoginCacheClearer
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.router.Services
import com.ralnevex.router.entity.HealthDataEntity
import com.ralnevex.router.entity.UserStatusEntity
import com.ralnevex.sdk.callback.StartCallback
import com.ralnevex.sdk.entity.UserModel
import com.ralnevex.signin.SigninApplication
import com.ralnevex.signin.activation.activity.ActivationInputActivity
import com.ralnevex.signin.api.SigninGateway
import com.ralnevex.signin.login.event.FinishThreeLoginActEvent
import com.ralnevex.signin.step.StepStore
import com.ralnevex.statistics.DataReporter
import com.ralnevex.tts.TtsManager
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.device.DeviceUtil
import com.ralnevex.utils.device.SIMUtil
import com.ralnevex.utils.device.ScreenUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil
import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * 登录流程辅助类
 * 封装完整的登录、健康数据查询、用户状态查询流程
 */
class LoginHelper(
    private val mContext: Activity,
    private val mUserModel: UserModel,
    private val mCallback: StartCallback
) {
    /**
     * 开始登录流程
     */
    fun startLogin() {
        // 检查必要权限
        if (!NecessaryPermissionsRequestActivity.hasNecessaryPermissions(mContext)) {
            // This returns before any account check or TTS setup. The code -2 separates missing
            // permissions from the -1 used for network and server failures.
            mCallback.onFail(-2, "应用授权缺失")
            return
        }

        // 检查用户账号
        val user = UserManager.getInstance().getUser()
        // 如果跟上次登录的账号相同，直接跳转到主页面
        if (mUserModel.getUserId() == user.phone) {
            val intent = Intent(mContext, MainActivity::class.java)
            mCallback.onSuccess(user.phone, intent)
        } else {
            // The cache is cleared before the request is sent, so the new account's data is
            // written after the clear.
            LoginCacheClearer.clearLoginCache()
            requestLogin(mUserModel.getUserId())
        }

        // 初始化TTS
        if (!TtsManager.isInitialized()) {
            // This runs on both branches right after requestLogin has only started its
            // asynchronous request. It therefore reads the stored user as it is now, not the
            // server result.
            TtsManager.init(BrBaseAppApplication.application, UserManager.getInstance().getUser().isMaleSpeaker, Services.sMainService?.getVoiceSpeed())
        }
    }

    /**
     * 登录请求
     */
    private fun requestLogin(userId: String) {
        // When offline, nothing is sent; the caller gets -1 with an empty message after a
        // network-error toast.
        if (NetWorkUtils.isAvailable(mContext)) {
            // The size is sent as "width*height", for example "1080*2340".
            val screenSize = ScreenUtil.getRealScreenWidth(SigninApplication.application).toString() +
                    "*" + ScreenUtil.getRealScreenHeight(SigninApplication.application)
            val imei: String = SIMUtil.getIMEI()
            val serialNumber: String = DeviceUtil.getSerialNumber()
            val macNew: String = DeviceUtil.getMacNew(mContext)
            val deviceModel: String = DeviceUtil.getMODEL()
            val appVersionName = SigninApplication.getSigninClient()!!.getVersionName()
            val androidVersion = DeviceUtil.getVersion()

            // Only a successful reply continues the chain, through fetchUserStatus with the user
            // parsed from the result JSON.
            SigninGateway.instance
                .login(userId, "", imei, serialNumber, macNew, "", deviceModel, appVersionName, screenSize, androidVersion, object : ResponseCallback<BaseEntity<JsonElement>?>() {
                    override fun onSuccess(result: BaseEntity<JsonElement>?) {
                        try {
                            if (result!!.isSuccess()) {
                                // updateUser takes the result element's JSON text and returns the
                                // User that fetchUserStatus fills in and stores again.
                                val user = UserManager.getInstance().updateUser(result.result.toString())
                                // 查询用户状态
                                fetchUserStatus(user)
                            } else if ("10501" == result.code || "10502" == result.code) {
                                ToastUtil.showToast(result.description)
                                // The server's code string is converted with toInt. A non-numeric
                                // code throws before mCallback is called and lands in the catch
                                // below.
                                mCallback.onFail(result.code.toInt(), result.description)
                            } else {
                                // 提示用户
                                ToastUtil.showToast(result.description)
                                mCallback.onFail(result.code.toInt(), result.description)
                            }
                        } catch (e: Exception) {
                            // Any exception here, such as a null body or a non-numeric code, is
                            // routed through this object's onFail. The caller then gets -1 with a
                            // null message and a stat is reported.
                            onFail(200, null)
                        }
                    }

                    override fun onFail(code: Int, msg: String?) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showCustomToast(msg)
                        }
                        reportLoginStat()
                        // Transport failures are always passed on as -1, whatever the original
                        // code, keeping only the message.
                        mCallback.onFail(-1, msg)
                    }
                })
        } else {
            ToastUtil.showNetworkErrorMsg()
            mCallback.onFail(-1, "")
        }
    }

    /**
     * 获取用户状态
     */
    private fun fetchUserStatus(user: User) {
        SigninGateway.instance
            .queryUserStatus(object : ResponseCallback<BaseEntity<UserStatusEntity>?>() {
                override fun onSuccess(t: BaseEntity<UserStatusEntity>?) {
                    if (t!!.isSuccess()) {
                        val userStatusEntity = t.result as UserStatusEntity?

                        if (userStatusEntity != null) {
                            // These fields are copied onto the user returned by login. That user
                            // is then serialized with Gson and passed to updateUser, so the stored
                            // user reflects both replies.
                            user.isChinaLifeUser = userStatusEntity.isVerifyChinaLifeUser
                            user.appActivateStatus = userStatusEntity.getAppActivateStatus()
                            user.status = userStatusEntity.getStatus()
                            user.voice = userStatusEntity.getVoice()
                            user.applySkinId = userStatusEntity.getApplySkinId()
                            user.skinIdList = userStatusEntity.getSkinIdList()
                            user.characterType = userStatusEntity.getCharacterType()
                            user.cardNo = userStatusEntity.getCardNo()
                            user.cardPwd = userStatusEntity.getCardPwd()

                            // VIP services are saved only when the reply has them and a sign-in
                            // client exists.
                            if (userStatusEntity.vipServices != null && SigninApplication.getSigninClient() != null) {
                                SigninApplication.getSigninClient()!!.saveVipServices(userStatusEntity.vipServices)
                            }

                            UserManager.getInstance().updateUser(Gson().toJson(user))

                            // Status 0 finishes login at once. Any other value needs the health
                            // archive, whose reply can overwrite user.status.
                            if (user.status == 0) {
                                // 登录成功
                                onLoginSuccess()
                            } else {
                                // 查询健康数据
                                fetchHealthData()

                                // 同步登录数据
                                if (SigninApplication.getSigninClient() != null) {
                                    // This is called right after the archive query is sent,
                                    // without waiting for its reply.
                                    SigninApplication.getSigninClient()!!.syncLoginData(SigninApplication.application)
                                }
                            }
                        } else {
                            // A successful reply with no entity goes through this callback's
                            // onFail with code 200 and no message. So the generic sign-in-failed
                            // text is shown and the caller gets -1.
                            onFail(200, null)
                        }
                    } else {
                        // Server rejections here skip reportLoginStat and cache clearing, unlike
                        // onFail below.
                        ToastUtil.showToast(t.description)
                        mCallback.onFail(t.code.toInt(), t.description)
                    }
                }

                override fun onFail(code: Int, msg: String?) {
                    reportLoginStat()
                    // Only code 200 with a non-empty message shows that message. For example, code
                    // 500 with "timeout" shows the generic failure string instead.
                    if (code == 200 && !TextUtils.isEmpty(msg)) {
                        ToastUtil.showCustomToast(msg)
                    } else {
                        ToastUtil.showToast(mContext.resources.getString(R.string.br_m_signin_failed))
                    }

                    if (SigninApplication.getSigninClient() != null) {
                        // The login request already succeeded at this point, so the client's login
                        // cache is cleared before the caller is told of the failure.
                        SigninApplication.getSigninClient()!!.clearLoginCache()
                    }

                    mCallback.onFail(-1, msg)
                }
            })
    }

    /**
     * Records statistic 100002 with type "2". It is called by transport failures and archive
     * failures, but not when the server rejects the login or status reply.
     */
    private fun reportLoginStat() {
        val map = HashMap<String, Any>()
        map["type"] = "2"
        DataReporter.reportWithExtra(100002, map)
    }

    /**
     * 获取健康数据
     */
    private fun fetchHealthData() {
        SigninGateway.instance
            .queryArchive(object : ResponseCallback<BaseEntity<HealthDataEntity>?>() {
                override fun onSuccess(t: BaseEntity<HealthDataEntity>?) {
                    try {
                        if (t!!.isSuccess()) {
                            val healthData: HealthDataEntity? = t.result
                            // The archive, tags, name, sex and birthday must all be present. If
                            // any is missing, sign-in fails even though login and status
                            // succeeded.
                            if (healthData != null
                                && !TextUtils.isEmpty(healthData.archive)
                                && healthData.tags != null
                                && healthData.userInfo != null
                                && !TextUtils.isEmpty(healthData.userInfo.name)
                                && !TextUtils.isEmpty(healthData.userInfo.sex)
                                && !TextUtils.isEmpty(healthData.userInfo.birthday)
                            ) {
                                // 更新用户信息
                                val user = UserManager.getInstance().getUser()
                                // These fields go onto the user held by UserManager, which
                                // onLoginSuccess later persists with saveUser.
                                user.name = healthData.userInfo.name
                                user.sex = healthData.userInfo.sex
                                user.birthday = healthData.userInfo.birthday
                                val avatar = healthData.userInfo.head

                                // The head is taken only if it ends in .jpg, .JPG, .png or .PNG.
                                // For example, "a.jpeg" or an empty value keeps the previous head.
                                if (!TextUtils.isEmpty(avatar) && avatar.endsWith(".jpg")) {
                                    user.head = avatar
                                } else if (!TextUtils.isEmpty(avatar) && (avatar.endsWith(".JPG") || avatar.endsWith(".png") || avatar.endsWith(".PNG"))) {
                                    user.head = avatar
                                }

                                // The archive's status replaces the one copied from the status
                                // query.
                                user.status = healthData.status

                                // 保存健康数据
                                if (SigninApplication.getSigninClient() != null) {
                                    SigninApplication.getSigninClient()!!.saveHealthData(Gson().toJson(healthData))
                                }

                                onLoginSuccess()
                            } else {
                                handleFailure(null)
                            }
                        } else {
                            handleFailure(null)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        handleFailure(null)
                    }
                }

                override fun onFail(code: Int, msg: String?) {
                    // Only code 200 keeps the server message; any other code is handled as if no
                    // message was given.
                    val displayMsg = if (code == 200) msg else null
                    handleFailure(displayMsg)
                }

                // This is shared by every archive failure path: it reports the stat, shows a
                // toast, clears the login cache, then reports -1 to the caller.
                private fun handleFailure(msg: String?) {
                    reportLoginStat()
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showCustomToast(msg)
                    } else {
                        ToastUtil.showToast(mContext.resources.getString(R.string.br_m_signin_failed))
                    }

                    if (SigninApplication.getSigninClient() != null) {
                        SigninApplication.getSigninClient()!!.clearLoginCache()
                    }

                    mCallback.onFail(-1, msg)
                }
            })
    }

    /**
     * 登录成功处理
     */
    private fun onLoginSuccess() {
        // 登录成功后，关闭三方应用登录界面
        EventBusUtils.postAsync(FinishThreeLoginActEvent())
        // The user is persisted here, including any fields fetchHealthData set on the in-memory
        // user.
        UserManager.getInstance().saveUser()

        val user = UserManager.getInstance().getUser()
        // The statistics uid is the client's prefix joined to membId. For example, prefix "a_" and
        // membId 42 give "a_42".
        DataReporter.setUid(SigninApplication.getSigninClient()!!.getStatisticIdPrefix() + user.membId)

        if (SigninApplication.getSigninClient() != null) {
            SigninApplication.getSigninClient()!!.onLoginSuccess()
        }

        // 判断是否需要激活
        if (user.appActivateStatus != 1) {
            // 用户未激活，跳转到激活页
            val intent = Intent(mContext, ActivationInputActivity::class.java)
            // 记录步骤：未激活
            StepStore.instance.setStep(1)
            // The helper does not start this Intent; it only hands it to the caller after
            // recording step 1.
            mCallback.onSuccess(user.phone, intent)
        } else {
            // 用户已激活，跳转到主页面
            val mainIntent = Intent(mContext, MainActivity::class.java)
            // Voice gender is applied only on the activated path, and step 7 is recorded before
            // the main Intent is handed over.
            TtsManager.getInstance().setMaleVoice(UserManager.getInstance().getUser().isMaleSpeaker())
            // 记录步骤：已激活
            StepStore.instance.setStep(7)
            mCallback.onSuccess(user.phone, mainIntent)
        }
    }
}
