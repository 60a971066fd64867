/*
 * Loads the available messages on a worker thread, hands them to the view on the UI thread, and
 * deletes expired messages at most once per calendar day. The view is checked again on the UI
 * thread because it may have detached while the query ran.
 */
package com.ralnevex.main.function.message.presenter

import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.data.DaoFactory as DaoUtils
import com.ralnevex.data.MessageDao as MessageManager
import com.ralnevex.entity.MessageEntity
import com.ralnevex.main.R
import com.ralnevex.main.function.message.view.MessageView
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.utils.thread.ThreadPool

/**
 *  desc   : 消息列表
 */
class MessagePresenter(messageView: MessageView) : BasePresenter<Any?, MessageView?>(messageView) {
    /**
     * The list is read from the DAO before any deletion in the same call, so the cleanup below
     * never changes what this call displays.
     */
    fun getMessages() {
        view?.showLoading()
        ThreadPool.init().execute(object : Runnable {
            override fun run() {
                val dao: MessageManager = DaoUtils.getMessageManager()
                val messages: List<MessageEntity> = dao.availableMessages
                CommonUtil.runOnUIThread(object : Runnable {
                    override fun run() {
                        if (view == null) return
                        view!!.showEmpty()
                        // A null or empty list shows the no-message tip with empty text instead of
                        // the list.
                        if (messages != null && messages.size > 0) {
                            view!!.showMessages(messages)
                        } else {
                            view!!.showTip(R.mipmap.br_no_notify_msg, "")
                        }
                    }
                })
                val time: String = TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get())
                // The flag stores the date string of the last cleanup. Any other value triggers a
                // cleanup, including the empty default on first run. The flag is written before
                // deleting, so a second call on the same day skips it.
                if (SPUtils.getString("sp_delete_message_flag", "") != time) {
                    // 每天只清理一次
                    SPUtils.putString("sp_delete_message_flag", time)
                    DaoUtils.getMessageManager().deleteExpiredMessages()
                }
            }
        })
    }

    override fun loadData() {}
    override fun onData(date: Any?) {}
    override fun onError(code: Int, msg: String?) {}
}
