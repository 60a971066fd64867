/*
 * Stores the requested step-counting state in StepCountManager and reports it, with status "0"
 * meaning on and "1" meaning off.
 */
package com.ralnevex.main.function.settings.activity

import android.view.View
import com.ralnevex.main.common.helper.StepCountManager
import com.ralnevex.statistics.DataReporter

internal class StepSwitchListener(private val isChecked: Boolean) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        StepCountManager.setStepCountOpen(isChecked)
        val params = mapOf("status" to if (isChecked) "0" else "1")
        DataReporter.reportWithExtra(100038, params)
    }


}
