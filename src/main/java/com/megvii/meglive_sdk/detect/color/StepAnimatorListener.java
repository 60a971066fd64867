/*
 * Listener that, at each animation end, runs an activity step, increments the activity's aH
 * counter, then acts only on the first and second ends, making one more activity call after the
 * second.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.megvii.meglive_sdk.f.d;

final class StepAnimatorListener extends AnimatorListenerAdapter {
    final FmpColorfulActivity activity;

    StepAnimatorListener(FmpColorfulActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        FmpColorfulActivity.access$10200(this.activity);
        this.activity.aH++;
        // Counts of 3 or more match neither branch, so later ends only run the first step and the
        // increment.
        if (this.activity.aH == 1) {
            FmpColorfulActivity.access$6600(this.activity, d.a(2));
            return;
        }
        if (this.activity.aH == 2) {
            FmpColorfulActivity.access$6600(this.activity, d.a(1));
            FmpColorfulActivity.access$10700(this.activity);
        }
    }
}
