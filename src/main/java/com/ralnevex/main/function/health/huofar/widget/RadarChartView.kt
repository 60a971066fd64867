/*
 * Draws a radar chart: concentric polygon rings filled with graded colors, spokes from the center
 * to each corner, a polygon through every entry's level with a dot on each point, and a text label
 * outside each corner. setRadarEntries stores the data and the corner count, then reruns
 * onSizeChanged, which computes the center, radius, ring points per spoke, level points and label
 * anchors into cached lists. onDraw only reads those lists, and draws nothing until onSizeChanged
 * has run with a non-empty entry list. getPointX and getPointY turn an angle and a fraction of the
 * radius into screen coordinates, with 0 degrees pointing straight up and angles growing
 * clockwise.
 */
package com.ralnevex.main.function.health.huofar.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.ralnevex.common.util.DensityUtil2
import com.ralnevex.main.R
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.properties.Delegates

/**
 * 雷达图
 */
class RadarChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 圆的中心点
     */
    private var mCenterX: Float = 0.toFloat()
    private var mCenterY: Float = 0.toFloat()

    /**
     * 平均角度
     */
    private var mAverageAngle: Double = 0.toDouble()

    /**
     * 边角数量
     */
    private var mPieceNumber = DEFAULT_PIECE_NUMBER
    /**
     * 半径
     */
    private var mRadius = DEFAULT_RADIUS

    /**
     * 内曲线线宽
     */
    private var mLineWidth = DEFAULT_LINE_WIDTH
    /**
     * 外曲线线宽
     */
    private var mOutLineWidth = DEFAULT_LINE_WIDTH

    /**
     * 线的颜色
     */
    private var mLineColor = DEFAULT_LINE_COLOR

    /**
     * 总级数
     */
    private var mLineSegments = DEFAULT_LINE_SEGMENTS

    /**
     * 文字的颜色
     */
    private var mTextColor = DEFAULT_TEXT_COLOR

    /**
     * 文字大小
     */
    private var mTextSize = DEFAULT_TEXT_SIZE

    /**
     * 覆盖色
     */
    private var mCoverColor = DEFAULT_COVER_COLOR

    /**
     * 覆盖线颜色
     */
    private var mCoverLineColor = DEFAULT_COVER_COLOR

    /**
     * Each paint is configured once in init(); mRadarPaint's stroke width is later switched back
     * and forth inside onDraw.
     */
    private val mRadarPaint = Paint()
    private val mOutRadarPaint = Paint()
    private val mTextPaint = TextPaint()
    private val mImportantTextPaint = TextPaint()
    private val mCoverPaint = Paint()
    private val mCoverLinePaint = Paint()
    /**
     * One path object is reused for every ring and for the level polygon, so it is reset before
     * each shape.
     */
    private val mCoverPath = Path()
    private val mShadowPaint = Paint()
    private val mDotPaint = Paint()
    private val mDotShadowPaint = Paint()

    /**
     * One RadarPoints per corner, in entry order; rebuilt on every onSizeChanged.
     */
    private var mRadarPointsList: MutableList<RadarPoints> = mutableListOf()
    private var mRadarEntryList: MutableList<RadarEntry> = mutableListOf()
    /**
     * Holds points only for entries whose level is non-zero, so its size can be smaller than
     * mPieceNumber.
     */
    private var mCoverPoints: MutableList<PointF> = mutableListOf()
    /**
     * Top-left anchors for each label's StaticLayout, one per entry and in entry order.
     */
    private var mTextPoints: MutableList<PointF> = mutableListOf()

    private val mCenterPointWidth: Float

    /**
     * Radius of the outer halo circle behind each level dot; mDotWidth, two thirds of it, is the
     * radius of the dot drawn on top.
     */
    private val mDotShadowWidth: Float

    private val mDotWidth: Float

    /**
     * Fill colors for the rings, picked by ring index modulo the array size in onDraw.
     */
    private val mShadowColors = arrayOf(
        Color.parseColor("#BBECFF"), Color.parseColor("#C7EFFF"), Color.parseColor("#D8F4FF"),
        Color.parseColor("#EBF9FF")
    )
    /**
     * Scratch reference to a point already stored in the lists, not a copy; reading it before the
     * first assignment throws, so every use assigns it first.
     */
    private var mPointFTemp: PointF by Delegates.notNull()

    /**
     * Dimensions are read first, then the styled attributes with their defaults, and init() runs
     * last because it copies these fields into the paints.
     */
    init {
        mCenterPointWidth = DensityUtil2.dimenF(context, R.dimen.x6).toFloat()
        mDotShadowWidth = DensityUtil2.dimenF(context, R.dimen.x22).toFloat() / 2
        mDotWidth = mDotShadowWidth * 2 / 3

        val ta = context.obtainStyledAttributes(attrs, R.styleable.RadarChartView)
        // getDimension returns pixels as a float, which is truncated to an Int here.
        mLineWidth = ta.getDimension(
            R.styleable.RadarChartView_radarLineWidth,
            DEFAULT_LINE_WIDTH.toFloat()
        ).toInt()
        mOutLineWidth = ta.getDimension(
            R.styleable.RadarChartView_radarOutLineWidth,
            DEFAULT_LINE_WIDTH.toFloat()
        ).toInt()
        mLineColor = ta.getColor(R.styleable.RadarChartView_radarLineColor, DEFAULT_LINE_COLOR)
        // Number of points along each spoke, counting the center as the first; the default of 5
        // gives the center plus four rings.
        mLineSegments =
            ta.getInteger(R.styleable.RadarChartView_radarLineSegments, DEFAULT_LINE_SEGMENTS)
        mTextColor = ta.getColor(R.styleable.RadarChartView_radarTextColor, DEFAULT_TEXT_COLOR)
        mCoverColor = ta.getColor(R.styleable.RadarChartView_radarCoverColor, DEFAULT_COVER_COLOR)
        mCoverLineColor =
            ta.getColor(R.styleable.RadarChartView_radarCoverLineColor, DEFAULT_COVER_COLOR)
        // The TypedArray is recycled before init(), since every value needed from it is already
        // copied into fields.
        ta.recycle()
        init()
    }

    /**
     * Copies the color and width fields into the paints, so it must run after the attributes are
     * read.
     */
    private fun init() {
        with(mRadarPaint) {
            color = mLineColor
            strokeWidth = mLineWidth.toFloat()
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
        with(mOutRadarPaint) {
            color = Color.parseColor("#87D3FF")
            strokeWidth = mLineWidth.toFloat()
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = mOutLineWidth.toFloat()
        }
        // The text size always comes from the dimension resource here, replacing the default
        // constant.
        mTextSize = DensityUtil2.dimenF(context, R.dimen.x24).toFloat()
        with(mTextPaint) {
            color = mTextColor
            textSize = mTextSize
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
        // Labels of entries marked important get a larger bold paint in the cover line color.
        mImportantTextPaint.apply {
            color = mCoverLineColor
            textSize = DensityUtil2.dimenF(context, R.dimen.x28).toFloat()
            isAntiAlias = true
            typeface = Typeface.create(typeface, Typeface.BOLD)
            style = Paint.Style.STROKE
        }
        with(mCoverPaint) {
            color = mCoverColor
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        with(mCoverLinePaint) {
            color = mCoverLineColor
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = mOutLineWidth.toFloat()
        }
        with(mDotPaint) {
            color = mCoverLineColor
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        // The dot halo shares the outer border's color, so both read as one color.
        with(mDotShadowPaint) {
            color = mOutRadarPaint.color
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        // No color is set here because onDraw picks one per ring before each fill.
        with(mShadowPaint) {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

    /**
     * Recomputes all geometry; runs on layout and again from setRadarEntries, because the point
     * lists depend on both the size and the entries.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        //中心点
        mCenterX = w / 2.toFloat()
        mCenterY = h / 2.toFloat()

        //平均角度
        mAverageAngle = 360.0 / mPieceNumber

        //算出文字的最大占用空间
        if (mRadarEntryList.isEmpty()) return
        // Finds the widest title using the plain text paint, so there is room for a label beside
        // the widest corner.
        var maxTextLength = 0
        mRadarEntryList.forEach {
            val r = Rect()
            mTextPaint.getTextBounds(it.title, 0, it.title.length, r)
            maxTextLength = r.width().coerceAtLeast(maxTextLength)
        }
        // The radius is half the width minus that text width, capped at half the height, then
        // divided by TEXT_PERCENT so labels at 1.1 times the radius still fit. Example: w=600,
        // h=500 and widest title 100 gives min(200, 250) = 200, and 200 / 1.1 ≈ 181.8, stored as
        // 181.
        val lineLength: Double = (w / 2 - maxTextLength).coerceAtMost(h / 2).toDouble() / TEXT_PERCENT
        mRadius = (lineLength).toInt()

        //获取每个边角各级的点
        mRadarPointsList.clear()
        for (i in 0 until mPieceNumber) {
            val points = arrayListOf<PointF>() //结果
            for (j in 0 until mLineSegments) {
                // Fraction of the radius for ring j: 0 at the center, 1.0 at the outer ring, and
                // (j+1)/(mLineSegments+0.1) between them. With 5 segments that gives 0, 0.392,
                // 0.588, 0.784, 1.0.
                val segment =
                    if (j == 0) {
                        0.0
                    } else if (j == mLineSegments - 1) {
                        1.0 //内部使用1.1的长度，为字留出空间
                    } else {
                        (j + 1) * 1.0 / ((mLineSegments - 1 + 1) + 0.1f)
                    } //线段占比

                val points1 = PointF(
                    getPointX(mAverageAngle * i, segment),
                    getPointY(mAverageAngle * i, segment)
                )
                points.add(points1)
            }
            // Each RadarPoints holds its corner index and mLineSegments points ordered from the
            // center outward.
            mRadarPointsList.add(RadarPoints(i, points))
        }
        //设置阴影部分点
        mCoverPoints.clear()
        // Assumes mRadarEntryList holds exactly mPieceNumber items, which setRadarEntries
        // guarantees by setting both together.
        for (i in 0 until mPieceNumber) {
            val level = mRadarEntryList[i].level
            // A level of 0 adds no point, so the polygon joins the neighbouring levels instead of
            // passing through the center.
            if (level != 0f) {
                mCoverPoints.add(PointF().apply {
                    // Level is read as a percentage of the radius: 50 puts the point halfway out,
                    // and anything above 100 lands outside the outer ring.
                    val percent = level / 100.0 //这里使用线段占比
                    set(
                        getPointX(mAverageAngle * i, percent),
                        getPointY(mAverageAngle * i, percent)
                    )
                })
            }
        }
        //设置文字显示点
        mTextPoints.clear()
        // Each label anchor sits at TEXT_PERCENT of the radius and is shifted by the text bounds
        // according to the corner's angle, so the text extends away from the chart. The anchor is
        // the layout's top-left corner.
        for (i in 0 until mPieceNumber) {
            val point = PointF()
            mRadarEntryList[i].let {
                val text = it.title
                val r = Rect()
                val textPaint = if (it.isImportant) {
                    mImportantTextPaint
                } else {
                    mTextPaint
                }
                // The bounds come from the same paint used to draw the label, so bold important
                // titles are measured at their real size.
                textPaint.getTextBounds(text, 0, text.length, r)

                mPointFTemp = mRadarPointsList[i].pointFs[mLineSegments - 1]
                val startX = mPointFTemp.x
                val startY = mPointFTemp.y
                //调整坐标点位,首先区分四象限
                val angle = mAverageAngle * i //当前角度
                //1.x轴上
                when {
                    // Angles are compared as truncated integers. With 7 entries the angles 0,
                    // 51.4, 102.9, 154.3, 205.7, 257.1 and 308.6 become 0, 51, 102, 154, 205, 257
                    // and 308: top, upper right, two on the lower right, two on the lower left,
                    // and upper left.
                    angle.toInt() == 0 -> { //最上方
                        // Top corner: the text is centered horizontally and raised by 1.2 text
                        // heights, clearing the vertex.
                        point.set(
                            getPointX(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            ) - r.width() / 2,
                            getPointY(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            ) - r.height() * 1.2f
                        )
                    }
                    angle.toInt() == 180 -> { //最下方
                        point.set(
                            getPointX(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            ) - r.width() / 2,
                            getPointY(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            ) + r.height()
                        )
                    }
                    // Right corner: the text starts at the anchor and is raised by one height.
                    angle.toInt() == 90 -> { //最右侧
                        point.set(
                            getPointX(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            ),
                            getPointY(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            ) - r.height()
                        )
                    }
                    // Exactly 270 matches here before the wider lower-left range below, so the
                    // left label is raised instead of hanging down.
                    angle.toInt() == 270 -> { //最左侧
                        point.set(
                            getPointX(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            ) - r.width(),
                            getPointY(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            ) - r.height()
                        )
                    }
                    // 3.第一象限
                    2 <= angle.toInt() && 88 >= angle.toInt() -> {
                        point.set(
                            getPointX(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            ), //文字靠左就减去一个字的宽度
                            getPointY(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            ) - r.height() //高往上移，不设置就是往下
                        )
                    }
                    //4.第四象限
                    91 <= angle.toInt() && 179 >= angle.toInt() -> {
                        // Lower right: the anchor is used as is, so the text hangs down and to the
                        // right.
                        point.set(
                            getPointX(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            ),
                            getPointY(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            )
                        )
                    }
                    //2.第三象限
                    181 <= angle.toInt() && 270 >= angle.toInt() -> {
                        // Lower left: shifted left by the full text width so the text ends at the
                        // anchor.
                        point.set(
                            getPointX(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            ) - r.width(),
                            getPointY(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            )
                        )
                    }
                    //3.第二象限
                    271 <= angle.toInt() && 359 >= angle.toInt() -> {
                        point.set(
                            getPointX(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            ) - r.width(),
                            getPointY(
                                mAverageAngle * i,
                                TEXT_PERCENT
                            ) - r.height()
                        )
                    }
                }
                mTextPoints.add(point)
            }
        }
    }


    /**
     * One data item: title is the label, level is a percentage of the radius, and isImportant
     * picks the larger bold label paint.
     */
    class RadarEntry(
        val title: String,
        val level: Float,
        val isImportant: Boolean = false
    )

    /**
     * 设置雷达图数据集
     * @param entries 需要是一个排好序的集合，起始值在正上方，按顺时针方向排列
     */
    fun setRadarEntries(entries: MutableList<RadarEntry>) {
        /**
         * Fewer than three entries cannot form a polygon, so the call throws and leaves the
         * current data untouched.
         */
        if (entries.size < 3) throw NullPointerException("数据必须大于等于3个")

        /**
         * The list is stored as given and read on every layout and draw.
         */
        mRadarEntryList = entries
        mPieceNumber = entries.size
        /**
         * Before layout the width and height are 0, so the framework's own onSizeChanged computes
         * the geometry later.
         */
        if (width > 0 && height > 0) onSizeChanged(width, height, width, height)
        postInvalidate()
    }

    /**
     * Layers go from back to front: ring fills, outer border, center point, spokes, level polygon
     * with its dots, then labels.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mRadarPointsList.isEmpty()) return

        //绘制渐变
        for (index in mLineSegments - 1 downTo 1) {
            // Rings are filled from the outermost inward so each smaller ring paints over the
            // larger one. With 5 segments, rings 4..1 use colors 3..0. Ring 0 is the center point
            // and is never filled.
            mCoverPath.reset()
            mPointFTemp = mRadarPointsList[0].pointFs[index]
            mCoverPath.moveTo(mPointFTemp.x, mPointFTemp.y)
            for (i in 1 until mPieceNumber) {
                mPointFTemp = mRadarPointsList[i].pointFs[index]
                mCoverPath.lineTo(mPointFTemp.x, mPointFTemp.y)
            }
            mCoverPath.close()
            mShadowPaint.color = mShadowColors[(index - 1) % mShadowColors.size]
            canvas.drawPath(mCoverPath, mShadowPaint)
            // Only the outermost ring gets the border stroke.
            if (index == mLineSegments - 1) {
                // 雷达外边框
                canvas.drawPath(mCoverPath, mOutRadarPaint)
            }
        }

        //绘制中心点
        mRadarPaint.strokeWidth = mCenterPointWidth.toFloat()
        // The shared radar paint is widened for the center point, then set back to the line width
        // before the spokes are drawn.
        canvas.drawPoint(mCenterX, mCenterY, mRadarPaint)

        //绘制雷达图，连接中心与各顶点
        //绘制线段
        mRadarPaint.strokeWidth = mLineWidth.toFloat()
        // Each spoke runs from the center to the outermost point of its corner.
        for (i in 0 until mPieceNumber) {
            mPointFTemp = mRadarPointsList[i].pointFs[mLineSegments - 1]
            canvas.drawLine(mCenterX, mCenterY, mPointFTemp.x, mPointFTemp.y, mRadarPaint)
        }

        //绘制阴影
        if (mCoverPoints.size > 0) {
            // The level polygon starts at the first stored level point and is closed back to it
            // after the loop.
            mCoverPath.reset()
            mCoverPath.moveTo(mCoverPoints[0].x, mCoverPoints[0].y) //消除不绘制的边
            mCoverPoints.forEachIndexed { index, pointF ->
                mPointFTemp = pointF
                if (index > 0) {
                    mCoverPath.lineTo(mPointFTemp.x, mPointFTemp.y) //封闭目标性图案
                }
                // The halo circle is drawn before the smaller dot so the dot stays on top.
                canvas.drawCircle(
                    mPointFTemp.x,
                    mPointFTemp.y,
                    mDotShadowWidth,
                    mDotShadowPaint
                )
                canvas.drawCircle(
                    mPointFTemp.x,
                    mPointFTemp.y,
                    mDotWidth.toFloat(),
                    mDotPaint
                )
            }
            mCoverPath.close()
            canvas.drawPath(mCoverPath, mCoverLinePaint)
        }
        //绘制文字
        for (i in 0 until mPieceNumber) {
            // save and restore undo each label's translate, so every label is placed relative to
            // the canvas origin.
            canvas.save()
            val text = mRadarEntryList[i].let {
                it.title to if (it.isImportant) {
                    mImportantTextPaint
                } else {
                    mTextPaint
                }
            }
            // A layout 300 pixels wide, so longer titles wrap onto more lines, growing downward
            // from the anchor.
            val mTextLayout = StaticLayout(
                text.first,
                text.second, 300,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true
            )
            canvas.translate(mTextPoints[i].x, mTextPoints[i].y)
            mTextLayout.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * 得到某一级的某个角度的值
     * @param angle 角度
     * @param percent 占半径的比例
     */
    private fun getPointX(angle: Double, percent: Double): Float {
        // Subtracting 90 degrees turns 0 into straight up; because screen y grows downward, larger
        // angles move clockwise. Example: angle 90 and percent 1 give cos 0 = 1, so x = mCenterX +
        // mRadius.
        return (mCenterX + (cos((angle - 90) / 360 * 2 * PI)) * mRadius * percent).toString()
            .toFloat()
    }

    /**
     * Example: angle 0 and percent 1.1 give sin(-90°) = -1, so y = mCenterY - 1.1 * mRadius, above
     * the center.
     */
    private fun getPointY(angle: Double, percent: Double): Float {
        return (mCenterY + (sin((angle - 90) / 360 * 2 * PI)) * mRadius * percent).toString()
            .toFloat()
    }


    /**
     * 存放每一级节点的横纵坐标数据的对象
     */
    class RadarPoints(var index: Int, var pointFs: List<PointF>)


    /**
     * TEXT_PERCENT is used both to shrink the radius and to place labels, so the two must stay
     * equal for labels to fit. DEFAULT_RADIUS only applies until onSizeChanged computes a radius
     * from real entries.
     */
    companion object {


        /**
         * 文字所在位置相对半径的比例
         */
        private const val TEXT_PERCENT = 1.1


        /**
         * 边角数量
         */
        private const val DEFAULT_PIECE_NUMBER = 7

        /**
         * 半径
         */
        private const val DEFAULT_RADIUS = 50

        /**
         * 线的宽度
         */
        private const val DEFAULT_LINE_WIDTH = 4

        /**
         * 线的颜色
         */
        private const val DEFAULT_LINE_COLOR = 0xFFD0D6DC.toInt()

        /**
         * 线的段落数
         */
        private const val DEFAULT_LINE_SEGMENTS = 5

        /**
         * 文字的颜色
         */
        private const val DEFAULT_TEXT_COLOR = 0xFF647D91.toInt()

        /**
         * 文字大小
         */
        private const val DEFAULT_TEXT_SIZE = 10f

        /**
         * 覆盖色
         */
        private const val DEFAULT_COVER_COLOR = 0x55ced6dc
    }
}
