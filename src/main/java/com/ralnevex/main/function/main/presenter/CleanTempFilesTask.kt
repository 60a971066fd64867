/*
 * Background cleanup that MainPagePresenter.clearDownloadedPackages runs on the ThreadPool. It
 * first clears unfinished download records through the download DAO. It then deletes every regular
 * file ending in ".tmp" from the APK directory, ignoring any exception for each file.
 */
package com.ralnevex.main.function.main.presenter

import com.ralnevex.common.helper.StoragePaths
import com.ralnevex.data.DaoFactory as DaoUtils
import java.io.File

object CleanTempFilesTask: Runnable {
    override fun run() {
        DaoUtils.getDownloadDao().clearUnfinished()
        val dir = File(StoragePaths.getApkDir())
        if (dir.exists()) {
            if (dir.exists()) {
                val files = dir.listFiles()
                for (file in files) {
                    try {
                        if (file.isFile && file.name.endsWith(".tmp")) {
                            file.delete()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
