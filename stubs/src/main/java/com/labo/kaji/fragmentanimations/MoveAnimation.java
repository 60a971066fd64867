// Stand-in for fragmentanimations' MoveAnimation: moves a fragment's view by its own height. UP enters
// from below / leaves upward; DOWN enters from above / leaves downward.
package com.labo.kaji.fragmentanimations;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MoveAnimation extends Animation {
    public static final int UP = 1;
    public static final int DOWN = 2;

    private final int mDirection;
    private final boolean mEnter;
    private int mHeight;

    private MoveAnimation(int direction, boolean enter, long duration) {
        mDirection = direction;
        mEnter = enter;
        setDuration(duration);
    }

    public static MoveAnimation create(int direction, boolean enter, long duration) {
        return new MoveAnimation(direction, enter, duration);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mHeight = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Offset from the resting place, as a fraction of the height: 1 -> 0 when entering, 0 -> 1 when leaving.
        float fraction = mEnter ? 1 - interpolatedTime : interpolatedTime;
        // Moving up means coming from below (positive y) on enter and going to negative y on leave.
        float sign = (mDirection == UP) == mEnter ? 1 : -1;
        t.getMatrix().setTranslate(0, sign * fraction * mHeight);
    }
}
