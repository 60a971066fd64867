/*
 * Renders a stock card from a JSON list of stock quotes that the factory places in the fragment
 * arguments. newInstance stores a subtitle and the raw JSON, and initViews later reads both, sets
 * the title and subtitle, parses the list with Gson and fills one of two layouts. A list of
 * exactly one entry fills the single-stock panel, and any other size fills the two-index panel
 * from the first two entries. For each quote the sign of change_amount picks the icon, colours and
 * "+" prefix, and formatTime turns epoch-millisecond strings into display text. Parse and
 * conversion errors are printed and swallowed, so a bad payload leaves the card partly filled
 * rather than crashing.
 */
package com.ralnevex.main.function.aicards.stock.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.voicelib.data.preformatdata.StockJsonData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date

/**
 * @describe: 股票
 */
@Suppress("SetTextI18n")
class StockCardFragment : CardFragment<HealthCheckPresenter>() {
    override fun isMoveAnimEnabled() = true

    override fun getContentLayout(): Int
        = R.layout.fragment_stock

    /**
     * Views from here to amount belong to the single-stock panel rl_stock, filled only when the
     * list holds exactly one quote.
     */
    private val stockLayout: RelativeLayout by kooterknife.a.a(this, R.id.rl_stock)
    private val stockTitle: TextView by kooterknife.a.a(this, R.id.tv_stock_title)
    private val curPrice: TextView by kooterknife.a.a(this, R.id.tv_cur_price)
    private val riseAndFallIcon: ImageView by kooterknife.a.a(this, R.id.iv_rise_and_fall)
    private val changeAmount: TextView by kooterknife.a.a(this, R.id.tv_change_amount)
    private val changeRate: TextView by kooterknife.a.a(this, R.id.tv_change_rate)
    private val stockTime: TextView by kooterknife.a.a(this, R.id.tv_stock_time)
    private val openPrice: TextView by kooterknife.a.a(this, R.id.tv_open_price)
    private val priceHigh: TextView by kooterknife.a.a(this, R.id.tv_price_high)
    private val volume: TextView by kooterknife.a.a(this, R.id.tv_volume)
    private val priceLow: TextView by kooterknife.a.a(this, R.id.tv_price_low)
    private val priceEnd: TextView by kooterknife.a.a(this, R.id.tv_price_end)
    private val amount: TextView by kooterknife.a.a(this, R.id.tv_amount)

    /**
     * Views from here down belong to the two-index panel rl_big_plate, filled for any list size
     * other than one, with the Shanghai entry first and the Shenzhen entry second.
     */
    private val bigPlateLayout: RelativeLayout by kooterknife.a.a(this, R.id.rl_big_plate)
    private val shanghaiStock: TextView by kooterknife.a.a(this, R.id.tv_shanghai_stock)
    private val shanghaiCode: TextView by kooterknife.a.a(this, R.id.tv_shanghai_stock_code)
    private val shanghaiCurPrice: TextView by kooterknife.a.a(this, R.id.tv_shanghai_cur_price)
    private val shanghaiChangeRate: TextView by kooterknife.a.a(this, R.id.tv_shanghai_change_rate)
    private val shanghaiChangeAmount: TextView by kooterknife.a.a(this, R.id.tv_shanghai_change_amount)
    private val shanghaiTime: TextView by kooterknife.a.a(this, R.id.tv_shanghai_time)
    private val shenzhenStock: TextView by kooterknife.a.a(this, R.id.tv_shenzhen_stock)
    private val shenzhenCode: TextView by kooterknife.a.a(this, R.id.tv_shenzhen_stock_code)
    private val shenzhenCurPrice: TextView by kooterknife.a.a(this, R.id.tv_shenzhen_cur_price)
    private val shenzhenChangeRate: TextView by kooterknife.a.a(this, R.id.tv_shenzhen_change_rate)
    private val shenzhenChangeAmount: TextView by kooterknife.a.a(this, R.id.tv_shenzhen_change_amount)
    private val shenzhenTime: TextView by kooterknife.a.a(this, R.id.tv_shenzhen_time)

