/*
 * Shows one selectable physique item that scales and fades by the vertical scale it is given.
 * setScaleY turns the scale into a 0-to-1 fraction: as it rises, the shadow and name fade out, and
 * the background fades in only at full size. setScaleX only resizes.
 */
package com.ralnevex.main.function.health.huofar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ralnevex.common.util.MathUtils
import com.ralnevex.common.util.WakeLockHelper
import com.ralnevex.main.R
import kooterknife.a

class SelectPhysiqueItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        //最小缩放比率
        const val MIN_SCALE = 0.82894737f
        // 在计算比率时的最小缩放比率（在缩放程度为[MIN_SCALE]时对应的原缩放比率）
        private const val CALCULATE_MIN_SCALE = 0.92f
        // 最小缩放比率和1的比率区间
        private const val SCALE_RANGE = 1f - CALCULATE_MIN_SCALE
    }

    private val mShadow: View by a.e(this, R.id.shadow)

    private val mBackground: FrameLayout by a.e(this, R.id.background)
    private val mAvatar: ImageView by a.e(this, R.id.avatar)
    private val mPhysiqueName: TextView by a.e(this, R.id.physiqueName)

    var name: String
        get() = mPhysiqueName.text.toString()
        set(name) {
            mPhysiqueName.text = name
        }

    private val shortAnimDuration: Long by lazy(
            { (resources.getInteger(android.R.integer.config_shortAnimTime)).toLong() }
    )

    private var mPercentage = 0f

    init {
        WakeLockHelper.getLayoutInflater(context).inflate(R.layout.view_select_physique_item, this, true)
    }

    fun setAvatar(res: Int) {
        mAvatar.setImageResource(res)
    }

    /**
     * Only these three children are scaled, and super is never called, so this view itself keeps
     * its size and the name text is never scaled.
     */
    override fun setScaleX(scaleX: Float) {
        mBackground.scaleX = scaleX
        mAvatar.scaleX = scaleX
        mShadow.scaleX = scaleX
    }

    override fun setScaleY(scaleY: Float) {
        mBackground.scaleY = scaleY
        mAvatar.scaleY = scaleY
        mShadow.scaleY = scaleY
        // Fraction of the way from CALCULATE_MIN_SCALE to 1. For example, scaleY 0.96 gives (0.96
        // - 0.92) / 0.08 = 0.5, and any value at or below 0.92 gives 0.
        mPercentage = MathUtils.clamp(scaleY - CALCULATE_MIN_SCALE, 0f, 1f) / SCALE_RANGE

        // Reached at scaleY 1, where the background fades in over half of the system short
        // animation time.
        if (mPercentage == 1f) {
            mBackground.animate().alpha(1f).setDuration(shortAnimDuration / 2).start()
        } else {
            // Cancelling first stops an earlier fade-in from raising the alpha again after it is
            // set to 0.
            mBackground.animate().cancel()
            mBackground.alpha = 0f
        }
        // At fraction 0.5 the shadow and name are half transparent, and at 1 they are fully
        // transparent.
        mShadow.alpha = 1 - mPercentage
        mPhysiqueName.alpha = 1 - mPercentage
    }

}
