/*
 * A card header that inflates its own layout, with a looping Lottie character beside a title and a
 * content line. It switches between two sets of RelativeLayout params for title and content: the
 * normal set comes from the inflated XML and the health-card set is built in code. The three show
 * methods each set the container and anchor margins, the text params and the title styling, then
 * clear title and content, so callers set text only after calling one of them. Assigning
 * defaultAnim starts that animation looping.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralnevex.common.util.DensityUtil2
import com.ralnevex.lottie.LottieAnimationView
import com.ralnevex.main.R
import com.ralnevex.main.function.main.entity.JaneAnimEntity
import kooterknife.bindView
import org.jetbrains.anko.dimen

class JaneCardHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Each constant builds its entity from "jane_card_" plus its name, so HEART_RATE gives
     * "jane_card_heart_rate"; playAnim reads the JSON name and assets folder from it.
     */
    enum class JaneCardAnim(animName: String) {
        NORMAL("normal"),
        SEARCH("search"),
        DOUBT("doubt"),
        HEALTH_BROADCAST("health_broadcast"),
        HEART_RATE("heart_rate");

        val animEntity = JaneAnimEntity("jane_card_$animName")
    }

    /**
     * The initial NORMAL value does not run this setter, so no animation plays until defaultAnim
     * is assigned or playAnim is called.
     */
    var defaultAnim: JaneCardAnim = JaneCardAnim.NORMAL
        set(value) {
            field = value
            playAnim(value, true)
        }

    /**
     * Title and content params are swapped in as a pair, so a mode never mixes one set's title
     * with the other set's content.
     */
    private data class JaneCardParamsHolder(
        val titleParams: RelativeLayout.LayoutParams,
        val contentParams: RelativeLayout.LayoutParams
    )

    /**
     * These delegated lookups are first read in init after the inflate below, once the child views
     * exist.
     */
    private val mTopAnchor by bindView<View>(R.id.topAnchor)
    private val mIcJane by bindView<LottieAnimationView>(R.id.ic_jane)
    private val mTvCardTitle by bindView<TextView>(R.id.tv_card_title)
    private val mTvCardContent by bindView<TextView>(R.id.tv_card_content)
    private val mHeaderContainer by bindView<RelativeLayout>(R.id.header_container)

    /**
     * The normal holder keeps the very params objects from the XML, so the show methods that edit
     * them edit what the views already use.
     */
    private val mNormalParamsHolder: JaneCardParamsHolder
    private val mHealthCardParamsHolder: JaneCardParamsHolder

    private var currentAnim: JaneCardAnim? = null

    init {
        // Inflating with this as the root attaches the children, and this must happen before the
        // layoutParams reads below.
        LayoutInflater.from(context).inflate(R.layout.view_jane_card_header, this)

        val normalTitleParams = mTvCardTitle.layoutParams as LayoutParams
        val normalContentParams = mTvCardContent.layoutParams as LayoutParams
        mNormalParamsHolder = JaneCardParamsHolder(normalTitleParams, normalContentParams)

        // In health mode the title has a fixed x180 by x46 size and sits below the content, so it
        // renders under the text rather than above it.
        val healthCardTitleParams = LayoutParams(
            context.dimen(R.dimen.x180),
            context.dimen(R.dimen.x46)
        ).apply {
            addRule(BELOW, R.id.tv_card_content)
            addRule(ALIGN_PARENT_LEFT)
            // On API 17 and up, start/end margins and ALIGN_PARENT_START are added for RTL
            // layouts, and the left/right margins set next cover older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                marginStart = context.dimen(R.dimen.x50)
                marginEnd = context.dimen(R.dimen.x40)
                addRule(ALIGN_PARENT_START)
            }
            rightMargin = context.dimen(R.dimen.x40)
            leftMargin = context.dimen(R.dimen.x50)
            topMargin = context.dimen(R.dimen.x20)
        }

        val healthCardContentParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // The health content is kept left of the animation icon and below the top anchor, so
            // its vertical position follows the anchor's top margin.
            addRule(LEFT_OF, R.id.ic_jane)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                marginStart = context.dimen(R.dimen.x50)
                marginEnd = context.dimen(R.dimen.x40)
                addRule(ALIGN_PARENT_START)
            }
            addRule(BELOW, R.id.topAnchor)
            rightMargin = context.dimen(R.dimen.x40)
            leftMargin = context.dimen(R.dimen.x50)
        }

        mHealthCardParamsHolder = JaneCardParamsHolder(healthCardTitleParams, healthCardContentParams)

    }
    var title: String
        get() = mTvCardTitle.text.toString()
        set(value) {
            // A blank title hides the title view and lets the content use 3 lines instead of 2.
            mTvCardTitle.visibility = if (value.isNotBlank()) View.VISIBLE else View.GONE
            // 没有标题的情况下 内容为3行
            mTvCardContent.setMaxLines(if (value.isBlank()) 3 else 2)
            mTvCardTitle.text = value
        }

    var content: String
        get() = mTvCardContent.text.toString()
        set(value) {
            // The line count reads the current title, and the title setter also updates it, so the
            // limit is correct whichever field is set first.
            mTvCardContent.visibility = if (value.isNotBlank()) View.VISIBLE else View.GONE
            // 没有标题的情况下 内容为3行
            mTvCardContent.setMaxLines(if (title.isBlank()) 3 else 2)
            mTvCardContent.text = value
        }

    private var mIsShowBe = false
    var onTitleClick: ((View) -> Unit)? = null
        set(value) {
            field = value
            // A null value passes a null listener, which removes any previous click handler.
            mTvCardTitle.setOnClickListener(value?.let { click ->
                View.OnClickListener { click.invoke(it) }
            })
        }

    fun showCardHeaderView(isHealthCard: Boolean = false) {
        visibility = View.VISIBLE;
        // The flag picks the container's top margin, x65 when false and x85 when true.
        if (!mIsShowBe){
            var relativeLayoutParams = mHeaderContainer.layoutParams as FrameLayout.LayoutParams;
            relativeLayoutParams.topMargin=context.dimen(R.dimen.x65);
            mHeaderContainer.layoutParams=relativeLayoutParams;
        }else{
            var relativeLayoutParams = mHeaderContainer.layoutParams as FrameLayout.LayoutParams;
            relativeLayoutParams.topMargin=context.dimen(R.dimen.x85);
            mHeaderContainer.layoutParams=relativeLayoutParams;
        }
        var topAnchorParams = mTopAnchor.layoutParams as LayoutParams;
        topAnchorParams.topMargin=context.dimen(R.dimen.x36);
        mTopAnchor.layoutParams=topAnchorParams;

        // For example, showCardHeaderView(true) applies the code-built params with fixed margins,
        // and showCardHeaderView() applies the XML params.
        val paramsHolder = if (isHealthCard) mHealthCardParamsHolder else mNormalParamsHolder

        val titleParams = paramsHolder.titleParams
        // In normal mode the margins are written back to x10 and x50 because
        // showRecyclerHeaderView changes the same objects to x12, x22 and x92.
        if (!isHealthCard) {
            titleParams.topMargin = context.dimen(R.dimen.x10)
            titleParams.leftMargin = context.dimen(R.dimen.x50)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                titleParams.marginStart = context.dimen(R.dimen.x50)
            }
        }
        mTvCardTitle.layoutParams = titleParams

        val contentParams = paramsHolder.contentParams
        if (!isHealthCard) {
            contentParams.topMargin = context.dimen(R.dimen.x10)
            contentParams.leftMargin = context.dimen(R.dimen.x50)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                contentParams.marginStart = context.dimen(R.dimen.x50)
            }
        }
        mTvCardContent.layoutParams = contentParams

        // The health title uses x28 regular text on its own background, and the normal title uses
        // x38 bold text on a transparent background.
        if (isHealthCard) {
            mTvCardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil2.getDimension(context, R.dimen.x28))
            mTvCardTitle.setBackgroundResource(R.drawable.br_bg_health_card_title)
            mTvCardTitle.typeface = Typeface.DEFAULT
        } else {
            mTvCardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil2.getDimension(context, R.dimen.x38))
            mTvCardTitle.setBackgroundResource(android.R.color.transparent)
            mTvCardTitle.typeface = Typeface.DEFAULT_BOLD
        }
        // Clearing both fields hides both text views and sets the content to 3 lines until new
        // text arrives.
        title = ""
        content = ""
    }


    fun playAnim(anim: JaneCardAnim, loop: Boolean = false) {

        val animEntity = anim.animEntity
        // Cancelling first stops the running animation before the new JSON and image folder are
        // loaded into the same view.
        mIcJane.cancelAnimation()
        mIcJane.setAnimation(animEntity.jsonName())
        // -1 repeats the animation forever
        mIcJane.repeatCount = if (loop) -1 else 0
        mIcJane.imageAssetsFolder = animEntity.assetsFolder()
        mIcJane.cY()
        // The chosen animation is recorded before playback starts.
        currentAnim = anim
        mIcJane.playAnimation()
    }

    fun showHealthKnowledgeHeaderView() {
        showCardHeaderView(true)
        // This must come after showCardHeaderView, which sets the anchor margin to x36; here it is
        // raised to x66, which moves the health content lower.
        var topAnchorParams = mTopAnchor.layoutParams as LayoutParams;
        topAnchorParams.topMargin=context.dimen(R.dimen.x66);
        mTopAnchor.layoutParams=topAnchorParams;


    }

    fun showRecyclerHeaderView() {
        visibility = View.VISIBLE;
        // Recycler mode always uses the normal params and edits them in place, so its x92 margins
        // stay until a later normal showCardHeaderView call resets them.
        val paramsHolder = mNormalParamsHolder
        var relativeLayoutParams = mHeaderContainer.layoutParams as FrameLayout.LayoutParams;
        relativeLayoutParams.topMargin=context.dimen(R.dimen.x170);
        mHeaderContainer.layoutParams=relativeLayoutParams;

        var topAnchorParams = mTopAnchor.layoutParams as LayoutParams;
        // A zero anchor margin puts the content directly under the anchor, with x22 of space added
        // by its own top margin.
        topAnchorParams.topMargin=0;
        mTopAnchor.layoutParams=topAnchorParams;

        val titleParams = paramsHolder.titleParams
        titleParams.topMargin = context.dimen(R.dimen.x12)
        titleParams.leftMargin = context.dimen(R.dimen.x92)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            titleParams.marginStart = context.dimen(R.dimen.x92)
        }
        mTvCardTitle.layoutParams = titleParams

        val contentParams = paramsHolder.contentParams
        contentParams.topMargin =context.dimen(R.dimen.x22)
        contentParams.leftMargin = context.dimen(R.dimen.x92)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            contentParams.marginStart = context.dimen(R.dimen.x92)
        }
        mTvCardContent.layoutParams = contentParams
        mTvCardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil2.getDimension(context, R.dimen.x38));
        mTvCardTitle.setBackgroundResource(android.R.color.transparent)
        mTvCardTitle.typeface = Typeface.DEFAULT_BOLD
        // Like the other show methods, this clears both texts, so callers must set the title and
        // content afterwards.
        title = ""
        content = ""
    }
}
