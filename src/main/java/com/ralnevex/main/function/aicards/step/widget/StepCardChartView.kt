/*
 * Draws a weekly step chart. The chart has a y axis with three tick rows plus zero, grey grid
 * lines, a dashed vertical line per date column, date labels, and a dot and polyline for each data
 * entry. setMData swaps the entries, recomputes the ticks through StepCounterHelper and triggers
 * onDraw, which lays everything out from the view size, text size and margin. updateTodayStep
 * edits the seventh entry and reruns setMData.
 */
package com.ralnevex.main.function.aicards.step.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.StepCounterHelper
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntity

class StepCardChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mAxisPaint = Paint()
    private val mPathPaint = Paint()
    private val mTextPaint = Paint()
    private val mPointPaint = Paint()
    private val mGrayLinePaint = Paint()
    private val mGrayDashLinePaint = Paint()

    /**
     * Entries are drawn by index; updateTodayStep treats index 6 as today.
     */
    private var mData: List<StepCountWeeklyEntity> = arrayListOf()
    private val mPointWidth = resources.getDimension(R.dimen.x6)
    private val mDashWidth = resources.getDimension(R.dimen.x8)
    private val mTextSize = resources.getDimension(R.dimen.x22)
    private val mTextMargin = resources.getDimension(R.dimen.x12)
    private val mRect = Rect()
    private val mPath = Path()
    private val mDataPath = Path()
    /**
     * Three tick values, lowest first; onDraw uses index 2 as the top tick.
     */
    private var arrayYAxis = intArrayOf(500, 1000, 1500)

    init {
        initPaints()
    }

    private fun initPaints() {
        bringToFront()

        // x,y轴画笔
        mAxisPaint.run {
            isAntiAlias = true
            val axisColor = ContextCompat.getColor(context, R.color.step_chart_view_axis)
            val lineColor = ContextCompat.getColor(context, R.color.step_chart_view_path)
            val grayAxisColor = Color.parseColor("#e5e5e5")
            val grayTextColor = Color.parseColor("#969696")
            color = axisColor
            strokeWidth = resources.getDimension(R.dimen.x1)
            mGrayLinePaint.run {
                isAntiAlias = true
                color = grayAxisColor
                strokeWidth = resources.getDimension(R.dimen.x1)
            }
            mGrayDashLinePaint.run {
                isAntiAlias = true
                style = Paint.Style.STROKE
                // Dash and gap have the same length.
                pathEffect = DashPathEffect(floatArrayOf(mDashWidth, mDashWidth), 0f)
                color = grayAxisColor
                strokeWidth = resources.getDimension(R.dimen.x1)
            }
            // 折线画笔
            mPathPaint.run {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = resources.getDimension(R.dimen.x4)
                color = lineColor
            }
            // 点画笔
            mPointPaint.run {
                isAntiAlias = true
                style = Paint.Style.FILL
                color = lineColor
            }

            // 文本画笔
            mTextPaint.run {
                // 抗锯齿
                flags = Paint.ANTI_ALIAS_FLAG
                // 字体颜色
                color = grayTextColor
                // 文本大小
                textSize = mTextSize
                // 居中,文本绘制居中
                textAlign = Paint.Align.CENTER
                isAntiAlias = true
            }
        }
    }

    fun setMData(data: List<StepCountWeeklyEntity>) {
        mData = data
        // Ticks are recomputed from the new data before the redraw.
        arrayYAxis = StepCounterHelper.getYAxisByStage(mData)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()

        // y轴最大刻度文字宽度
        val maxText = (arrayYAxis[2]).toString()
        val textWidth = mTextPaint.measureText(maxText)
        // Labels are centred in a column as wide as the top tick's text, and the plot starts one
        // margin to its right.
        val originX = textWidth + mTextMargin
        val viewWidth = width - originX
        val viewHeight = height - mTextSize - mTextMargin
        // Rows sit at 0.5, 1.5, 2.5 and 3.5 row spaces, so the last lands on the x axis: a 400px
        // view with text 22 and margin 12 gives viewHeight 366 and ySpace 104.6, with rows at
        // 52.3, 156.9, 261.4 and 366.
        val ySpace = viewHeight / 3.5f
        val middleSpace = ySpace * 0.5f
        val text = "0"
        mTextPaint.getTextBounds(text, 0, text.length, mRect)
        // Half the height of "0" is added to each label's y so the text sits centred on its row.
        val verticalOffset = mRect.height()

        // With three ticks, i runs 0 to 3: rows 0 to 2 show the ticks from the top down, and row 3
        // shows 0 on the x axis without a grid line.
        for (i in 0..arrayYAxis.size) {
            val yValue = if (i != 3) {
                arrayYAxis[(arrayYAxis.size - 1) - i]
            } else {
                0
            }
            val yText = "$yValue"
            val yPosition = middleSpace + i * ySpace
            canvas.drawText(
                yText,
                textWidth / 2,
                yPosition + verticalOffset / 2f,
                mTextPaint
            )
            if (i != 3) {
                canvas.drawLine(
                    originX,
                    yPosition,
                    width,
                    yPosition,
                    mGrayLinePaint
                )
            }
        }

        //坐标系
        canvas.drawLine(originX, 0f, originX, viewHeight, mAxisPaint)
        canvas.drawLine(originX, viewHeight, width, viewHeight, mAxisPaint)

        // Dates come from the data when its first entry has one, else from the helper's local last
        // seven dates.
        val arrayTitle = if (mData.isNotEmpty() && !TextUtils.isEmpty(mData[0].getDate())) {
            StepCounterHelper.getLast7DatesByNet(mData)
        } else {
            StepCounterHelper.getLast7Dates()
        }
        // Each title gets an equal column; with seven titles and viewWidth 700, columns are 100
        // wide and the first centre is originX + 50.
        val xSpace = viewWidth / arrayTitle.size
        val xMiddle = originX + xSpace / 2
        mDataPath.reset()
        for (i in arrayTitle.indices) {
            val px = xMiddle + i * xSpace
            // Titles are read from the end of the list, so the first column shows the last title.
            val textXValue = arrayTitle[(arrayTitle.size - 1) - i]
            canvas.drawText(
                textXValue,
                px,
                viewHeight + mTextMargin + verticalOffset,
                mTextPaint
            )
            mPath.reset()
            mPath.moveTo(px, viewHeight)
            mPath.lineTo(px, 0f)
            canvas.drawPath(mPath, mGrayDashLinePaint)
            if (i >= mData.size) continue
            // Full height stands for 7/6 of the top tick, which puts the top tick on its grid
            // line: with 1500, 1500 steps map to viewHeight/7, the first row, and 1000 maps to
            // 3/7. Titles without an mData entry get no point.
            val p = (viewHeight - mData[i].getStep() / ((arrayYAxis[2]) * 7.0f / 6.0f) * viewHeight)
            canvas.drawCircle(px, p, mPointWidth, mPointPaint)
            // The first point starts the polyline, and each later one extends it.
            if (i == 0) {
                mDataPath.moveTo(px, p)
            } else {
                mDataPath.lineTo(px, p)
            }
        }
        //绘制折线
        canvas.drawPath(mDataPath, mPathPaint)
    }

    fun updateTodayStep(curStepCount: Int) {
        // Acts only when at least seven entries exist; going through setMData lets the ticks
        // rescale for the new count.
        if (mData.isNotEmpty() && mData.size > 6) {
            mData[6].setStep(curStepCount)
            setMData(mData)
        }
    }
}
