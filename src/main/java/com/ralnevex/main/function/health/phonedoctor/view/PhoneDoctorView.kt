package com.ralnevex.main.function.health.phonedoctor.view

import com.ralnevex.common.base.view.BaseView

/**
 * Loading show and hide callbacks a phone doctor screen must implement.
 */
interface  PhoneDoctorView: BaseView {
    fun showLoading6()
    fun hideLoading9()
}
