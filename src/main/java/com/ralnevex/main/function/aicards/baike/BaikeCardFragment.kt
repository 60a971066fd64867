/*
 * Renders an encyclopedia card from a JSON string that newInstance stores under "baike_data".
 * onViewReady parses it with Gson, using OtherBaikeJsonDataToken for the type, and passes
 * mOtherBaikeData to bindBaikeData when present. bindBaikeData shows or hides the photo, sets the
 * description after cleanHtml has reduced its HTML to plain text, and appends one horizontal row
 * per field name to the container. The lazy view fields use requireView, so they can first be read
 * only once the view exists.
 */
package com.ralnevex.main.function.aicards.baike

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralnevex.imageloader.GlideImageLoader
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.OtherBaikeJsonData
import com.google.gson.Gson

/**
 * 百科卡片
 */
class BaikeCardFragment : CardFragment<HealthCheckPresenter>() {


    companion object BaikeCardFactory {

        fun newInstance(data: String): BaikeCardFragment {
            val fragment = BaikeCardFragment()
            val args = Bundle()
            args.putString("baike_data", data)
            fragment.arguments = args
            return fragment
        }
    }

    private val mContainerLinearLayout by lazy { requireView().findViewById<LinearLayout>(R.id.ll_baike_container) }
    private val mImgImageView by lazy { requireView().findViewById<ImageView>(R.id.iv_baike_img) }
    private val mDesTextView by lazy { requireView().findViewById<TextView>(R.id.tv_baike_des) }
    override val cardAnim
        get() = JaneCardHeaderView.JaneCardAnim.SEARCH
    /**
     * Never changes, so isMoveAnimEnabled always reports true for this card.
     */
    private val closable = true

    override fun initViews() {
        super.initViews()
        showTitleRes(R.string.baike_title)
        showSubtitleRes(R.string.baike_hint)
    }

    override fun isMoveAnimEnabled() = closable

