/*
 * Base Application that, only in the main process, stores the application instance in a shared
 * static field and then calls the subclass's initialize hook.
 */
package com.ralnevex.common.base.application

import android.app.Application
import android.os.Handler
import android.text.TextUtils
import com.ralnevex.utils.CommonUtil

abstract class BrBaseModuleApplication: Application() {
    companion object {
        /**
         * application实例
         */
        lateinit var sApplication: Application
        @JvmField
        val handler = Handler()
    }

    override fun onCreate() {
        super.onCreate()
        val processName = CommonUtil.getProcessName()
        // 只在主进程中初始化
        if (!TextUtils.isEmpty(processName) && processName == packageName) {
            // Set before initialize() so subclasses can use it; in other processes it stays unset.
            sApplication = getApplicationContext() as Application
            initialize()
        }
    }

    /**
     * 模块内的application在onCreate内初始化的业务在这里实现。
     */
    protected abstract fun initialize()
}
