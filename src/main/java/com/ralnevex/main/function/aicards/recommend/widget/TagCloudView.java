/*
 * setAdapter posts a single build, and initFromAdapter then replaces the children and fills points
 * and colors, one entry per child at the same index. onLayout stacks every child at the centre.
 * placeChildren then moves each child to its rotated sphere position by translation and scale, and
 * re-sorts the drawing order. While the view is attached, run rotates the sphere by angleX and
 * angleY every frame and reposts itself. Drags rotate the sphere directly and set those angles to
 * the drag's direction.
 */
package com.ralnevex.main.function.aicards.recommend.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 3D tag cloud: the adapter's tag views sit on a sphere that turns slowly by itself and follows
 * drags. Nearer tags are drawn larger, more opaque and on top. Tag views are built one frame after
 * setAdapter, so listeners set on the adapter right after it still reach every view.
 */
public class TagCloudView extends ViewGroup implements Runnable {

    /**
     * Delay between auto-rotation steps, about 62 steps a second.
     */
    private static final long FRAME_MS = 16;
    /**
     * Degrees turned per frame when idle: 0.3 at about 62 frames a second is roughly 19 degrees a
     * second.
     */
    private static final float AUTO_ANGLE = 0.3f;
    /**
     * A 100 px drag turns the sphere 30 degrees.
     */
    private static final float DRAG_ANGLE_PER_PX = 0.3f;
    /**
     * Radius is 90% of half the smaller side, so a 400 x 300 view gives 135 px.
     */
    private static final float RADIUS_PERCENT = 0.9f;
    private static final int LIGHT_COLOR = Color.rgb(226, 185, 48);
    private static final int DARK_COLOR = Color.rgb(77, 77, 77);

