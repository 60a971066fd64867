/*
 * Shows the user's messages in a list and opens the screen that matches the type of a tapped
 * message. The presenter comes from createPresenter, and bindListeners asks it for the messages.
 * It answers through showMessages, which refills dataList in place. That list is the same one
 * handed to the adapter in initView. A tapped row calls openMessage, which checks the network and
 * click throttling, routes by type, then marks the message as read and redraws that row.
 */
package com.ralnevex.main.function.message.activity

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.data.DaoFactory
import com.ralnevex.entity.MessageEntity
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.UserStatusHelper
import com.ralnevex.main.function.aicards.healthknowledge.activity.MyHealthCardActivity
import com.ralnevex.main.function.health.huofar.fragment.TodayCateringFragment
import com.ralnevex.main.function.health.solarterms.activity.SolarTermsActivity
import com.ralnevex.main.function.health.solarterms.fragment.SolartermFragment
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.activity.CardContainerActivity
import com.ralnevex.main.function.main.activity.OperateActivity
import com.ralnevex.main.function.message.adapter.MessageAdapter
import com.ralnevex.main.function.message.presenter.MessagePresenter
import com.ralnevex.main.function.message.view.MessageView
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil

import kotlinx.android.synthetic.main.activity_message.*

/**
 * Des  消息中心页面
 */
class MessageActivity : BaseActivity(), View.OnClickListener, MessageView {
    // Null until initView builds it, so the safe calls below skip the refresh if data arrives
    // earlier.
    private var adapter: MessageAdapter? = null
    // The adapter holds this exact list instance, so it must be changed in place with clear and
    // addAll. Assigning a new list would leave the adapter showing the old rows.
    private var dataList: MutableList<MessageEntity> = mutableListOf()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageActivity::class.java))
        }
    }

    // The cast holds because createPresenter always returns a MessagePresenter.
    override fun bindListeners() {
        (presenter as MessagePresenter).getMessages()
    }

    override fun initView() {
        iv_message_back.setOnClickListener(this)
        // The bound reference lets the adapter report both the row position and the entity, so
        // openMessage can redraw just that row.
        adapter = MessageAdapter(dataList, this::openMessage)
        rv_message_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_message_list.adapter = adapter
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun getStatusBarColor(): Int {
        return R.color.color_setting_divider
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    // The base activity uses this view as the area for its loading display.
    override fun getLoadingTargetView(): View {
        return rl_message_main
    }

    override fun createPresenter(): MessagePresenter {
        return MessagePresenter(this)
    }

    // Shows the list container and hides the title view. Clearing first drops rows from any
    // earlier load, and an empty list leaves the container visible but with no rows.
    override fun showMessages(list: List<MessageEntity>) {
        ll_message_list.visibility = View.VISIBLE
        tv_message_title.visibility = View.GONE
        dataList.clear()
        dataList.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_message_back) {
            finish()
        }
    }

    private fun openMessage(index: Int, message: MessageEntity) {
        // Failing here or at the click check returns early, before the message is marked read, so
        // it keeps its new marker.
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg()
            return
        }
        if (!ClickUtil.isClick()) {
            return
        }
        // route by the push message type
        when (message.messageType) {
            10001 -> {
                startActivity(
                    OperateActivity.buildNotificationIntent(
                        this, message.url, message.urlId.toString() + "",
                        message.uuid, message.time
                    ).apply {
                        putExtra("source", "1")
                    }
                )
            }
            10004 -> {
                // A null or non-positive urlType falls back to 1. For example, 0 becomes 1, while
                // 3 stays 3.
                val jumpType = message.urlType
                startActivity(
                    SolarTermsActivity.createIntent(
                        this, 0L, if (jumpType != null && jumpType > 0) jumpType else 1,
                        message.url, 2, message.uuid, message.time
                    ).apply {
                        putExtra("source", "1")
                    }
                )
            }
            10002 -> {
                // Inactive users go to the user information screen instead, and the message is
                // still marked read. The !! throws if DaoFactory.context is null.
                if (!UserStatusHelper.isUserActive()) {
                    startActivity(UserInformationActivity.createIntent(DaoFactory.context!!))
                    DataReporter.reportFunc(100012)
                } else {
                    CardContainerActivity.startWithExtras(
                        this,
                        31,
                        SolartermFragment.createArguments(
                            message.uuid,
                            message.time,
                            "1"
                        )
                    )
                }
            }
            10005 -> {
                DataReporter.reportWithExtra(100119, mapOf("source" to "1"))
                CardContainerActivity.startWithExtras(
                    this,
                    32,
                    TodayCateringFragment.buildArgs(message.uuid, message.time)
                )
            }
            10006 -> {
                startActivity(Intent(this, MyHealthCardActivity::class.java).apply {
                    putExtra("message_uuid", message.uuid)
                    putExtra("message_time", message.time)
                    putExtra("source", "1")
                })
            }
            else -> {
            }
        }
        // This runs for every type, the empty else branch included. It only changes the entity
        // held in dataList.
        message.isNew = false
        adapter?.notifyItemChanged(index)
        // Reported once for each tap that passes the network and click checks.
        DataReporter.reportFunc(100028)
    }

}
