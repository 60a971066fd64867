/*
 * Draws one dashed stroke along the top edge or the left edge of the view, whichever is longer.
 * The constructor reads color and pixel sizes from XML attributes. init then builds the shared
 * Paint, Path and DashPathEffect. onSizeChanged records the size, and each onDraw rebuilds the
 * path from it and applies the current effect. setLineAttribute can replace color, stroke width
 * and dash pattern at runtime and redraws.
 */
package com.ralnevex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralnevex.main.R;

/**
 * 虚线view
 */
public class DashedLine extends View {

    private Paint mPaint;
    private PathEffect effects;

    private Path mPath;
    private Context ct;
    private int defaultColor = Color.RED;
    private int colorWidth = 1;
    //虚线宽度
    private int dashWidth = 4;
    //虚线间隔
    private int dashGap = 2;

    private int width;
    private int height;

    public DashedLine(Context context) {
        this(context, null);
    }

    public DashedLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Attributes are read before init because init copies defaultColor, colorWidth, dashWidth and
     * dashGap into the paint and effect. Without a linecolor attribute the color falls back to
     * black, not the field's initial red.
     */
    public DashedLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.ct = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.br_lib_widget_DashedLine);
        defaultColor = a.getColor(R.styleable.br_lib_widget_DashedLine_linecolor,
                this.getResources().getColor(android.R.color.black));
        colorWidth = a.getDimensionPixelOffset(R.styleable.br_lib_widget_DashedLine_linewidth, 1);
        dashWidth = a.getDimensionPixelOffset(R.styleable.br_lib_widget_DashedLine_linewidth, 4);
        dashGap = a.getDimensionPixelOffset(R.styleable.br_lib_widget_DashedLine_linewidth, 2);
        a.recycle();
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(defaultColor);
        mPaint.setStrokeWidth(colorWidth);
        mPath = new Path();

        // The interval array alternates drawn length and gap in pixels: the defaults 4 and 2 give
        // 4 px on, 2 px off, and phase 0 starts on a dash.
        effects = new DashPathEffect(new float[] {dashWidth, dashGap}, 0);
    }

    /**
     * Zero or null means keep a default: color 0 keeps the current color, width 0 becomes 1 dp,
     * and null dashes become {4, 2}. Because 0 is the "keep" value, fully transparent black cannot
     * be set here. Width is in dp and converted with dip2px, while dash intervals are used as raw
     * pixels.
     */
    public void setLineAttribute(int color, float width, float[] dashs) {
        if (color == 0) {
            color = defaultColor;
        }
        if (width == 0) {
            width = 1;
        }
        if (dashs == null) {
            dashs = new float[] {4, 2};
        }
        effects = new DashPathEffect(dashs, 0);
        mPaint.setStrokeWidth(dip2px(ct, width));
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The same Path object is reused on every frame, so it must be cleared or each draw would
        // append another segment.
        mPath.reset();
        mPath.moveTo(0, 0);
        // A wider view gets a horizontal line at y = 0. A square or taller view gets a vertical
        // line at x = 0. Before onSizeChanged both sizes are 0 and the line has zero length.
        if (width > height) {
            mPath.lineTo(width, 0);
        } else {
            mPath.lineTo(0, height);
        }
        // Set on every draw so that a pattern replaced by setLineAttribute shows on the next
        // frame.
        mPaint.setPathEffect(effects);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating: 1 dp at density 2.75 gives 3.25, so 3 px.
     */
    private static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