    companion object Factory {
        /**
         * @param desc 副标题
         * @param data 股票列表的 JSON 字符串
         */
        fun newInstance(desc: String, data: String): StockCardFragment {
            // The keys "key_desc" and "key_obj" must match the getString calls in initViews, which
            // read them back without a fallback.
            val fragment = StockCardFragment()

            val bundle = bundleOf(
                "key_desc" to desc,
                "key_obj" to data
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Expects arguments set by newInstance, because both reads use !! and throw otherwise; a
     * missing JSON string still shows the title and subtitle but skips both panels.
     */
    override fun initViews() {
        super.initViews()

        val desc = arguments!!.getString("key_desc")
        val jsonString = arguments!!.getString("key_obj")

        showTitleRes(R.string.stock_name)
        showSubtitle(desc)

        if (jsonString != null) {
            try {
                val gson = Gson()
                // The result is cast straight to a list, so a JSON array of quote objects is
                // required; malformed JSON or a non-array value throws into the outer catch.
                val stocks = gson.fromJson<Any>(
                    jsonString,
                    object : TypeToken<List<StockJsonData.StockData>>() {}.type
                ) as List<StockJsonData.StockData>
                // Only a size of exactly one takes the single-stock path, so an empty list or one
                // of three or more entries falls through to the two-index branch.
                stocks?.let { ss ->
                    if (ss.size == 1) {
                        stockLayout.visibility = View.VISIBLE
                        val stockData = ss[0]
                        // The sign comes from change_amount alone: "1.25" counts as a rise, while
                        // "0", "-0.40" or a non-numeric value (which throws into the outer catch
                        // after the panel is shown) do not, so zero gets the fall styling with no
                        // prefix.
                        if (stockData.change_amount.toFloat() > 0) { // 涨
                            riseAndFallIcon.setBackgroundResource(R.mipmap.br_icon_zhang)
                            changeRate.setTextColor(resources.getColor(R.color.color_f72c1a))
                            changeAmount.setTextColor(resources.getColor(R.color.color_f72c1a))
                            curPrice.setTextColor(resources.getColor(R.color.color_f72c1a))

                            // Both texts take "+" only on a rise, even though the sign of
                            // change_rate is never checked; amount "1.25" and rate "0.8" show as
                            // "+1.25" and "+0.8".
                            changeAmount.text = "+" + stockData.change_amount
                            changeRate.text = "+" + stockData.change_rate
                        } else {
                            riseAndFallIcon.setBackgroundResource(R.mipmap.br_icon_die)
                            changeRate.setTextColor(resources.getColor(R.color.color_0db14b))
                            changeAmount.setTextColor(resources.getColor(R.color.color_0db14b))
                            curPrice.setTextColor(resources.getColor(R.color.color_0db14b))

                            changeAmount.text = stockData.change_amount
                            changeRate.text = stockData.change_rate
                        }

                        // The title joins the name and id with one space, for example a name "ABC"
                        // and id "600000" give "ABC 600000".
                        stockTitle.text = stockData.name + " " + stockData.id
                        curPrice.text = stockData.cur_price
                        openPrice.text = stockData.price_start
                        priceHigh.text = stockData.price_high
                        volume.text = stockData.volume
                        priceLow.text = stockData.price_low
                        priceEnd.text = stockData.price_end
                        amount.text = stockData.amount
                        // The time must be an epoch-millisecond string, since formatTime calls
                        // toLong on it and throws into the outer catch otherwise.
                        stockTime.text = formatTime(stockData.time)
                    } else {
                        // 大盘：依次为上证、深证
                        bigPlateLayout.visibility = View.VISIBLE
                        // Indexing the first two entries throws on an empty list, and that
                        // exception reaches the outer catch after this panel is already visible;
                        // with three or more entries every entry past the second is ignored.
                        val shanghaiStockData = ss[0]
                        val shenzhenStockData = ss[1]
                        // Both change amounts are parsed before any view is touched, so a
                        // non-numeric value in either entry skips all of this panel's text and
                        // colour updates.
                        try {
                            val shanghaiChange = shanghaiStockData.change_amount.toFloat()
                            val shenzhenChange = shenzhenStockData.change_amount.toFloat()

                            // Same rule as the single-stock path: only a strictly positive change
                            // takes the f72c1a colour and the "+" prefix, and zero or a negative
                            // value takes 0db14b with the raw text.
                            if (shanghaiChange > 0) {
                                shanghaiCurPrice.setTextColor(resources.getColor(R.color.color_f72c1a))
                                shanghaiChangeRate.setTextColor(resources.getColor(R.color.color_f72c1a))
                                shanghaiChangeAmount.setTextColor(resources.getColor(R.color.color_f72c1a))

                                shanghaiChangeRate.text = "+" + shanghaiStockData.change_rate
                                shanghaiChangeAmount.text = "+" + shanghaiStockData.change_amount
                            } else {
                                shanghaiCurPrice.setTextColor(resources.getColor(R.color.color_0db14b))
                                shanghaiChangeRate.setTextColor(resources.getColor(R.color.color_0db14b))
                                shanghaiChangeAmount.setTextColor(resources.getColor(R.color.color_0db14b))

                                shanghaiChangeRate.text = shanghaiStockData.change_rate
                                shanghaiChangeAmount.text = shanghaiStockData.change_amount
                            }

                            if (shenzhenChange > 0) {
                                shenzhenCurPrice.setTextColor(resources.getColor(R.color.color_f72c1a))
                                shenzhenChangeRate.setTextColor(resources.getColor(R.color.color_f72c1a))
                                shenzhenChangeAmount.setTextColor(resources.getColor(R.color.color_f72c1a))

                                shenzhenChangeRate.text = "+" + shenzhenStockData.change_rate
                                shenzhenChangeAmount.text = "+" + shenzhenStockData.change_amount
                            } else {
                                shenzhenCurPrice.setTextColor(resources.getColor(R.color.color_0db14b))
                                shenzhenChangeRate.setTextColor(resources.getColor(R.color.color_0db14b))
                                shenzhenChangeAmount.setTextColor(resources.getColor(R.color.color_0db14b))

                                shenzhenChangeRate.text = shenzhenStockData.change_rate
                                shenzhenChangeAmount.text = shenzhenStockData.change_amount
                            }

                            // Names, codes, prices and times are written only after both colour
                            // branches succeed, and a bad time string here stops the Shenzhen
                            // fields from being filled.
                            shanghaiStock.text = shanghaiStockData.name
                            shanghaiCode.text = shanghaiStockData.id
                            shanghaiCurPrice.text = shanghaiStockData.cur_price
                            shanghaiTime.text = formatTime(shanghaiStockData.time)

                            shenzhenStock.text = shenzhenStockData.name
                            shenzhenCode.text = shenzhenStockData.id
                            shenzhenCurPrice.text = shenzhenStockData.cur_price
                            shenzhenTime.text = formatTime(shenzhenStockData.time)
                        } catch (e: Exception) {
                            // Catches failures inside the two-index panel only, leaving any fields
                            // already set in place.
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches parse failures and any single-stock error, so the card stays on screen
                // with whatever was set before the exception.
                e.printStackTrace()
            }
        }
    }

    /**
     * Interprets the string as milliseconds since the epoch and formats it in the default time
     * zone and locale; "60000" gives one minute past the epoch, shown as year-month-day
     * hour:minute.
     */
    private fun formatTime(time: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return sdf.format(Date(time.toLong()))
    }
}
