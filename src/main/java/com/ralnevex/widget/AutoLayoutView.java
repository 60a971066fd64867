/*
 * Switches between two inflated copies of one layout resource with a 3D flip: the incoming view
 * rotates into place while the outgoing one rotates away. Four animations are built once. next()
 * and previous() pick the upward or downward pair that the following view switch will use, but
 * they do not switch views themselves.
 */
package com.ralnevex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ViewSwitcher;

import com.ralnevex.main.R;
import com.ralnevex.utils.anim.Rotate3dAnimation;

/**
 * 可动态切换布局的View
 */
public class AutoLayoutView extends ViewSwitcher implements ViewSwitcher.ViewFactory {
    private Rotate3dAnimation mInUp;
    private Rotate3dAnimation mOutUp;
    private Rotate3dAnimation mInDown;
    private Rotate3dAnimation mOutDown;

    private Context mContext;
    private int mLayoutRes;

    public AutoLayoutView(Context context) {
        this(context, null);
    }

    public AutoLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.br_lib_widget_auto_layout);
        // Defaults to 0 when the layout attribute is absent; makeView inflates whatever this
        // holds.
        mLayoutRes = ta.getResourceId(R.styleable.br_lib_widget_auto_layout_layout, 0);
        ta.recycle();
        mContext = context;
        init();
    }

    private void init() {
        // Setting the factory makes ViewSwitcher call makeView for its two children, so mLayoutRes
        // must already be read by this point.
        setFactory(this);
        mInUp = createAnim(-90, 0, true, true);
        mOutUp = createAnim(0, 90, false, true);
        mInDown = createAnim(90, 0, true, false);
        mOutDown = createAnim(0, -90, false, false);
        setInAnimation(mInUp);
        setOutAnimation(mOutUp);
    }

    /**
     * 创建动画
     *
     * @param turnIn 是否是动画的前半段
     * @param turnUp 是否需要向上滚动
     */
    private Rotate3dAnimation createAnim(float start, float end, boolean turnIn, boolean turnUp) {
        Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, turnIn, turnUp, new Rotate3dAnimation.Listener() {
            @Override
            public float getCenterX() {
                // The pivot is read from the current size each time it is asked for, so it follows
                // the measured view; odd sizes are truncated, so a width of 301 gives 150.
                return (int) (AutoLayoutView.this.getWidth() / 2);
            }

            @Override
            public float getCenterY() {
                return (int) (AutoLayoutView.this.getHeight() / 2);
            }
        });
        rotation.setDuration(300);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    @Override
    public View makeView() {
        return LayoutInflater.from(mContext).inflate(mLayoutRes, null);
    }

    public void previous() {
        // The identity checks avoid setting an animation that is already in place.
        if (getInAnimation() != mInDown) {
            setInAnimation(mInDown);
        }
        if (getOutAnimation() != mOutDown) {
            setOutAnimation(mOutDown);
        }
    }

    public void next() {
        if (getInAnimation() != mInUp) {
            setInAnimation(mInUp);
        }
        if (getOutAnimation() != mOutUp) {
            setOutAnimation(mOutUp);
        }
    }
}
