/*
 * Saves a download as status 4 off the main thread. A record with the same package name is
 * updated; otherwise the given entity gets a creation time and is inserted. The notification then
 * shows the passed entity, not the updated record.
 */
package com.ralnevex.main.function.main.presenter

import com.ralnevex.data.DaoFactory as DaoUtils
import com.ralnevex.entity.DLEntity
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService

class SaveDownloadEntityTask(private val entity: DLEntity): Runnable {
    override fun run() {
        val exist = DaoUtils.getDownloadDao().queryByPackageName(entity.packageName)
        if (exist != null) {
            exist.status = 4
            DaoUtils.getDownloadDao().update(exist)
        } else {
            entity.status = 4
            entity.createTime = System.currentTimeMillis()
            DaoUtils.getDownloadDao().insert(entity)
        }

        DownloadAppService.showStatusNotification(entity)
    }
}
