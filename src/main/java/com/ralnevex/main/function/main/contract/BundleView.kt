/*
 * View contract that receives a bundle result as success or failure, plus a caller flag.
 */
package com.ralnevex.main.function.main.contract

import android.os.Bundle
import com.ralnevex.common.base.view.BaseView

interface BundleView : BaseView {

    fun showSuccess(bundle: Bundle,flag : Boolean)

    fun showFailure(bundle: Bundle,flag : Boolean)


}
