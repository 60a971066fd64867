/*
 * Shows a card holding an original text and its translation: newInstance stores both strings in
 * the fragment arguments, initViews sets the fixed title and hint, and onViewReady copies the two
 * strings into their text views.
 */
package com.ralnevex.main.function.aicards.translate

import android.os.Bundle
import android.widget.TextView
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.fragment.CardFragment
import kooterknife.bindView

class TranslateFragment : CardFragment<HealthCheckPresenter>() {
    override fun initViews() {
        super.initViews()
        showTitleRes(R.string.translate_title)
        showSubtitleRes(R.string.translate_hint)
    }

    override fun onViewReady() {
        super.onViewReady()
        // Requires the fragment to have been built through newInstance; otherwise arguments is
        // null and the !! throws.
        tv_translate_original.text = arguments!!.getString("translate_original")
        tv_translate_translation.text = arguments!!.getString("translate_translation")
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_translate
    }

    override fun isMoveAnimEnabled(): Boolean = true

    private val tv_translate_original: TextView by bindView(R.id.tv_translate_original)

    private val tv_translate_translation: TextView by bindView(R.id.tv_translate_translation)

    companion object {
        // The bundle keys here must match the ones read in onViewReady.
        fun newInstance(original: String, translation: String): TranslateFragment = TranslateFragment().apply {
            arguments = Bundle().apply {
                putString("translate_original", original)
                putString("translate_translation", translation)
            }
        }
    }

}
