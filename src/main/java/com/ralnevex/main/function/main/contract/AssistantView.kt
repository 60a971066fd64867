/*
 * Declares the view side of an assistant chat screen that a presenter drives, covering messages,
 * bubbles, loading, empty and error states, adverts, recommendations and links. Several members
 * re-declare BaseView methods with override, so one implementation satisfies both contracts.
 */
package com.ralnevex.main.function.main.contract

import android.app.Activity
import android.os.Bundle
import com.ralnevex.common.base.view.BaseView
import com.ralnevex.entity.DLEntity
import com.ralnevex.main.function.main.entity.AdvertisingEntity
import com.ralnevex.voicelib.data.QuestionRecommendData

interface AssistantView : BaseView {

    fun finishView()
    fun getHostActivity(): Activity?
    fun showMessage(
            id: Int,
            scrollToBottom: Boolean,
            text: CharSequence?,
            postToBottom: Boolean = false)

    fun setLoadingVisible(visible: Boolean)
    /**
     * Defaults declared here, such as receiveOk true and postToBottom false in showMessage, fill
     * in omitted arguments for any implementation.
     */
    fun showBubbleDelayed(receiveOk: Boolean = true)
    override fun setRefreshing(visible: Boolean)
    fun showAdvertising(data: AdvertisingEntity?)

    fun showRecommendation(list: QuestionRecommendData.QuestionRecommendEntity)
    fun updateTime(time: Long?, time2: Long)
    fun showTitle(title: String)
    fun showItem(msgId: Long, content: String, sendFlag: Boolean)

    fun showHint(hintText: String)

    fun showUrl(url: String)
    fun showText(text: String)

    fun showDetails(bundle: Bundle)
    fun showEntity(entity: DLEntity)
    override fun hideLoading()
    fun refreshList()
    fun clearInput();
    override fun showEmpty();
    fun hideEmpty();
    fun showProgress();
    fun hideProgress();
    override fun showError();
    fun hideError();
    fun playVoice();
    fun hideBubble()


}
