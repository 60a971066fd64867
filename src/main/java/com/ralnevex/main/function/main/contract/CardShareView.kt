/*
 * View contract that receives a prepared card share bundle to display.
 */
package com.ralnevex.main.function.main.contract

import android.os.Bundle
import com.ralnevex.common.base.view.BaseView

interface CardShareView : BaseView {

    fun showCard(bundle: Bundle)
}
