package com.ralnevex.main.function.health.phonedoctor.view

import com.ralnevex.common.base.view.BaseView

/**
 * Callbacks of the activation request: the service is under audit, or already opened.
 */
interface  PhoneDoctorView: BaseView {
    fun showAuditState()
    fun showOpenedState()
}
