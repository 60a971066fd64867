/*
 * Draws a fingerprint icon in one of three states: off, on or error. It swaps drawables on each
 * state change. `setState` remembers the current state and asks `getDrawable` for a resource
 * chosen by the old and new states, preferring a transition animation when animation is requested.
 * An unanimated change shows a static icon, or no image for OFF.
 */
package cordova.plugins.authlogin;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import android.graphics.drawable.Drawable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.dalmetia.client.R;
import com.dalmetia.client.utils.CLog;

/**
 * The class with the icon that shows a fingerprint in different states.
 */
public class FingerprintIconView extends AppCompatImageView {
    /**
     * State of the icon.
     */
    public enum State {
        OFF, ON, ERROR
    }

    private State state = State.OFF;

    public FingerprintIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The field already starts at OFF, so this call returns early and the view begins with no
        // image chosen by this class.
        setState(State.OFF, false);
    }

    public FingerprintIconView(Context context) {
        this(context, null);
    }

    public void setState(State state) {
        setState(state, true);
    }

    /**
     * Equal states return at once, so an animated call always has a differing previous state. For
     * example, OFF→ON with animation yields the draw-on animation.
     */
    public void setState(State state, boolean animated) {
        if (state == this.state) {
            // No change, ignore.
            return;
        }
        Drawable drawable = null;
        int drawableId = getDrawable(this.state, state, animated);
        if (drawableId == 0) {
            // Resource 0 means OFF without a transition, so the image is cleared.
            setImageDrawable(null);
        } else {
            if (animated) {
                drawable =
                        AnimatedVectorDrawableCompat.create(getContext(), drawableId);
            }
            // Covers unanimated changes, and also the case where
            // `AnimatedVectorDrawableCompat.create` returns null; the same id is then loaded as a
            // static vector.
            if (drawable == null) {
                drawable = VectorDrawableCompat.create(
                        getResources(), drawableId, getContext().getTheme());
            }
            try {
                setImageDrawable(drawable);
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
            } catch (Exception e) {
                // Failures while setting or starting the drawable are only logged, and the state
                // below is still updated to the requested one.
                CLog.e("touch","识别失败");
            }
        }
        this.state = state;
    }

    @DrawableRes
    private static int getDrawable(FingerprintIconView.State previousState, FingerprintIconView.State state,
                                   boolean animate) {
        // The resource depends on both ends of the transition. For example, ERROR→ON animated
        // gives the error-to-fingerprint animation, while ERROR unanimated gives the static error
        // icon. OFF is the only state that can map to 0.
        switch (state) {
            case OFF:
                if (animate) {
                    if (previousState == FingerprintIconView.State.ON) {
                        return R.drawable.fingerprint_draw_off_animation;
                    } else if (previousState == FingerprintIconView.State.ERROR) {
                        return R.drawable.fingerprint_error_off_animation;
                    }
                }
                return 0;
            case ON:
                if (animate) {
                    if (previousState == FingerprintIconView.State.OFF) {
                        return R.drawable.fingerprint_draw_on_animation;
                    } else if (previousState == FingerprintIconView.State.ERROR) {
                        return R.drawable.fingerprint_error_state_to_fp_animation;
                    }
                }
                return R.drawable.fingerprint_fingerprint;
            case ERROR:
                if (animate) {
                    if (previousState == FingerprintIconView.State.ON) {
                        return R.drawable.fingerprint_fp_to_error_state_animation;
                    } else if (previousState == FingerprintIconView.State.OFF) {
                        return R.drawable.fingerprint_error_on_animation;
                    }
                }
                return R.drawable.fingerprint_error;
            default:
                throw new IllegalArgumentException("Unknown state: " + state);
        }
    }

}
