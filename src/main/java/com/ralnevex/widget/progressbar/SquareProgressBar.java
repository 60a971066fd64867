/*
 * Builds the border path on every draw from the current size, stroke width and corner setting. It
 * then measures the path and strokes only the leading part whose length matches the progress.
 * Setters store their value and invalidate, so changes show at the next draw.
 */
package com.ralnevex.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A progress bar drawn as the border of the view: the stroke runs clockwise from the top centre
 * round the (optionally rounded) rectangle, as far as the progress (0 to 100) reaches.
 */
public class SquareProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path border = new Path();
    private final Path segment = new Path();
    private final PathMeasure measure = new PathMeasure();
    private final RectF rect = new RectF();
    private double progress;
    private boolean roundedCorners;
    private float cornerRadius;

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // The default stroke is 10 dp, converted to pixels for the current display.
        setWidth(10);
    }

    /**
     * Colour as a string Color.parseColor understands, e.g. "#4000b0f6".
     */
    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Stroke width in dp.
     */
    public void setWidth(int width) {
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    /**
     * Rounds the corners with the given radius (pixels) when roundedCorners is true.
     */
    public void setRoundedCorners(boolean roundedCorners, float radius) {
        this.roundedCorners = roundedCorners;
        this.cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half the stroke keeps the whole stroke
        // inside the view.
        float inset = paint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float radius = roundedCorners ? cornerRadius : 0;
        border.reset();
        // Starting at the top centre and going clockwise makes progress grow from there. With a
        // radius of 0, each quadTo collapses to a point and the corners are square.
        border.moveTo(rect.centerX(), rect.top);
        border.lineTo(rect.right - radius, rect.top);
        border.quadTo(rect.right, rect.top, rect.right, rect.top + radius);
        border.lineTo(rect.right, rect.bottom - radius);
        border.quadTo(rect.right, rect.bottom, rect.right - radius, rect.bottom);
        border.lineTo(rect.left + radius, rect.bottom);
        border.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - radius);
        border.lineTo(rect.left, rect.top + radius);
        border.quadTo(rect.left, rect.top, rect.left + radius, rect.top);
        border.close();

        measure.setPath(border, false);
        segment.reset();
        // Progress is clamped to 0..100 and scaled to the path length. For a square of side s with
        // square corners, 25 covers s of the 4s perimeter: half the top edge and half the right
        // edge, ending at the middle of the right side.
        float length = measure.getLength() * (float) Math.max(0, Math.min(100, progress)) / 100f;
        // Progress 0 yields an empty segment, so nothing is drawn.
        measure.getSegment(0, length, segment, true);
        canvas.drawPath(segment, paint);
    }
}
