/*
 * Loads health tags for a HealthTagView and submits a user's health archive to the server. Tags
 * come from ConfigCache when it has any; otherwise loadData starts a config sync. getConfig is an
 * EventBus subscriber registered at construction and removed in detachView; it shows either the
 * re-read cache or tags parsed from a bundled JSON asset. commitHealthData checks the network,
 * normalizes tags and diet text, then calls UserApi.updateArchive. On success it copies the
 * returned user info into UserManager, stores the whole result as JSON under "healthdata" and
 * posts HealthDataChangedEvent.
 */
package com.ralnevex.main.function.healthdata.presenter

import android.text.TextUtils
import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.common.helper.ConfigCache
import com.ralnevex.main.function.healthdata.callback.HealthTagView
import com.ralnevex.main.function.healthdata.entity.ArchiveEntity
import com.ralnevex.main.function.healthdata.event.HealthDataChangedEvent
import com.ralnevex.main.function.main.event.ConfigSyncEvent
import com.ralnevex.main.function.main.service.SyncConfigService
import com.ralnevex.router.entity.HealthDataEntity
import com.ralnevex.router.entity.HealthTagEntity
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.file.FileUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.ToastUtil
import com.google.gson.Gson
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HealthDataPresenter2(view: HealthTagView) : BasePresenter<Any, HealthTagView>(view) {

    /**
     * Registers with EventBus so getConfig can receive ConfigSyncEvent; the isRegistered check
     * avoids registering the same instance twice.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onError(code: Int, msg: String?) {
    }

    override fun onData(data: Any?) {
    }

    override fun loadData() {
        // A null cache and an empty cache both start a sync through SyncConfigService, and the
        // view gets no tags from this call in that branch.
        val list: List<HealthTagEntity>? = ConfigCache.getHealthTags()
        if (list.isNullOrEmpty()) {
            SyncConfigService.startActionBasicConfig(mAppCtx)
        } else {
            view?.showTags(list)
        }
    }

    /**
     * Delivered on the main thread, where the view methods below are called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getConfig(event: ConfigSyncEvent) {
        // Flag 1 re-reads the cache and shows it only if it is non-empty; any other flag falls
        // back to the bundled HealthTagEntity.json, which is also shown only if it yields a
        // non-empty list.
        if (event.flag == 1) {
            val h1: List<HealthTagEntity>? = ConfigCache.getHealthTags()
            if (!h1.isNullOrEmpty()) {
                view?.showTags(h1)
            }
        } else {
            loadTagsFromAssets()?.takeIf { it.isNotEmpty() }?.let { view?.showTags(it) }
        }
    }

    /**
     * Returns null when the asset content is empty or reading it throws IOException, otherwise a
     * new mutable list holding the parsed tags.
     */
    private fun loadTagsFromAssets(): List<HealthTagEntity>? {
        var list: MutableList<HealthTagEntity>? = null
        try {
            val healthTagContent = FileUtils.readAssetFile(
                MainApplication.HELPER.application,
                "HealthTagEntity.json"
            )
            if (!TextUtils.isEmpty(healthTagContent)) {
                list = mutableListOf()
                // The type token carries the generic List<HealthTagEntity> type that Gson needs,
                // which a plain List class would lose.
                val tagList: List<HealthTagEntity> = Gson().fromJson(
                    healthTagContent,
                    HealthTagListTypeToken().type
                )
                list.addAll(tagList)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * 提交档案信息
     * @param name 姓名
     * @param sex 性别
     * @param birthday 生日
     * @param archive 档案信息
     * @param tags 标签
     */
    fun commitHealthData(
        name: String,
        sex: String,
        birthday: String,
        archive: ArchiveEntity,
        tags: List<HealthTagEntity>?,
    ) {
        // Returns before touching the view when offline, so no loading state is started that would
        // then need resetting.
        if (!NetWorkUtils.isAvailable(MainApplication.HELPER.application)) {
            ToastUtil.showNetworkErrorMsg()
            return
        }
        view?.showInfo(mAppCtx.resources.getString(R.string.healthdata_commit_hint))
        // showLoading7(false) is paired with showLoading7(true) on each failure path below; the
        // success path calls complete instead.
        view?.showLoading7(false)
        var tags1 = tags
        // An empty tag list is sent as null rather than as an empty list.
        if (tags1.isNullOrEmpty()) {
            tags1 = null
        }
        val dietext = archive.dietExt
        // Strips every "0" character from dietExt and writes the result back into the caller's
        // archive, so "0,2,10" becomes ",2,1" before sending.
        if (!dietext.isNullOrEmpty()) {
            if (dietext.contains("0")) {
                archive.dietExt = dietext.replace("0", "")
            }
        }
        UserApi.updateArchive(
            name,
            sex,
            birthday,
            null,
            archive,
            tags1,
            "",
            "",
            object : ResponseCallback<BaseEntity<HealthDataEntity>>() {
                override fun onSuccess(response: BaseEntity<HealthDataEntity>?) {
                    view?.showNetworkError()
                    if (response == null) {
                        ToastUtil.showCustomToast(R.string.healthdata_commiterror_hint)
                        view?.showLoading7(true)
                        return
                    }
                    try {
                        if (response.isSuccess) {
                            // A successful response with a null result throws here and is caught
                            // below, which shows the commit error toast.
                            val result: HealthDataEntity = response.result!!
                            // With no userInfo in the result, nothing is saved, and neither
                            // complete nor showLoading7 is called.
                            result.userInfo?.let {
                                val userManager = UserManager.getInstance()
                                val user = userManager.getUser()
                                user.name = it.name
                                user.sex = it.sex
                                user.birthday = it.birthday
                                val head: String? = it.head
                                // The head is replaced only when the returned value ends in .jpg,
                                // .JPG, .png or .PNG; any other value, including null or empty,
                                // keeps the stored head.
                                if (!head.isNullOrEmpty() && head.endsWith(".jpg")) {
                                    user.head = head
                                } else if (head != null && (head.endsWith(".JPG") || head.endsWith(".png") || head.endsWith(
                                        ".PNG"
                                    ))
                                ) {
                                    user.head = head
                                }
                                user.status = result.status
                                userManager.saveUser()

                                // The full result is cached under "healthdata", the key
                                // HealthUserSync.buildCurrentUser reads back.
                                SPUtils.putString("healthdata", Gson().toJson(result))
                                val status = user.status
                                view?.complete()
                                EventBusUtils.postAsync(HealthDataChangedEvent())
                            }
                        } else {
                            ToastUtil.showCustomToast(response.description)
                            view?.showLoading7(true)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtil.showCustomToast(R.string.healthdata_commiterror_hint)
                        view?.showLoading7(true)
                    }

                }

                // Resets the loading state and shows the failure message exactly as it was
                // received.
                override fun onFail(code: Int, msg: String?) {
                    view?.showNetworkError()
                    view?.showLoading7(true)
                    ToastUtil.showCustomToast(msg)
                }
            })
    }

    /**
     * Unregisters before super.detachView so this presenter stops receiving ConfigSyncEvent once
     * it is detached.
     */
    override fun detachView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.detachView()
    }
}
