/*
 * Reacts to a sticky ReLoginEvent by calling clearLoginCache and showing one non-cancelable dialog
 * over the most recently registered activity. The guard is a lazily created singleton; register2
 * records the activity weakly and subscribes to EventBus, and onPause unsubscribes, so screens
 * call register2 when they come forward and onPause when they leave.
 */
package com.ralnevex.common.helper

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.ralnevex.common.base.application.BrBaseAppApplication
import com.ralnevex.main.R
import com.ralnevex.router.event.LogoutEvent
import com.ralnevex.router.event.ReLoginEvent
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.widget.dialog.MDialog
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RemoteLoginGuard private constructor() {

    private var loginDialog: MDialog? = null

    companion object Holder {
        @Volatile
        private var instance: RemoteLoginGuard? = null
            /**
             * Double-checked creation under the class lock, so getInstance never returns null
             * despite its nullable type.
             */
            @JvmName("instanceOrNew") get() {
                if (field == null) {
                    synchronized(RemoteLoginGuard::class.java) {
                        if (field == null) {
                            field = RemoteLoginGuard()
                        }
                    }
                }
                return field
            }
        /**
         * Kept in the companion and held weakly, so one activity reference is shared and a
         * finished activity can still be collected.
         */
        private var activityRef: WeakReference<Activity>? = null
        fun getInstance(): RemoteLoginGuard? {
            return instance
        }
    }

    fun register2(activity: Activity) {
        activityRef = WeakReference(activity)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Being sticky, an event posted while no screen was registered is delivered on the next
     * register2 call; removing it stops it from being replayed on every later registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun reLogin(event: ReLoginEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        BrBaseAppApplication.sCommonClient.clearLoginCache()
        showRemoteLoginDialog()
    }

    private fun showRemoteLoginDialog() {
        val activity = activityRef?.get()
        if (activity != null && !activity.isFinishing) {
            if (loginDialog != null && loginDialog?.isShowing == true) return
            val builder = MDialog.Builder(activity)
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setTitleVisible(View.GONE)
                .setMessage(activity.resources.getString(R.string.br_remote_login_dialog_msg))
                .setMsgGravity(Gravity.CENTER)
                .setTitleTextColor(R.color.br_colorTitle)
                .setCancelTextColor(R.color.br_colorTextPrimary)
                .setMsgTextColor(R.color.br_colorTextPrimary)
                .setOKTextColor(R.color.br_colorTitle)
                .setCancelable(false)
                .setCancelStr(activity.resources.getString(R.string.br_i_know))
                .setOKStr(activity.resources.getString(R.string.br_relogin))
                .dismissListener(object : View.OnClickListener {
                    // On dismissal the field is reset so a later event can show a new dialog, then
                    // logout is broadcast asynchronously and the login screen is opened from the
                    // captured activity.
                    override fun onClick(v: View?) {
                        loginDialog = null
                        EventBusUtils.postAsync(LogoutEvent())
                        BrBaseAppApplication.sCommonClient.goLoginActivity(activity)
                    }
                })
            loginDialog = builder.build()
            loginDialog?.show()
        }

    }
}
