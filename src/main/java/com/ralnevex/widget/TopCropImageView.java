/*
 * Scales an image so it fills its view completely, with the top edge pinned and the image centered
 * horizontally. It does this by computing its own image matrix each time the view's frame is set,
 * which is why every constructor switches to MATRIX scale type.
 */
package com.ralnevex.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 顶部图片裁切
 */
public class TopCropImageView extends ImageView
{

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context)
    {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b)
    {
        final Drawable drawable = getDrawable();
        // With no drawable there is nothing to scale, so the frame is set unchanged.
        if (null == drawable)
            return super.setFrame(l, t, r, b);

        // setScale replaces the whole matrix, so scales from earlier layouts do not build up;
        // setImageMatrix then applies the result.
        Matrix matrix = getImageMatrix();
        float scaleFactor;
        float scaleFactorWidth = (float) (r - l)
                / (float) drawable.getIntrinsicWidth();
        float scaleFactorHeight = (float) (b - t)
                / (float) drawable.getIntrinsicHeight();
        // The larger of the two ratios makes both dimensions cover the view. A 400x300 view with a
        // 200x200 drawable gives ratios of 2 and 1.5, so the scale is 2: the image becomes 400x400
        // and its bottom 100 pixels fall outside the view.
        if (scaleFactorWidth > scaleFactorHeight)
            scaleFactor = scaleFactorWidth;
        else
            scaleFactor = scaleFactorHeight;
        matrix.setScale(scaleFactor, scaleFactor, 0, 0);
        // When height sets the scale, the image is wider than the view, so it moves left by half
        // the overflow. A 300x400 view with a 200x200 drawable scales by 2 to 400 wide and shifts
        // 50 pixels left. Scaling is about (0,0), so the top edge stays in place.
        if (scaleFactor == scaleFactorHeight)
        {
            float fixWidth = (drawable.getIntrinsicWidth()
                    * scaleFactorHeight - (float) (r - l)) / 2;
            matrix.postTranslate(-fixWidth, 0);
        }
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }
}
