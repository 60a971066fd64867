/*
 * Runnable that clears pending download records and sets status 3 on each entity in the list,
 * showing its notification. It then starts the download service with only the first entity as
 * JSON, so the list must not be empty.
 */
package com.ralnevex.main.function.main.presenter

import android.app.Activity
import com.ralnevex.data.DaoFactory as DaoUtils
import com.ralnevex.entity.DLEntity
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService
import com.google.gson.Gson

class DownloadAllTask(private val list: List<DLEntity>, private val activity: Activity): Runnable {
    override fun run() {
        DaoUtils.getDownloadDao().clearPending()
        list.forEach {
            it.status = 3
            DownloadAppService.showStatusNotification(it)
        }
        DownloadAppService.startWithJson(activity, Gson().toJson(list[0]))
    }
}
