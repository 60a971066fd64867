/*
 * Draws a scan frame: a square of fixed size centred in the view, a dark layer over everything
 * outside it, a faint grid inside it, a thin blue outline with thicker corner brackets, and a
 * scan-line bitmap that slides down the square. All geometry is worked out again in each onDraw
 * from the measured size. Paints, the path, the points and the rect are made once and reused every
 * frame. The animation drives itself: each onDraw moves scanHeight down by pix6 and then
 * invalidates the square, so drawing repeats for as long as the view is drawn. scanHeight is the
 * only state kept from one frame to the next.
 */
package com.ralnevex.main.function.aicards.healthcheck.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.withTranslation
import com.ralnevex.common.util.DensityUtil2
import com.ralnevex.main.R
import org.jetbrains.anko.dimen

/**
 * 卡片的扫描边框
 */

class HealthCheckCardScanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    /**
     * Side of the scan square in pixels; it also sets the bitmap's scaled width and how far the
     * scan line may travel.
     */
    private val mSquareSize = DensityUtil2.getDimension(context, R.dimen.x500)
    /**
     * Grid spacing; lines go at each multiple of it strictly inside the square.
     */
    private val smallSquareSize = DensityUtil2.getDimension(context, R.dimen.x26)
    private val blueLineWidth = DensityUtil2.getDimension(context, R.dimen.x2)
    private val blueCornerLineWidth = DensityUtil2.getDimension(context, R.dimen.x6)
    private val blueCornerLineLength = DensityUtil2.getDimension(context, R.dimen.x45)
    /**
     * Pixels the scan line moves per frame, read as an Int through anko's dimen.
     */
    private val pix6 = context.dimen(R.dimen.x6)

    private val centerPoint = PointF()
    private val halfSquareSize = mSquareSize / 2
    /**
     * onDraw sets these from centerPoint, itself set from the measured size, before using them,
     * so a later size change moves the square with the view.
     */
    private val leftTopPoint = PointF()
    private val rightTopPoint = PointF()
    private val leftBottomPoint = PointF()
    private val rightBottomPoint = PointF()
    private val centerRect = RectF()

    private val shadowPaint = Paint()
    private val shadingPaint = Paint()
    private val blueLinePaint = Paint()

    private val scanLinePaint = Paint()
    private val shadingPath = Path()

    private val scanLine = BitmapFactory.decodeResource(resources, R.mipmap.br_line_healthcheck_card_scan)
    private val scanLineMatrix = Matrix()
    private val designLineHeight = DensityUtil2.getDimension(context, R.dimen.x28)

    /**
     * Offset of the scan line from the square's top.
     */
    private var scanHeight = 0F

    init {
        shadowPaint.apply {
            color = Color.parseColor("#80000000")
            style = Paint.Style.FILL
        }
        shadingPaint.apply {
            color = Color.parseColor("#33ffffff")
            strokeWidth = DensityUtil2.getDimension(context, R.dimen.x1)
        }
        blueLinePaint.apply {
            color = Color.parseColor("#00b6ff")
            style = Paint.Style.STROKE
        }

        scanLineMatrix.apply {
            // Stretches the bitmap to mSquareSize wide and designLineHeight tall, whatever its
            // pixel size; for example, a 250x14 bitmap with a 500 square and a 28 line height
            // scales by 2 on both axes.
            setScale(mSquareSize / scanLine.width, designLineHeight / scanLine.height)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // If the view is smaller than mSquareSize, the centred square runs past the view's edges.
        centerPoint.x = measuredWidth / 2f
        centerPoint.y = measuredHeight / 2f
        leftTopPoint.set(centerPoint.x - halfSquareSize, centerPoint.y - halfSquareSize)
        rightTopPoint.set(centerPoint.x + halfSquareSize, centerPoint.y - halfSquareSize)
        leftBottomPoint.set(centerPoint.x - halfSquareSize, centerPoint.y + halfSquareSize)
        rightBottomPoint.set(centerPoint.x + halfSquareSize, centerPoint.y + halfSquareSize)
        centerRect.set(leftTopPoint.x, leftTopPoint.y, rightBottomPoint.x, rightBottomPoint.y)
        // 绘制四边阴影
        canvas.drawRect(0f, 0f, width.toFloat(), centerRect.top, shadowPaint)
        canvas.drawRect(0f, centerRect.top, centerRect.left, centerRect.bottom, shadowPaint)
        canvas.drawRect(centerRect.right, centerRect.top, width.toFloat(), centerRect.bottom, shadowPaint)
        canvas.drawRect(0f, centerRect.bottom, width.toFloat(), height.toFloat()+1, shadowPaint)

        // 绘制网格
        var x = smallSquareSize
        // With a 500 square and a spacing of 26, x runs 26, 52, … 494, which gives 19 lines each
        // way; the strict < keeps grid lines off the outline.
        while (x < mSquareSize) {
            canvas.drawLine(centerRect.left, centerRect.top + x, centerRect.right, centerRect.top + x, shadingPaint)
            canvas.drawLine(centerRect.left + x, centerRect.top, centerRect.left + x, centerRect.bottom, shadingPaint)
            x += smallSquareSize
        }

        // 绘制蓝色边框
        shadingPath.reset()
        // Goes down the left edge, across the bottom, up the right and back along the top.
        shadingPath.moveTo(leftTopPoint.x, leftTopPoint.y)
        shadingPath.lineTo(leftBottomPoint.x, leftBottomPoint.y)
        shadingPath.lineTo(rightBottomPoint.x, rightBottomPoint.y)
        shadingPath.lineTo(rightTopPoint.x, rightTopPoint.y)
        shadingPath.lineTo(leftTopPoint.x, leftTopPoint.y)

        // One paint serves both strokes, so its width is set before each drawPath.
        blueLinePaint.strokeWidth = blueLineWidth
        canvas.drawPath(shadingPath, blueLinePaint)

        shadingPath.reset()
        // Each corner is its own subpath: moveTo one end, lineTo the corner, then rLineTo along
        // the other edge, which makes an L with arms blueCornerLineLength long.
        shadingPath.moveTo(leftTopPoint.x, leftTopPoint.y + blueCornerLineLength)
        shadingPath.lineTo(leftTopPoint.x, leftTopPoint.y)
        shadingPath.rLineTo(blueCornerLineLength, 0f)

        shadingPath.moveTo(rightTopPoint.x - blueCornerLineLength, rightTopPoint.y)
        shadingPath.lineTo(rightTopPoint.x, rightTopPoint.y)
        shadingPath.rLineTo(0f, blueCornerLineLength)

        shadingPath.moveTo(leftBottomPoint.x + blueCornerLineLength, leftBottomPoint.y)
        shadingPath.lineTo(leftBottomPoint.x, leftBottomPoint.y)
        shadingPath.rLineTo(0f, -blueCornerLineLength)

        shadingPath.moveTo(rightBottomPoint.x - blueCornerLineLength, rightBottomPoint.y)
        shadingPath.lineTo(rightBottomPoint.x, rightBottomPoint.y)
        shadingPath.rLineTo(0f, -blueCornerLineLength)

        blueLinePaint.strokeWidth = blueCornerLineWidth
        canvas.drawPath(shadingPath, blueLinePaint)

        scanHeight += pix6
        // With a 500 square, a 28 line and a step of 6, the offset runs 6 … 468, then 474 > 472
        // resets it to 0, so the line's bottom stays inside the square. Speed is counted per drawn
        // frame, not per unit of time.
        if (scanHeight > mSquareSize - designLineHeight) {
            scanHeight = 0f
        }

        // withTranslation saves the canvas, moves the origin to the square's left edge at the
        // current offset and restores it afterwards, so the matrix only has to scale.
        canvas.withTranslation(centerRect.left, centerRect.top + scanHeight) {
            drawBitmap(scanLine, scanLineMatrix, scanLinePaint)
        }

        // Invalidates only the square's bounds, which schedules the next onDraw and keeps the
        // animation running.
        postInvalidate(centerRect.left.toInt(), centerRect.top.toInt(), centerRect.right.toInt(), centerRect.bottom.toInt())
    }
}
