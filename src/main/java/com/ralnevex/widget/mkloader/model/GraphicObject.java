/*
 * Base for drawable shapes: each subclass draws itself with its own anti-aliased Paint, and the
 * setters here only change that Paint's color, alpha, stroke width and style.
 */
package com.ralnevex.widget.mkloader.model;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Superclass for graphical objects
 */
public abstract class GraphicObject {

    protected Paint paint;

    public GraphicObject() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    // Draw object
    public abstract void draw(Canvas canvas);


    // Setters
    public void setColor(int color){
        paint.setColor(color);
    }

    /**
     * Paint.setColor also sets alpha, so whichever of setColor and setAlpha runs last decides the
     * alpha.
     */
    public void setAlpha(int alpha){
        paint.setAlpha(alpha);
    }

    public void setWidth(float width){
        paint.setStrokeWidth(width);
    }

    public void setStyle(Paint.Style style){
        paint.setStyle(style);
    }
}
