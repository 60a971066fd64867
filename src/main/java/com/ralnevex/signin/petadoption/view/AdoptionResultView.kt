/*
 * Extends BaseView with callbacks that open sex, character and photo choosers and submit.
 */
package com.ralnevex.signin.petadoption.view

import com.ralnevex.common.base.view.BaseView

interface AdoptionResultView : BaseView {
    fun showSexChoices()
    fun submitSelection()
    fun showPhotoPicker()
    fun showCharacterChoices()
}
