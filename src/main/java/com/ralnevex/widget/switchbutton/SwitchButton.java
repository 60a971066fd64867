/*
 * Draws a pill-shaped switch and keeps one boolean checked state, flipped by clicks through
 * toggle(). Every change goes through setChecked, which ignores a value equal to the current one
 * and otherwise redraws and tells the listener; onDraw picks the track colour and the thumb's end
 * from that state.
 */
package com.ralnevex.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off switch: a rounded track (coloured when on, grey when off) with a round thumb at its
 * right (on) or left (off) end. A tap toggles it; every change of state, by tap or by
 * setChecked, goes to the OnCheckedChangeListener.
 */
public class SwitchButton extends View implements Checkable {

    private static final int ON_COLOR = 0xFF00B6FF;
    private static final int OFF_COLOR = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // A click calls toggle(), so clicks share setChecked's no-op check and listener call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        // An equal value returns early: no redraw and no listener call, so setting the current
        // state twice reports nothing.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 52 by 32 dp plus padding; resolveSize keeps that unless the parent's spec is
        // exact or smaller.
        int width = (int) dp(52) + getPaddingLeft() + getPaddingRight();
        int height = (int) dp(32) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // Half the height as corner radius makes both ends of the track semicircles.
        float radius = track.height() / 2;
        paint.setColor(checked ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = dp(2);
        // The thumb centre sits one radius in from the chosen end, so the circle fills that end of
        // the track less the 2dp inset.
        float cx = checked ? track.right - radius : track.left + radius;
        paint.setColor(isEnabled() ? Color.WHITE : 0xFFF2F2F2);
        canvas.drawCircle(cx, track.centerY(), radius - inset, paint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