    private TagsAdapter adapter;
    /** Unit-sphere position (x, y, z) of each child; z grows towards the viewer. */
    private final List<float[]> points = new ArrayList<>();
    /**
     * Theme colour per child, at the same index as points.
     */
    private final List<Integer> colors = new ArrayList<>();
    private final int touchSlop;
    /**
     * Per-frame auto rotation in degrees. The two angles start equal, so the sphere first turns
     * diagonally; each drag replaces them.
     */
    private float angleX = AUTO_ANGLE;
    private float angleY = AUTO_ANGLE;
    /**
     * downX and downY measure the slop from the press, while lastX and lastY give the per-move
     * deltas.
     */
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    /**
     * Held as one instance because removeCallbacks matches by identity, and a fresh method
     * reference would not cancel an earlier post.
     */
    private final Runnable buildTags = this::initFromAdapter;
    /**
     * Empty until the first sort; getChildDrawingOrder uses natural order while its length differs
     * from the child count.
     */
    private int[] drawOrder = new int[0];

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Without this, getChildDrawingOrder is never consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    public TagsAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TagsAdapter adapter) {
        this.adapter = adapter;
        // Several setAdapter calls before the next frame build only once, from the latest adapter.
        removeCallbacks(buildTags);
        post(buildTags);
    }

    private void initFromAdapter() {
        removeAllViews();
        points.clear();
        colors.clear();
        if (adapter == null) {
            return;
        }
        // With a count of 0 no tags are added, and the spiral's division by count is never
        // reached.
        int count = adapter.getCount();
        int maxPopularity = 0;
        for (int i = 0; i < count; i++) {
            maxPopularity = Math.max(maxPopularity, adapter.getPopularity(i));
        }
        for (int i = 0; i < count; i++) {
            // Spreads the tags evenly over the sphere along a spiral from pole to pole.
            double phi = Math.acos(-1.0 + (2.0 * i + 1) / count);
            double theta = Math.sqrt(count * Math.PI) * phi;
            points.add(new float[]{(float) (Math.cos(theta) * Math.sin(phi)),
                    (float) (Math.sin(theta) * Math.sin(phi)), (float) Math.cos(phi)});
            // Popularity 5 against a maximum of 10 gives 0.5, halfway between the colours. A
            // maximum of 0 avoids dividing by zero.
            float share = maxPopularity == 0 ? 0 : (float) adapter.getPopularity(i) / maxPopularity;
            colors.add(mix(LIGHT_COLOR, DARK_COLOR, share));
            // Children are added in index order so child i matches points and colors at i.
            addView(adapter.getView(getContext(), i, this));
        }
        // Triggers onLayout, which centres the new children and places them.
        requestLayout();
    }

    /**
     * Interpolates each channel and truncates the result. Red at share 0.5 is 226 + (77 − 226) ×
     * 0.5 = 151.5, which becomes 151.
     */
    private static int mix(int from, int to, float share) {
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * share),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * share),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * share));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact height the view is square.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Every child is laid out at the centre; its sphere position is applied only as a
            // translation.
            child.layout(centerX - w / 2, centerY - h / 2, centerX - w / 2 + w, centerY - h / 2 + h);
        }
        placeChildren();
    }

    /**
     * Turns each point about the X axis, then about the Y axis, in place. The new coordinates are
     * written only after all three are computed from the old ones.
     */
    private void rotate(float degreesX, float degreesY) {
        double ax = Math.toRadians(degreesX);
        double ay = Math.toRadians(degreesY);
        float sinX = (float) Math.sin(ax), cosX = (float) Math.cos(ax);
        float sinY = (float) Math.sin(ay), cosY = (float) Math.cos(ay);
        for (float[] p : points) {
            float y1 = p[1] * cosX - p[2] * sinX;
            float z1 = p[1] * sinX + p[2] * cosX;
            float x2 = p[0] * cosY + z1 * sinY;
            float z2 = -p[0] * sinY + z1 * cosY;
            p[0] = x2;
            p[1] = y1;
            p[2] = z2;
        }
        placeChildren();
    }

    private void placeChildren() {
        // Before the first layout the size is 0, so every tag sits at the centre.
        float radius = Math.min(getWidth(), getHeight()) / 2f * RADIUS_PERCENT;
        int count = Math.min(getChildCount(), points.size());
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            float[] p = points.get(i);
            // Depth 1 (front) gives full size and opacity, -1 (back) a third of the size.
            float scale = (p[2] + 2f) / 3f;
            // Depth 1 gives alpha 1, depth 0 gives 0.6 and depth −1 gives 0.2.
            float alpha = (p[2] + 1.5f) / 2.5f;
            child.setTranslationX(p[0] * radius);
            child.setTranslationY(p[1] * radius);
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (adapter != null) {
                // Runs for every tag on every frame while the sphere turns.
                adapter.onThemeColorChanged(child, colors.get(i), alpha);
            }
        }
        sortDrawOrder();
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return drawOrder.length == childCount ? drawOrder[i] : i;
    }

    /**
     * Sorts the children from farthest to nearest, so nearer tags are drawn on top.
     */
    private void sortDrawOrder() {
        int count = getChildCount();
        if (drawOrder.length != count) {
            drawOrder = new int[count];
        }
        for (int k = 0; k < count; k++) {
            drawOrder[k] = k;
        }
        // Insertion sort by ascending depth, farthest first. Small per-frame rotations leave the
        // order nearly sorted, which keeps this close to linear.
        for (int a = 1; a < count; a++) {
            int key = drawOrder[a];
            int b = a - 1;
            while (b >= 0 && depth(drawOrder[b]) > depth(key)) {
                drawOrder[b + 1] = drawOrder[b];
                b--;
            }
            drawOrder[b + 1] = key;
        }
    }

    private float depth(int index) {
        return index < points.size() ? points.get(index)[2] : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken from the children only after moving past the slop, so taps
                // still reach the tag views.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Claiming the down lets later moves arrive here when no child handles the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                // The sphere keeps turning the way it was last dragged.
                if (dx != 0 || dy != 0) {
                    float length = (float) Math.hypot(dx, dy);
                    // Drag (3, 4) has length 5, giving angleX −0.18 and angleY 0.18.
                    angleX = -dy / length * AUTO_ANGLE;
                    angleY = dx / length * AUTO_ANGLE;
                }
                rotate(-dy * DRAG_ANGLE_PER_PX, dx * DRAG_ANGLE_PER_PX);
                return true;
            default:
                // Up and cancel end the drag.
                dragging = false;
                return true;
        }
    }

    @Override
    public void run() {
        rotate(angleX, angleY);
        // Reposting keeps the loop going until onDetachedFromWindow removes it.
        postDelayed(this, FRAME_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(this, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        removeCallbacks(buildTags);
        super.onDetachedFromWindow();
    }
}
