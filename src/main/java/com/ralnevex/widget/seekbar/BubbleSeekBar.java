/*
 * Draws a horizontal seek bar and turns drags into a value between min and max, optionally snapped
 * to section marks. ConfigBuilder copies the settings, edits them and writes them back in build(),
 * which also re-clamps progress and redraws. Each touch x goes through moveTo to a value,
 * setProgress stores it clamped and tells the listener, and onDraw maps the same value back to the
 * thumb's x, with left() and right() giving drawing and touch one scale.
 */
package com.ralnevex.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar from min to max: a track, the part up to the thumb in the second track colour,
 * section marks and a round thumb. Dragging moves the thumb (to the nearest section with
 * seekBySection); the listener hears of each change, of the value when the finger lifts and of
 * the final value.
 */
public class BubbleSeekBar extends View {

    private float min = 0;
    private float max = 100;
    private int sectionCount = 10;
    private int trackColor = Color.LTGRAY;
    private int secondTrackColor = Color.BLUE;
    private int thumbColor = Color.WHITE;
    private boolean seekBySection;
    /**
     * Current value as a float, kept within [min, max] by setProgress and build(); listeners also
     * get it rounded.
     */
    private float progress;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackWidth;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = dp(10);
        trackWidth = dp(3);
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setProgress(float progress) {
        // Clamps first, so 130 with max 100 is stored as 100 and the listener sees 100.
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(getProgress(), this.progress);
        }
    }

    private int getProgress() {
        return Math.round(progress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Leftmost thumb centre; adding the radius keeps the whole thumb inside the padding.
     */
    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius * 2 + dp(8)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Linear map onto the thumb's span: with left() 20, right() 280, min 0, max 100 and
        // progress 25, thumbX is 20 + 260 * 0.25 = 85.
        float thumbX = left() + (right() - left()) * (progress - min) / (max - min);
        paint.setStrokeWidth(trackWidth);
        paint.setColor(trackColor);
        // The unfilled track runs from the thumb to the right end and the filled one from the left
        // end to the thumb, so they never overlap.
        canvas.drawLine(thumbX, cy, right(), cy, paint);
        paint.setColor(secondTrackColor);
        canvas.drawLine(left(), cy, thumbX, cy, paint);
        // Draws sectionCount + 1 marks, both ends included; with 10 sections over a span of 260
        // they sit 26 apart, and each at or left of the thumb takes the filled colour.
        for (int i = 0; i <= sectionCount; i++) {
            float x = left() + (right() - left()) * i / sectionCount;
            paint.setColor(x <= thumbX ? secondTrackColor : trackColor);
            canvas.drawCircle(x, cy, trackWidth, paint);
        }
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbX, cy, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(secondTrackColor);
        canvas.drawCircle(thumbX, cy, thumbRadius, paint);
        // The paint is shared, so its style goes back to FILL; otherwise the next draw's marks and
        // thumb would come out as rings.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No break: a down falls into the move case, so a tap moves the thumb at once; the
                // parent is asked not to take the gesture, e.g. a scrolling container grabbing the
                // drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Lift and cancel both settle on the last x and report it to both end callbacks,
                // one straight after the other with the same values.
                moveTo(event.getX());
                if (listener != null) {
                    listener.getProgressOnActionUp(getProgress(), progress);
                    listener.getProgressOnFinally(getProgress(), progress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        // The fraction of the span is clamped to [0, 1], so a finger past either end pins the
        // value at min or max.
        float fraction = Math.max(0, Math.min(1, (x - left()) / (right() - left())));
        float value = min + (max - min) * fraction;
        if (seekBySection) {
            float section = (max - min) / sectionCount;
            // Snaps to the nearest section: with min 0, max 100 and 10 sections the step is 10,
            // and a raw 37 gives round(3.7) * 10 = 40.
            value = min + Math.round((value - min) / section) * section;
        }
        // Unchanged values are skipped, so a finger held on one snapped section does not repeat
        // onProgressChanged.
        if (value != progress) {
            setProgress(value);
        }
    }

    /**
     * Settings of the bar, applied by build().
     */
    public class ConfigBuilder {
        private float min = BubbleSeekBar.this.min;
        private float max = BubbleSeekBar.this.max;
        private int sectionCount = BubbleSeekBar.this.sectionCount;
        private int trackColor = BubbleSeekBar.this.trackColor;
        private int secondTrackColor = BubbleSeekBar.this.secondTrackColor;
        private int thumbColor = BubbleSeekBar.this.thumbColor;
        private boolean seekBySection = BubbleSeekBar.this.seekBySection;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        /**
         * Interval of the section labels; this bar draws no section labels.
         */
        public ConfigBuilder sectionTextInterval(int interval) {
            // Accepted only to keep calls chainable; the interval is not stored.
            return this;
        }

        public ConfigBuilder trackColor(int color) {
            this.trackColor = color;
            return this;
        }

        public ConfigBuilder secondTrackColor(int color) {
            this.secondTrackColor = color;
            return this;
        }

        public ConfigBuilder thumbColor(int color) {
            this.thumbColor = color;
            return this;
        }

        public ConfigBuilder seekBySection() {
            this.seekBySection = true;
            return this;
        }

        public void build() {
            BubbleSeekBar.this.min = min;
            BubbleSeekBar.this.max = max;
            // At least one section, because onDraw and moveTo divide by sectionCount; 0 or less
            // becomes 1.
            BubbleSeekBar.this.sectionCount = Math.max(1, sectionCount);
            BubbleSeekBar.this.trackColor = trackColor;
            BubbleSeekBar.this.secondTrackColor = secondTrackColor;
            BubbleSeekBar.this.thumbColor = thumbColor;
            BubbleSeekBar.this.seekBySection = seekBySection;
            // Re-clamps progress to the new range without calling the listener; min and max here
            // are the builder's own, equal to the values just set.
            progress = Math.max(min, Math.min(max, progress));
            invalidate();
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }
}
