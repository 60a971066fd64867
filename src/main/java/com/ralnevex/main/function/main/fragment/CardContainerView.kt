/*
 * Lists the operations a card container offers to the cards it hosts: closing, asking a question,
 * pushing or replacing cards, and driving the header, bottom bar and share capture.
 */
package com.ralnevex.main.function.main.fragment

import android.graphics.Bitmap
import android.view.View

import com.ralnevex.main.function.main.helper.CardBottomViewDelegate
import com.ralnevex.main.function.main.widget.JaneCardHeaderView

interface CardContainerView {
    fun close()
    fun askQuestion(question: String)
    fun pushCard(fragment: CardFragment<*>)
    fun replaceCard(fragment: CardFragment<*>)
    fun setDefaultAnim(anim: JaneCardHeaderView.JaneCardAnim)
    fun onCardDismissed()
    fun captureShareBitmap(shareView: View): Bitmap?
    fun setTitleClickListener(listener: View.OnClickListener)
    /**
     * Both parameters default to null, which CardContainerFragment treats as leaving that header
     * field unchanged.
     */
    fun changeCardInfo(title: String? = null, content: String? = null)
    fun attachBottomDelegate(bottomActionDelegate: CardBottomViewDelegate)
    fun isRecyclerVisible(): Boolean
}
