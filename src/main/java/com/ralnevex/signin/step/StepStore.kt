/*
 * Keeps a step counter in shared preferences under one key; it reads as 1 until set and counts as
 * completed once above 6.
 */
package com.ralnevex.signin.step

import com.ralnevex.utils.sp.SPUtils

object StepStore {
    private const val STEP_KEY = "sp_jane_step"

    val instance: StepStore get() = this

    fun setStep(step: Int) {
        SPUtils.putInt(STEP_KEY, step)
    }

    fun getStep(): Int {
        return SPUtils.getInt(STEP_KEY, 1)
    }

    fun isCompleted(): Boolean {
        // For example, a stored 7 counts as completed, while a fresh value of 1 does not.
        return getStep() > 6
    }
}
