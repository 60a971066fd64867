/*
 * Shows calendar reminders one at a time as dialogs and reads each one aloud. A list of tips comes
 * in through the "d" extra. bindListeners drops repeats and queues the rest in pendingTips, then
 * showNextTip takes the head, shows its dialog into mList and starts speech. The speech callback
 * or a dismissal moves on to the next tip, and the activity closes once nothing is queued or
 * showing. onNewIntent resets all state for a new list, and onStop may relaunch the activity
 * through start while tips are still queued.
 */
package com.ralnevex.main.function.main.activity

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.entity.CalendarTipEntity
import com.ralnevex.tts.TtsCallback
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.voice.audiofocus.AudioFocus
import java.util.Date

class CalendarAlertActivity : BaseActivity() {
    /**
     * 从外部启动时的入口，保证同一批提醒只弹出一次
     */
    companion object AlertLauncher {
        /**
         * 上一次启动时的列表哈希值，用于同一批提醒只弹出一次
         */
        private var lastListHash: Int = -1

        /**
         * Compares the list's hashCode with the last launch. A list whose elements hash the same
         * as the previous one is ignored, so calling start twice with the same tips launches only
         * once.
         */
        fun start(context: android.content.Context, tips: ArrayList<CalendarTipEntity>) {
            val currentHash = tips.hashCode()
            if (currentHash == lastListHash) {
                return
            }
            lastListHash = currentHash
            val intent = android.content.Intent(context, CalendarAlertActivity::class.java)
            intent.putParcelableArrayListExtra("d", tips)
            // Needed because the caller may pass a non-activity context, which cannot start an
            // activity without a new task.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): HealthCheckPresenter? {
        return createHealthCheckPresenter()
    }

    protected fun createHealthCheckPresenter(): com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter? {
        return null
    }

    /**
     * Holds dialogs in the order they were shown. A dialog is added only after show() succeeds.
     */
    private val mList = ArrayList<Dialog>()

    /**
     * 待弹出的事项列表（FIFO，保证弹出顺序）
     */
    private val pendingTips = ArrayList<CalendarTipEntity>()

    /**
     * 已弹出过/接收后去重使用的事项列表
     */
    private val shownTips = ArrayList<CalendarTipEntity>()
    private var stopped = false
    /**
     * Set while onNewIntent closes dialogs in bulk, so handleDialogDismissed ignores any callbacks
     * fired during that loop.
     */
    private var dismissingAll = false

    /**
     * 页面停止后若仍有未弹出的提醒，延时重新拉起页面
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Message 1 is posted 200 ms after onStop. If onStart ran in between, stopped is false
            // and nothing is relaunched.
            if (pendingTips.isNotEmpty() && stopped && !isActivityDestroyed()) {
                start(this@CalendarAlertActivity, pendingTips)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // 收到新的提醒列表时，先清空当前所有待弹与已弹记录，以新列表的第一条为起点重新开始弹窗
        pendingTips.clear()
        shownTips.clear()
        // 关闭当前已展示的所有弹窗
        dismissingAll = true
        for (dialog in mList) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        dismissingAll = false
        // 使用新的提醒列表重新开始
        bindListeners()
    }

    override fun bindListeners() {
        val tips = intent.getParcelableArrayListExtra<CalendarTipEntity>("d")
        if (tips != null && tips.size > 0) {
            for (tip in tips) {
                // A tip is skipped only if a remembered tip has the same id and the same non-empty
                // milliseconds. For example, two tips with id 5 and "1000" keep only the first,
                // while two tips with id 5 and an empty value are both queued.
                if (shownTips.none { it.id == tip.id && !TextUtils.isEmpty(tip.milliseconds) && !TextUtils.isEmpty(it.milliseconds) && tip.milliseconds == it.milliseconds }) {
                    pendingTips.add(tip)
                    shownTips.add(tip)
                }
            }
            showNextTipOrClose()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_calendar_alert
    }

    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun initView() {
        // 无需额外初始化视图
    }

    private fun close() {
        finish()
    }

    /**
     * 播报“提醒时间 + 提醒文案 + 日程内容”
     */
    private fun showAlertNotification(time: Long, text: String) {
        val prefix = TimeUtils.date2String(Date(time), TimeUtils.CN_YYYY_MM_DD_HH_MM_3_SDF.get())
        val message = prefix + "," + resources.getString(R.string.calendar_alert) + text
        // onSuccess and onError both advance the queue, so the next reminder follows even when
        // speech fails.
        TtsUtil.startSpeakAlways(MainApplication.HELPER.getApplication(), message, object :
            TtsCallback {
            override fun onSuccess() {
                postShowNext()
            }

            override fun onError() {
                postShowNext()
            }

            override fun onStart() {}
            override fun onStop() {}
        })
    }

    private fun showNextTipOrClose() {
        // When DownloadFlag.getFlag() is true, the activity closes without showing any reminder.
        if (!com.ralnevex.voice.download.DownloadFlag.getFlag()) {
            showNextTip()
        } else {
            close()
        }
    }

    /**
     * If mList holds one dialog and nothing is queued, it speaks nothing more and closes.
     * Otherwise it drops the newest dialog entry and the oldest shownTips entry. It then shows the
     * next queued tip, or closes once no dialog is still showing.
     */
    private fun handleDialogDismissed() {
        if (dismissingAll) {
            return
        }
        if (mList.size > 0) {
            if (mList.size == 1 && pendingTips.isEmpty()) {
                mList.clear()
                TtsUtil.stopSpeak()
                close()
            } else {
                mList.removeAt(mList.size - 1)
                TtsUtil.stopSpeak()
                if (!shownTips.isEmpty()) {
                    shownTips.removeAt(0)
                }
                if (isActivityDestroyed()) {
                    close()
                } else if (pendingTips.isNotEmpty()) {
                    showNextTipOrClose()
                } else if (!hasShowingDialog()) {
                    close()
                }
            }
        } else {
            close()
        }
    }

    private fun hasShowingDialog(): Boolean {
        return mList.any { it.isShowing }
    }

    override fun onStart() {
        stopped = false
        super.onStart()
    }

    override fun onStop() {
        stopped = true
        // stopped must be set before the delayed message, because handleMessage checks it 200 ms
        // later.
        handler.sendEmptyMessageDelayed(1, 200)
        super.onStop()
    }

    override fun onDestroy() {
        // Removes a pending relaunch message so it cannot reopen a destroyed activity.
        handler.removeMessages(1)
        super.onDestroy()
    }

    private fun postShowNext() {
        if (!pendingTips.isEmpty()) {
            // Moves showNextTip onto the UI thread so the dialog can be shown there. The destroyed
            // check runs at execution time, not at posting time.
            CommonUtil.runOnUIThread(object : Runnable {
                override fun run() {
                    if (!isActivityDestroyed()) {
                        showNextTip()
                    }
                }
            })
        }
    }

    private fun showNextTip() {
        if (pendingTips.isEmpty()) {
            return
        }
        val tip = pendingTips.removeAt(0)
        // Destructures by position: the first component is ignored, then content and milliseconds.
        val (_, content, milliseconds) = tip
        // milliseconds holds a decimal epoch-millisecond value; when it is empty or not a
        // number, the current time is used instead.
        val time = milliseconds.toLongOrNull() ?: System.currentTimeMillis()
        // A tip with empty content closes the whole activity instead of skipping to the next tip.
        if (!TextUtils.isEmpty(content)) {
            val time2 = TimeUtils.date2String(Date(time), TimeUtils.EN_H_MM_SDF.get())
            val builder = com.ralnevex.main.function.main.dialog.CalendarAlertDialog.Builder(this)
                .setTime2(time2)
                .setMessage2(content)
                .setPositiveListener2(object : android.view.View.OnClickListener {
                    override fun onClick(v: android.view.View?) {
                        handleDialogDismissed()
                    }
                })
                .setCancelListener2(object : android.content.DialogInterface.OnCancelListener {
                    override fun onCancel(dialog: android.content.DialogInterface?) {
                        handleDialogDismissed()
                    }
                })
            val dialog = builder.build()
            try {
                dialog.show()
                mList.add(dialog)
            } catch (e: android.view.WindowManager.BadTokenException) {
                // If the window cannot take the dialog, the activity closes. Speech below still
                // starts for this tip.
                close()
            }
            showAlertNotification(time, content)
        } else {
            close()
        }
        // Runs on every path, including after close().
        AudioFocus.abandonFocus()
    }
}
