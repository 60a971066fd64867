/*
 * Shows a progress bar with its value written as centred text, drawn twice: first in the
 * configured colour, then in white, clipped to the filled part, so the text changes colour where
 * the fill passes under it. Each setProgress variant stores the value and rebuilds the text,
 * either as a whole percentage of getMax() or as a string the caller gives. The white layer reuses
 * the text bounds measured by the first layer, so the two draw calls in onDraw must keep their
 * order.
 */
package com.ralnevex.widget.progressbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ralnevex.main.R;

public class DLProgressBar extends ProgressBar {

    // control view text size
    private float textSize = 35;
    // control view text color
    private int textColor;
    private static final float maxProgress = 100;

    public DLProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DLProgressBar, defStyleAttr, 0);
        // A layout value overrides the 35 px default size, and the colour falls back to a colour
        // resource.
        textSize = typedArray.getDimensionPixelSize(R.styleable.DLProgressBar_dlp_textsize, 35);
        textColor = typedArray.getColor(R.styleable.DLProgressBar_dlp_textcolor,
                getResources().getColor(R.color.br_lib_widget_color_646464));
        typedArray.recycle();
        // The paint and the reusable bounds rect exist only after this, and both drawing methods
        // use them.
        initPaint();
    }

    public DLProgressBar(Context context) {
        this(context, null, 0);
    }

    public DLProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private String text_progress;
    private float progress;// process
    private Paint mPaint; // paint
    private Rect txtRect; // text rect

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Stored as a float so that the fill-width division in drawColorProgressTxt does not
        // truncate to zero.
        this.progress = progress;
        setTextProgress(progress);
    }
    public synchronized void setProgress(long progress,String text) {
        setProgress((int) progress);
        // Runs after setProgress has written the percentage text, so the caller's string replaces
        // it.
        setTextProgress(text);
    }
    public synchronized void setProgress(long progress) {
        setProgress((int) progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgressTxt(canvas);
        drawColorProgressTxt(canvas);
    }

    /**
     * 画进度值
     */
    private void drawProgressTxt(Canvas c){
        //设置进度数字
        mPaint.setTextSize(textSize);
        mPaint.setColor(textColor);
        mPaint.getTextBounds(text_progress, 0, text_progress.length(), txtRect); // 计算文字宽高
        // Bounds are relative to the baseline, so a glyph box from top -24 to bottom 0 has centerY
        // -12; on a bar 60 px high this puts the baseline at 30 + 12 = 42, which centres the text
        // vertically.
        int x_progress = (getWidth() / 2 - txtRect.centerX());// 使文字居中
        int y_progress = (getHeight() / 2 - txtRect.centerY());
        c.drawText(text_progress, x_progress, y_progress, mPaint); // 画出进度值
    }

    /**
     * 绘制浅色进度值
     */
    @SuppressLint("WrongConstant")
    private void drawColorProgressTxt(Canvas c){
        //以下区域的文字设置为白色
        mPaint.setColor(Color.WHITE);
        int x_progress = (getWidth() / 2 - txtRect.centerX());// 使文字居中
        int y_progress = (getHeight() / 2 - txtRect.centerY());
        // Scales against getMax(): progress 40 of max 100 on a 500 px bar gives endX 200.
        float endX = (progress / getMax()) * getMeasuredWidth();
        // The white copy is drawn only once the fill reaches the left edge of the text; before
        // that, the clip would show nothing.
        if (endX > x_progress) {
            c.save();
            c.clipRect(x_progress, 0, Math.min(endX, getWidth() * 1.1f + x_progress), getMeasuredHeight());
            c.drawText(text_progress, x_progress, y_progress, mPaint); // 画出进度值
            c.restore();
        }
    }

    /**
     * init paint
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        txtRect = new Rect();
    }

    /**
     * set text progress
     */
    private void setTextProgress(int progress) {
        // Truncates toward zero: progress 37 of max 200 gives 18.5, which becomes "18%".
        text_progress = String.valueOf((int) (progress * 1.0f / getMax() * 100)) + "%";
    }

    /**
     * set text progress
     */
    private void setTextProgress(String progress) {
        text_progress =progress;
    }
}
