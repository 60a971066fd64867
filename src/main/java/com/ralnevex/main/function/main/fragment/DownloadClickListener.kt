/*
 * Click handler that sets a shared-preferences flag, serializes the whole DLEntity to JSON with
 * Gson, and passes that JSON to DownloadAppService using the application context.
 */
package com.ralnevex.main.function.main.fragment

import android.view.View
import com.ralnevex.entity.DLEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService
import com.ralnevex.utils.sp.SPUtils
import com.google.gson.Gson

// 使用直接的下载服务下载
internal class DownloadClickListener(private val entity: DLEntity) : View.OnClickListener {

    override fun onClick(view: View) {
        SPUtils.putBoolean("sp_download_app_4g", true)
        DownloadAppService.startWithJson(MainApplication.HELPER.application, Gson().toJson(entity))
    }

}
