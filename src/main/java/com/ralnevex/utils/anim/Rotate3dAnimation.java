package com.ralnevex.utils.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * One half of a vertical flip: turns the view about its horizontal centre line from
 * fromDegrees to toDegrees while sliding it by half its height, so that with turnUp the outgoing
 * view leaves upwards and the incoming one comes from below (downwards otherwise). turnIn marks
 * the incoming half, which ends at the view's normal place; the outgoing half starts there.
 */
public class Rotate3dAnimation extends Animation {

    /**
     * Gives the centre of the turn, read on every frame so size changes are followed.
     */
    public interface Listener {
        float getCenterX();

        float getCenterY();
    }

    private final float mFromDegrees;
    private final float mToDegrees;
    private final boolean mTurnIn;
    private final boolean mTurnUp;
    private final Listener mListener;
    private final Camera mCamera = new Camera();

    public Rotate3dAnimation(float fromDegrees, float toDegrees, boolean turnIn, boolean turnUp, Listener listener) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mTurnIn = turnIn;
        mTurnUp = turnUp;
        mListener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        float centerX = mListener.getCenterX();
        float centerY = mListener.getCenterY();
        // distance from the normal place, as a share of half the height
        float offset = mTurnIn ? 1 - interpolatedTime : -interpolatedTime;
        float dy = (mTurnUp ? centerY : -centerY) * offset;

        Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.rotateX(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY + dy);
    }
}
