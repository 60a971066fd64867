/*
 * Shows a card listing downloadable apps and drives each one through download, install and open.
 * The list comes in through fragment arguments and is handed to the presenter, while setAppList
 * replaces the shared appList that the adapter renders by reference. Taps are routed by the item's
 * numeric status: they install a finished APK, resume or start a download through
 * DownloadAppService, or open the installed app. Progress arrives as DLEntity events and install
 * results as InstallAppEvent; both are matched to rows by package name on the main thread. When
 * installing needs the unknown-sources permission, pendingApkFile keeps the APK across the
 * settings screen until onActivityResult retries.
 */
package com.ralnevex.main.function.aicards.downloadapp.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.helper.DialogHelper
import com.ralnevex.common.helper.StoragePaths
import com.ralnevex.entity.DLEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.downloadapp.adapter.DownloadAppAdapter
import com.ralnevex.main.function.aicards.downloadapp.callback.DownloadAppView
import com.ralnevex.main.function.aicards.downloadapp.event.InstallAppEvent
import com.ralnevex.main.function.aicards.downloadapp.presenter.DownloadAppPresenter
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.utils.AppUtils
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.ToastUtil
import com.google.gson.Gson
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import kotlin.properties.Delegates

class DownloadAppFragment : CardFragment<DownloadAppPresenter>(), DownloadAppView {
    private val mRvAppList: RecyclerView by kooterknife.a.a(this, R.id.rv_list)
    /**
     * Assigned in initRecyclerView during initViews; setAppList or either event handler touching
     * it earlier would throw IllegalStateException.
     */
    private var mAdapter: DownloadAppAdapter by Delegates.notNull()
    /**
     * The adapter holds this same list, so rows change by mutating it in place and then notifying;
     * reassigning it would detach the adapter.
     */
    private val appList: MutableList<DLEntity> = ArrayList()

    /** 等待安装权限放行回来后触发安装 */
    private var pendingApkFile: File? = null

    override fun isLikeAllowed(): Boolean
        = true
    override fun getCardConfig(): CardConfig = CardConfig(false, false, false, false, false)
    override fun isMoveAnimEnabled(): Boolean
        = true
    override fun getContentLayout(): Int
        = R.layout.fragment_downloadapp

    override fun createPresenter(): DownloadAppPresenter {
  return DownloadAppPresenter(this)
    }

    override fun initViews() {
        super.initViews()
        initRecyclerView()
    }

    override fun onViewReady() {
        super.onViewReady()
        showTitleRes(R.string.downloadapp_title)
        val args = arguments
        // Without arguments the subtitle stays unset and the list stays empty.
        if (args != null) {
            showSubtitle(args.getString("key_desc"))
            (presenter as DownloadAppPresenter).parseAppList(args.getStringArrayList("key_obj"))
        }
    }

