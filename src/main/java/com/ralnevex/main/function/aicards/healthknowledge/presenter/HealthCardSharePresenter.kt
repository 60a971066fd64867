/*
 * Handles sharing a health card. It keeps up to four recently used recipient names as Gson JSON in
 * SPUtils under one key. It requests a share link from UserApi and reports the outcome of a share.
 * Network results arrive in separate ResponseCallback objects, and the base presenter's loadData,
 * onData and onError are left empty.
 */
package com.ralnevex.main.function.aicards.healthknowledge.presenter

import android.text.TextUtils
import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardShareEntity
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardShareResultEntity
import com.ralnevex.main.function.aicards.healthknowledge.view.HealthCardShareView
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class HealthCardSharePresenter(view: HealthCardShareView) : BasePresenter<Any?, HealthCardShareView?>(view) {

    fun loadShareNames(isShow: Boolean) {
        val json = SPUtils.getString("knowledgecard_share_names", "")
        // A missing or empty stored value gives a new empty list instead of a parse.
        val nameList: MutableList<String> = if (TextUtils.isEmpty(json)) {
            ArrayList()
        } else {
            Gson().fromJson(json, object : TypeToken<List<String?>?>() {}.type)
        }
        view?.showShareNames(nameList, isShow)
    }

    fun saveShareName(nameList: MutableList<String>?, currName: String) {
        if (nameList != null) {
            // Any earlier copy of the name is removed before it goes to the front, so the list has
            // no duplicates. With [A, B, C, D], name C gives [C, A, B, D]; name E gives [E, A, B,
            // C, D], stored as [E, A, B, C].
            val index = nameList.indexOfFirst { TextUtils.equals(currName, it) }
            if (index > -1) {
                nameList.removeAt(index)
            }
            nameList.add(0, currName)
            // Only the stored copy is cut to four; the caller's list keeps the extra entry.
            if (nameList.size > 4) {
                SPUtils.putString("knowledgecard_share_names", Gson().toJson(nameList.subList(0, 4)))
            } else {
                SPUtils.putString("knowledgecard_share_names", Gson().toJson(nameList))
            }

            if (view != null) {
                // Reloading from storage shows the view the cut-down list, not the caller's.
                loadShareNames(true)
            }
        }
    }

    fun shareCard(cardId: String, name: String, greetings: String) {
        // When offline, only a network error toast is shown and no request is sent.
        if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
            ToastUtil.showNetworkErrorMsg()
            return
        }

        if (view != null) {
            // Sharing stays disabled until one of the callbacks below turns it back on.
            view?.setShareEnabled(false)
            view?.showInfo("")
        }

        UserApi.shareHealthCard(cardId, name, greetings, object : ResponseCallback<BaseEntity<HealthCardShareEntity>>() {
            override fun onFail(code: Int, msg: String?) {
                // Code 200 shows the server's message; any other code shows the generic share
                // hint.
                if (code == 200) {
                    ToastUtil.showCustomToast(msg)
                } else {
                    ToastUtil.showCustomToast(R.string.knowledgecard_share_hint3)
                }
                view?.setShareEnabled(true)
                view?.showNetworkError()
            }

            override fun onSuccess(entity: BaseEntity<HealthCardShareEntity>?) {
                // Both callbacks call showNetworkError and re-enable sharing before the result is
                // checked.
                view?.showNetworkError()
                view?.setShareEnabled(true)
                // A success without a link is treated like a failure and shows the same hint.
                if (entity == null || !entity.isSuccess || entity.result == null || TextUtils.isEmpty(entity.result.link)) {
                    ToastUtil.showCustomToast(R.string.knowledgecard_share_hint3)
                } else {
                    view?.showShareCard(entity.result)
                }
            }
        })
    }

    fun reportShare(cardId: String, shareId: String, type: Int) {
        // The report result is not passed back to the presenter or the view.
        UserApi.noticeHealthCardShare(cardId, shareId, type, ShareResultCallback())
    }

    override fun loadData() {}

    override fun onData(entity: Any?) {}

    override fun onError(code: Int, msg: String?) {}

    /**
     * Holds no reference to the presenter or view, so a report that finishes after the screen
     * closes touches neither.
     */
    class ShareResultCallback : ResponseCallback<BaseEntity<HealthCardShareResultEntity>>() {
        override fun onFail(code: Int, msg: String?) {
        }

        override fun onSuccess(entity: BaseEntity<HealthCardShareResultEntity>?) {
            if (entity != null && entity.isSuccess && entity.result != null) {
                entity.result.status
            }
        }
    }

}
