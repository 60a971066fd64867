/*
 * Animates a ring of circles that sweep out from the top of the view to evenly spaced angles and
 * then on around to the top again. Every circle sits at the same point near the top edge, and draw
 * rotates each one about the center by its own entry in rotates. For each circle, open and close
 * start each other in turn, and each frame writes rotates[i] and asks the listener to redraw.
 * initializeObjects must run after the size is set and before draw, since draw reads the circles
 * it creates.
 */
package com.ralnevex.widget.mkloader.type;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ralnevex.widget.mkloader.model.Circle;

public class FishSpinner extends LoaderView {

    private Circle[] circles;
    private float[] rotates;
    private float[] angles;
    private int radius;
    private int numberOfCircle;
    private boolean isUpAnimation, isInitialize;
    private boolean isStop;

    /**
     *
     * @param numberOfCircle Number of circles to draw
     * @param radius The radius is the radius of the circle
     */
    public FishSpinner(int numberOfCircle, int radius) {
        this.numberOfCircle = numberOfCircle;
        rotates = new float[numberOfCircle];
        angles = new float[numberOfCircle];
        this.radius = radius;
    }

    @Override
    public void initializeObjects() {
        // onLayout can call this more than once; the flag stops the circles from being rebuilt.
        if (isInitialize)
            return;
        isInitialize = true;

        // y is a tenth of the smaller side, for example 20 for a 200 by 300 view, so each circle
        // sits just below the top edge.
        float y = Math.min(width, height) / 10.0f;

        circles = new Circle[numberOfCircle];
        // The target angle uses integer division. With 5 circles the step is 72, giving 18, -54,
        // -126, -198 and -270, so the last circle sweeps a full turn. With 7 circles the step
        // truncates to 51.
        for (int i = 0; i < numberOfCircle; i++) {
            circles[i] = new Circle();
            // Set center
            circles[i].setCenter(center.x, y);
            // Set color
            circles[i].setColor(color);
            // Set radius
            circles[i].setRadius(radius);
            // Calculate angle
            angles[i] = 90 - 360 / numberOfCircle * (i + 1);
        }
    }

    @Override
    public void setUpAnimation() {
        // The flag stops repeated layouts from starting more animator chains for the same circles.
        if (isUpAnimation)
            return;
        isUpAnimation = true;
        // Open animation
        for (int i = numberOfCircle - 1; i >= 0; i--) {
            open(i);
        }
    }

    private void open(final int i) {
        // Only open checks isStop, so after onDetach the running close still finishes and the
        // chain ends at the next open.
        if (isStop)
            return;
        // Sweeps from 90, the top, to the target angle over 800 ms, slowing as it arrives.
        ValueAnimator animator = ValueAnimator.ofFloat(90, angles[i]);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Set angle
                rotates[i] = (float) animation.getAnimatedValue();
                // Redraw
                if (invalidateListener != null)
                    invalidateListener.reDraw();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                close(i);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private void close(final int i) {
        // Waits 600 ms, then speeds from the target angle to -270, which is 90 minus a full turn,
        // so the next open, starting at 90, follows on without a jump.
        ValueAnimator animator = ValueAnimator.ofFloat(angles[i] , -270);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(800);
        animator.setStartDelay(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Set angle
                rotates[i] = (float) animation.getAnimatedValue();
                // Redraw
                if (invalidateListener != null)
                    invalidateListener.reDraw();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                open(i);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }


    @Override
    public void draw(Canvas canvas) {
        // Before the first animation update every rotates entry is zero, so all circles are drawn
        // at the top.
        for (int i = 0; i < numberOfCircle; i++) {
            canvas.save();
            canvas.rotate(rotates[i], center.x, center.y);
            circles[i].draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isStop = true;
    }
}
