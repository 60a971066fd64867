package com.ralnevex.main.function.aicards.downloadapp.presenter

import android.text.TextUtils
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.data.DaoFactory
import com.ralnevex.entity.DLEntity
import com.ralnevex.main.function.aicards.downloadapp.util.SizeParser
import com.ralnevex.main.function.aicards.downloadapp.callback.DownloadAppView
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService
import com.ralnevex.utils.SecurityUtil
import com.ralnevex.utils.thread.ThreadPool

class DownloadAppPresenter(view: DownloadAppView) : BasePresenter<Any, DownloadAppView>(view) {

    override fun loadData() {

    }

    override fun onData(data: Any?) {
    }

    override fun onError(code: Int, msg: String?) {
    }

    fun parseAppList(urlSet: ArrayList<String>?) {
        if (urlSet == null || urlSet.size == 0) return
        val appDatas: MutableList<DLEntity> = ArrayList()

        for ((_, scene) in urlSet.withIndex()) {
            val arr: List<String> =
                scene.split("\\Q$$\\E".toRegex())
            if (arr.isNotEmpty()) {
                val entity = DLEntity()
                entity.appName = arr[0]
                if (arr.size > 1) entity.appSize = arr[1]
                if (arr.size > 2) entity.versionName = arr[2]
                if (arr.size > 4) entity.appIcon = arr[4]
                if (arr.size > 6) entity.appUrl = arr[6]
                if (arr.size > 8) entity.callback = arr[8]
                if (arr.size > 9) entity.installCallback = arr[9]
                if (arr.size > 10) entity.packageName = arr[10]
                if (arr.size > 11) entity.versionCode = arr[11]
                // 检测package是否存在
                if (TextUtils.isEmpty(entity.packageName) || TextUtils.equals(
                        entity.packageName.uppercase(), "NULL"
                    )
                ) continue

                entity.fileName = SecurityUtil.MD5ToHex(entity.packageName)
                entity.size = SizeParser.toBytes(entity.appSize).toLong()
                entity.status = 0
                entity.dlsize = 0L
                entity.progress = 0L

                // 查询数据库是否已经有了该数据
                val list: MutableList<DLEntity>? = loadCachedEntities()
                val cache = list?.firstOrNull {
                    TextUtils.equals(
                        it.packageName,
                        entity.packageName
                    )
                }

                if (cache != null) {
                    val status = cache.status
                    if (status != null && status == 8) {
                        // 若上一次有version，检测version，有变动，删除
                        if (TextUtils.isEmpty(entity.versionName) || TextUtils.isEmpty(
                                cache.versionName
                            ) || entity.versionName == cache.versionName
                        ) {
                            entity.status = cache.status
                            entity.dlsize = cache.dlsize
                            entity.progress = cache.progress
                        } else {
                            removeCached(cache.packageName!!)
                        }
                    } else {
                        entity.status = cache.status
                        entity.dlsize = cache.dlsize
                        entity.progress = cache.progress
                    }
                }
                appDatas.add(entity)
            }
        }

        view?.setAppList(appDatas)

    }

    private fun loadCachedEntities(): MutableList<DLEntity>? {
        return DaoFactory.getMessageDao().queryAll<DLEntity>(DLEntity::class.java)
    }

    fun saveStatus(entity: DLEntity, status: Int) {
        ThreadPool.init().execute(SaveStatusTask(entity, status))
    }

    private class SaveStatusTask(private val entity: DLEntity, private val status: Int) :
        Runnable {
        override fun run() {
            val cache = DaoFactory.getDownloadDao()
                .findByPackageName(entity.packageName)
            if (cache != null) {
                cache.status = status
                DaoFactory.getMessageDao()
                    .update<DLEntity?>(cache)
            } else {
                entity.status = status
                entity.createTime = System.currentTimeMillis()
                DaoFactory.getMessageDao()
                    .insert<DLEntity?>(entity)
            }
            DownloadAppService.showStatusNotification(entity)
        }
    }

    fun removeCached(packageName: String) {
        ThreadPool.init().execute(RemoveCachedTask(packageName))
    }

    private class RemoveCachedTask(private val packageName: String) : Runnable {
        override fun run() {
            DaoFactory.getDownloadDao().deleteByPackageName(packageName)
        }
    }

}
