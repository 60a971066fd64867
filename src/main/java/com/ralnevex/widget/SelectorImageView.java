/*
 * Image view that tints its picture while pressed. When a BitmapDrawable is set, setImageDrawable
 * paints a copy of its bitmap with the cover color blended over opaque pixels. dispatchSetPressed
 * records the pressed state and redraws. While pressed, onDraw draws that copy over the normal
 * image using a centre-crop matrix, computed once and cleared whenever the drawable changes.
 */
package com.ralnevex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ralnevex.main.R;

/**
 * 可点击效果的图片
 */
public class SelectorImageView extends AppCompatImageView {

    /**
     * Blended over the image while pressed; taken from the pressed_cover_color attribute or the
     * library color resource.
     */
    private int mCoverColor;

    private boolean pressed;

    /**
     * Cached scale and offset for bitmap_pressed; null means it is recomputed on the next pressed
     * draw.
     */
    private Matrix mDrawMatrix;
    private Bitmap bitmap_pressed;

    public SelectorImageView(Context context) {
        this(context, null);
    }

    public SelectorImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.br_lib_widget_SelectorImageView);
        mCoverColor = a.getColor(R.styleable.br_lib_widget_SelectorImageView_pressed_cover_color, ContextCompat.getColor(context, R.color.br_lib_widget_color_4DFFFFFF));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // A recycled bitmap cannot be drawn, so the whole draw, overlay included, is skipped.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                // 已回收的位图无法绘制
                return;
            }
        }
        super.onDraw(canvas);
        if (pressed && bitmap_pressed != null && !bitmap_pressed.isRecycled()) {
            if (mDrawMatrix == null) {
                float dx = 0;
                float dy = 0;
                float scale = 1;
                int dheight = getHeight();
                int dwidth = getWidth();
                int bwidth = bitmap_pressed.getWidth();
                int bheight = bitmap_pressed.getHeight();
                // Compares aspect ratios by cross-multiplying. For a 200x100 view and a 100x100
                // bitmap, 10000 > 20000 is false, so scale = 200 / 100 = 2. Then dy = (100 - 200)
                // * 0.5 = -50, cropping top and bottom equally.
                if (bwidth * dheight > dwidth * bheight) {
                    scale = (float) dheight / (float) bheight;
                    dx = (dwidth - bwidth * scale) * 0.5f;
                } else {
                    scale = (float) dwidth / (float) bwidth;
                    dy = (dheight - bheight * scale) * 0.5f;
                }
                mDrawMatrix = new Matrix();
                mDrawMatrix.setScale(scale, scale);
                // Offsets are rounded to whole pixels and applied after the scale.
                mDrawMatrix.postTranslate(Math.round(dx), Math.round(dy));
            }
            // Changes the canvas matrix for the rest of this draw; only the overlay bitmap is
            // drawn after it.
            canvas.concat(mDrawMatrix);
            canvas.drawBitmap(bitmap_pressed, 0, 0, null);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // Both caches are cleared first, so a null drawable, a non-bitmap drawable or a failed
        // copy leaves no overlay from the previous image.
        mDrawMatrix = null;
        bitmap_pressed = null;
        if (drawable == null) {
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            try {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                bitmap_pressed = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap_pressed);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(bitmap, 0, 0, null);
                // SRC_ATOP keeps the copy's own alpha, so the cover color shows only where the
                // image is opaque and transparent areas stay clear.
                canvas.drawColor(mCoverColor, PorterDuff.Mode.SRC_ATOP);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        this.pressed = pressed;
        invalidate();
    }
}
