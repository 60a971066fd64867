/*
 * Draws a circle at a stored centre with a stored radius, using the paint field inherited from
 * GraphicObject; centre and radius stay at zero until their setters are called.
 */
package com.ralnevex.widget.mkloader.model;

import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * A filled circle of the given radius around its centre.
 */
public class Circle extends GraphicObject {

    private final PointF center = new PointF();
    private float radius;

    public void setCenter(float x, float y) {
        center.set(x, y);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(center.x, center.y, radius, paint);
    }
}