    override fun onViewReady() {
        super.onViewReady()

        // arguments!! throws if the fragment was not built through newInstance.
        val searchJsonData = arguments!!.getString("baike_data")
        val result = Gson().fromJson<OtherBaikeJsonData>(searchJsonData, OtherBaikeJsonDataToken().type)
        if (result.mOtherBaikeData != null) {
            bindBaikeData(result.mOtherBaikeData!!)
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_baike
    }

    private fun bindBaikeData(data: OtherBaikeJsonData.OtherBaikeData) {
        val photoUrl = data.photo_url
        var desc = data.description
        // Only one leading newline is removed, so "\n\nabc" becomes "\nabc"; the check below
        // likewise drops a single trailing "\n", and cleanHtml's final trim removes whatever
        // whitespace is left at either end.
        if (!TextUtils.isEmpty(desc)) {
            if (desc?.startsWith("\n")!!) {
                desc = desc.substring(1)
            }
        }

        if (!TextUtils.isEmpty(desc)) {
            if (desc?.endsWith("\n")!!) {
                desc = desc.substring(0, desc.length - 1)
            }
        }

        // An empty or null URL hides the image with GONE, so it takes no space; otherwise the
        // image is shown and loaded, with R.mipmap.br_icon_def_circular given for both drawable
        // arguments.
        if (!TextUtils.isEmpty(photoUrl)) {
            mImgImageView.visibility = View.VISIBLE
            GlideImageLoader.loadBitmap(context, photoUrl, R.mipmap.br_icon_def_circular, R.mipmap.br_icon_def_circular, mImgImageView)
        } else {
            mImgImageView.visibility = View.GONE
        }

        // With an empty description, the TextView keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(desc)) {
            mDesTextView.text = cleanHtml(desc!!)
        }

        // Every row gets a top margin of x16, and only the last row also gets a bottom margin of
        // x50; with three names, rows 0 and 1 get only the top margin and row 2 gets both.
        data.field_name?.let {
            for (i in it.indices) {
                val itemLayout = LinearLayout(context)
                val itemLayoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                if (i == data.field_name!!.size - 1)
                    itemLayoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.x50)
                itemLayoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.x16)
                itemLayout.layoutParams = itemLayoutParams
                itemLayout.orientation = LinearLayout.HORIZONTAL

                val fieldNameView = TextView(context)
                fieldNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.x30))
                fieldNameView.setTextColor(ContextCompat.getColor(context!!, R.color.br_color_323232))
                fieldNameView.text = data.field_name!![i] + ":"
                itemLayout.addView(fieldNameView)

                // Names and values pair by index: a name with no value at its index shows only
                // "name:", and values beyond the last name are never shown, so names [a, b] with
                // values [1] give the rows "a: 1" and "b:".
                if (data.field_value != null && data.field_value!!.size > i) {
                    val tagLayoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                    tagLayoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.x20)

                    val fieldValueView = TextView(context)
                    fieldValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.x30))
                    fieldValueView.setTextColor(ContextCompat.getColor(context!!, R.color.br_color_323232))
                    fieldValueView.text = data.field_value!![i]
                    fieldValueView.layoutParams = tagLayoutParams
                    itemLayout.addView(fieldValueView)
                }
                // Rows are added after whatever the container already holds, in field_name order.
                mContainerLinearLayout.addView(itemLayout)
            }
        }
    }


    /**
     * Order matters: elements whose content must go (head, comments, style, script, xml) are
     * removed before the generic tag strip, which would otherwise leave their inner text. br and
     * </p> become line breaks before that strip. Entities are decoded last, so a decoded "<" is
     * never stripped as a tag, and &amp; follows &lt;, so "&amp;lt;" ends as "&lt;", not "<".
     */
    private fun cleanHtml(html: String): String {
        var html:String = html
        html = html.replace("(?i)<head>[\\s\\S]*?</head>".toRegex() , "")// 替换</head>标签 ignoreCase
        html = html.replace("<!--[\\s\\S]*?-->".toRegex() , "")// 替换<!---->html注释
        html = html.replace("<![\\s\\S]*?>".toRegex() , "")// 替换<![]>html注释
        html = html.replace("(?i)<style[^>]*>[\\s\\S]*?</style>".toRegex(), "")  // 替换</style>标签
        html = html.replace("(?i)<script[^>]*>[\\s\\S]*?</script>".toRegex(), "")  // 替换</script>标签
        html = html.replace("(?i)<w:[^>]+>[\\s\\S]*?</w:[^>]+>".toRegex(), "")  // 替换word的脚本
        html = html.replace("(?i)<xml>[\\s\\S]*?</xml>".toRegex(), "") // 替换word的xml标签
        html = html.replace("(?i)<html[^>]*>|<body[^>]*>|</html>|</body>".toRegex(), "") // 替换html标签
        html = html.replace("(?i)<br[^>]*>".toRegex(), "\n\r") // 替换<br>标签
        html = html.replace("(?i)<br[^>]*>".toRegex(), "\n\r") // 替换<br>标签
        // For "<p>x</p><p>y</p>", each closing p becomes "\n\r" and the next step drops the
        // opening tags, which leaves "x\n\ry\n\r"; the final trim turns that into "x\n\ry".
        html = html.replace("(?i)</p>".toRegex(), "\n\r") // 替换</p>标签
        html = html.replace("<[^>]+>".toRegex(), "")  // 替换标签开始或者结束
        html = html.replace(" ".toRegex(), " ")
        // These three space entities are deleted outright rather than turned into spaces, so
        // "a&nbsp;b" becomes "ab"; ignoreCase also matches "&NBSP;".
        html = html.replace("&ensp;", "", true)
        html = html.replace("&emsp;", "", true)
        html = html.replace("&nbsp;", "", true)
        html = html.replace("&lt;", "<", true)
        html = html.replace("&gt;", ">", true)
        html = html.replace("&amp;", "&", true)
        html = html.replace("&quot;", "\"", true)
        html = html.replace("&copy;", "©", true)
        html = html.replace("&apos;", "'", true)
        html = html.replace("&reg;", "®", true)
        // The trim drops every character at or below the space code point at both ends, which
        // includes a trailing "\n\r" left by a closing p or a br.
        return html.trim { it <= ' ' }
    }
}