    /**
     * 刷新列表数据
     */
    override fun setAppList(list: List<DLEntity>?) {
        // A null list keeps the current rows, while an empty list clears them.
        if (null != list) {
            appList.clear()
            appList.addAll(list)
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun initRecyclerView() {
        mRvAppList.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        this.mAdapter = DownloadAppAdapter(appList) { item, position, status -> onItemClick(item, position, status) }
        mRvAppList.adapter = this.mAdapter
    }

    private fun onItemClick(item: DLEntity, position: Int, status: Int) {
        // Taps rejected by ClickUtil.isClick are dropped before any state changes.
        if (!ClickUtil.isClick()) {
            return
        }
        // A detached fragment has no context, so the tap is ignored.
        val context = this.context ?: return
        // An adapter status of 2 dispatches on the item's own status; otherwise status 7 gets a
        // guarded resume and anything else starts a download directly.
        if (status == 2) {
            when (item.status) {
                // 已下载完成，安装apk
                1 -> {
                    // The APK is looked up as fileName plus ".apk" in the APK dir, so fileName
                    // "foo" maps to foo.apk there.
                    val file = File(
                        StoragePaths.getApkDir(),
                        "${item.fileName}.apk"
                    )
                    if (file.exists()) {
                        installApk(context, file)
                    } else {
                        ToastUtil.showCustomToast(R.string.downloadapp_install_errorhint)
                        // A missing APK resets the row to 0 progress and status 0, and drops the
                        // cached entry so the next tap downloads again.
                        appList[position].progress = 0
                        appList[position].status = 0
                        mAdapter.notifyItemChanged(position)
                        (presenter as DownloadAppPresenter).removeCached(item.packageName)
                    }
                }
                3,
                4,
                5 -> {
                    // A resume starts only when the service reports no active downloads; otherwise
                    // the tap does nothing.
                    if (!DownloadAppService.hasActiveDownloads()) {
                        checkNetworkAndDownload(position)
                    }
                }
                // 已安装，打开应用
                8 -> {
                    if (!AppUtils.openAppByPackageName(MainApplication.HELPER.application, item.packageName)) {
                        ToastUtil.showCustomToast(R.string.downloadapp_open_errorhint)
                        // Failing to open the app is handled like a missing APK: reset the row and
                        // remove it from the cache.
                        appList[position].progress = 0
                        appList[position].status = 0
                        mAdapter.notifyItemChanged(position)
                        (presenter as DownloadAppPresenter).removeCached(item.packageName)
                    }
                }
                else -> {}
            }
        } else if (item.status == 7) {
            if (!DownloadAppService.hasActiveDownloads()) {
                checkNetworkAndDownload(position)
            } else {
                // While another download is active, the item is set to 3 and saved instead of
                // being started.
                setAppStatus(position, 3)
            }
        } else {
            checkNetworkAndDownload(position)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and RESULT_OK are required; a cancelled settings screen leaves the
        // APK uninstalled until the next tap.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_INSTALL_APP) {
            val ctx = context
            val file = pendingApkFile
            if (ctx != null && file != null) {
                installApk(ctx, file)
            }
        }
    }

    private fun installApk(context: Context, file: File) {
        // Cleared first so an old file is never retried; it is set again only if permission is
        // still missing.
        pendingApkFile = null
        var allowedToInstall = true
        // Below API 26 there is no per-app install permission, so installation goes ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A null packageManager counts as not allowed, which sends the user to settings.
            allowedToInstall = context.packageManager?.canRequestPackageInstalls() ?: false
        }
        if (allowedToInstall) {
            AppUtils.installAppNoFlag(context, file)
        } else {
            pendingApkFile = file
            ToastUtil.showToast(getString(R.string.tips_install_apk_permission))
            // The "package:" URI opens the unknown-sources setting for this app specifically.
            val uri = Uri.parse("package:" + context.packageName)
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
            startActivityForResult(intent, REQUEST_CODE_INSTALL_APP)
        }
    }

    /**
     * 接收应用下载进度和状态的更新消息
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateAppData(event: DLEntity) {
        // Only the first row with a matching package name is updated; the return leaves
        // updateAppData, since forEachIndexed is inline.
        appList.forEachIndexed { i, item ->
            if (TextUtils.equals(event.packageName, item.packageName)) {
                appList[i].progress = event.progress
                // An unchanged status triggers a payload-only rebind, so only progress refreshes;
                // a new status triggers a full rebind.
                if (appList[i].status == event.status) {
                    mAdapter.notifyItemChanged(i, 1)
                } else {
                    appList[i].status = event.status
                    mAdapter.notifyItemChanged(i)
                }
                return
            }
        }
    }

    /**
     * 应用安装完成后，设置状态
     * @param event InstallAppEvent
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun installAppComplete(event: InstallAppEvent) {
        appList.forEachIndexed { i, item ->
            if (TextUtils.equals(event.packageName, item.packageName)) {
                // Installed rows become 100 progress with status 8, which the tap handler treats
                // as openable; removal resets the row to 0 and 0.
                if (event.isInstall) {
                    appList[i].progress = 100
                    appList[i].status = 8
                } else {
                    appList[i].progress = 0
                    appList[i].status = 0
                }
                mAdapter.notifyItemChanged(i)
                return
            }
        }
    }

    // 开始下载新应用
    private fun startDownload(position: Int) {
        // The row shows status 2 before the service starts, and the whole entity is passed as Gson
        // JSON.
        appList[position].status = 2
        mAdapter.notifyItemChanged(position)
        DownloadAppService.startWithJson(context, Gson().toJson(appList[position]))
    }

    // 更改某一个应用的下载状态
    private fun setAppStatus(position: Int, status: Int) {
        // Besides updating the row, the status is persisted through the presenter's saveStatus.
        appList[position].status = status
        mAdapter.notifyItemChanged(position)
        (presenter as DownloadAppPresenter).saveStatus(appList[position], status)
    }

    /**
     * 下载过程中创建下载任务检查网络和WIFI时提示
     * @param position 当前操作的应用在列表中的位置
     */
    private fun checkNetworkAndDownload(position: Int) {
        // 首先判断是否有网络
        if (NetWorkUtils.isAvailable(MainApplication.HELPER.application)) {
            // 非WIFI环境且尚未允许移动网络下载时，提示用户确认
            if (!NetWorkUtils.isWifiConnected(MainApplication.HELPER.application) &&
                !SPUtils.getBoolean("sp_download_app_4g", false)
            ) {
                // On mobile data, cancel marks the item 5 and saves it. Confirm stores
                // sp_download_app_4g as true, so later mobile-data downloads skip this dialog.
                DialogHelper.showConfirmWithButtons(this.context,
                    "",
                    getString(R.string.downloadapp_net_hint),
                    "",
                    getString(R.string.br_cancel),
                    getString(R.string.br_sure),
                    { _: View? -> setAppStatus(position, 5) },
                    { _: View? ->
                        SPUtils.putBoolean("sp_download_app_4g", true)
                        startDownload(position)
                    })
            } else {
                startDownload(position)
            }
        } else {
            // With no network only a toast is shown, and the item's status is left as it was.
            ToastUtil.showNetworkErrorMsg()
        }
    }

    // 需要接收事件
    override fun useEventBus(): Boolean = true

    companion object {
        /**
         * Identifies the unknown-sources settings result in onActivityResult.
         */
        private const val REQUEST_CODE_INSTALL_APP = 1211

        /**
         * key_obj and key_desc are read back in onViewReady.
         */
        fun newInstance(id: Int, desc: String, list: ArrayList<String>): DownloadAppFragment {
            val fragment = DownloadAppFragment()
            val args = Bundle()
            args.putStringArrayList("key_obj", list)
            args.putInt("key_id", id)
            args.putString("key_desc", desc)
            fragment.arguments = args
            return fragment
        }
    }
}
