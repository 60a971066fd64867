/*
 * Splits its height between two children: the first is a top view whose height is dragged or
 * animated between its minimum height and the full height of this layout, and the second is a
 * bottom view sized to fill what is left when the top is at its minimum. ensureTarget re-reads
 * both children on every measure, layout and touch dispatch. Once a vertical drag passes the touch
 * slop, touches are intercepted and drive setT while moving. On release, the top is animated to
 * its minimum (bottom shown) or to full height (bottom hidden), and an optional ICallback is told.
 */
package com.ralnevex.main.function.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.util.Property;

public class MainFrameLayout extends LinearLayout {
    /**
     * Set to 0 on each drag move while the top is at or above its minimum; it starts at -1 and is
     * not assigned anywhere else in this class.
     */
    private float mDetalY = -1;
    private int mTopTargetViewMinHeight;
    /**
     * Local y of the press; a drag sets the top height to mStartT plus the finger's offset from
     * this value.
     */
    private float mStartY;
    private int mOldHeight;
    private int mStartT;
    private View mTopTargetView;
    private View mBottomTargetView;
    private static final int ANIM_TIME = 300;
    private static final int ANIM_CLOSE_TIME = 400;
    /**
     * Exposes the top view's height as an int property named t so ObjectAnimator can drive it
     * through getT and setT; every animated value therefore passes through setT's clamping.
     */
    private static final Property<MainFrameLayout, Integer> T_PROPERTY =
            new Property<MainFrameLayout, Integer>(Integer.class, "t") {
                @Override
                public Integer get(MainFrameLayout layout) {
                    return layout.getT();
                }

                @Override
                public void set(MainFrameLayout layout, Integer value) {
                    layout.setT(value);
                }
            };
    private ObjectAnimator mAnimator;
    /**
     * Set as soon as a show or hide animation starts, not when it ends, and only by showBottomView
     * and hideBottomView.
     */
    private boolean isShowBottomView;
    private ICallback mCallback;
    /**
     * Answer from the bottom listener at ACTION_DOWN; while true, a move the bottom view can still
     * scroll is left to it.
     */
    private boolean mBottomInterceptTouch;
    /**
     * Raw screen y at ACTION_DOWN, used for the slop checks and for the release direction.
     */
    private int mDownY;
    /**
     * Distance in pixels a finger must move before the gesture counts as a drag rather than a tap.
     */
    private int mTouchSlop;
    /**
     * Marks a gesture dropped because an animation was running or a second pointer arrived with
     * the top collapsed; it stays set until the next ACTION_DOWN.
     */
    private boolean mIsActionCancel;
    private IMainBottomTargetListener mMainBottomTargetListener;

    public MainFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public MainFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Requires exactly two children and resizes the second to the layout height minus the top's
     * minimum height: a 1000 px layout with a 200 px minimum gives an 800 px bottom. When the
     * layout height differs from a non-zero earlier record and the top is not at its minimum, the
     * top is reset to full height, so a hidden bottom stays hidden after a resize.
     */
    private void ensureTarget() {
        if (getChildCount() != 2) {
            throw new IllegalArgumentException("滑动视图需要有两个child");
        }
        mTopTargetView = getChildAt(0);
        mTopTargetViewMinHeight = mTopTargetView.getMinimumHeight();
        mBottomTargetView = getChildAt(1);
        int defaultHeight = getHeight();
        ViewGroup.LayoutParams layoutParams = mBottomTargetView.getLayoutParams();
        layoutParams.height = defaultHeight - mTopTargetViewMinHeight;
        mBottomTargetView.setLayoutParams(layoutParams);

        if (mOldHeight != 0 && mOldHeight != defaultHeight && mTopTargetViewMinHeight != getT()) {
            setT(defaultHeight);
        }
        mOldHeight = defaultHeight;
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Re-read the children before each event so the touch handlers see the current top view
        // and minimum height.
        ensureTarget();
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears any earlier cancel and records where it started.
                mIsActionCancel = false;
                mStartY = ev.getY();
                mStartT = getT();
                mDownY = (int) ev.getRawY();
                if (mMainBottomTargetListener != null) {
                    mBottomInterceptTouch = mMainBottomTargetListener.canInterceptTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int curY = (int) ev.getRawY();
                // With the top already at its minimum, an upward finger move is left to the
                // children.
                if (getT() <= mTopTargetViewMinHeight) {
                    if (mDownY > curY) {
                        break;
                    }
                }
                ViewParent viewParent = getParent();
                if (viewParent != null) {
                    // Keep ancestors from taking the gesture while this layout is deciding whether
                    // to claim it.
                    viewParent.requestDisallowInterceptTouchEvent(true);
                }
                if (mBottomInterceptTouch) {
                    if (mMainBottomTargetListener != null) {
                        // The argument is positive when the finger moved up; if the bottom view
                        // can still scroll that way, the move goes to it.
                        if (mMainBottomTargetListener.canScrollVertically(mDownY - curY)) {
                            break;
                        }
                    }
                }
                // 移动距离有效，进行移动
                if (Math.abs(curY - mDownY) > mTouchSlop) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                int upY = (int) ev.getRawY();
                if (Math.abs(upY - mDownY) <= mTouchSlop) {
                    if (getT() < 0) {
                        showBottomViewAction();
                    }
                    break;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch during a show or hide animation is turned into ACTION_UP and flagged, so the
        // rest of the gesture is ignored and the animation is left undisturbed.
        if (mAnimator != null && mAnimator.isRunning()) {
            event.setAction(MotionEvent.ACTION_UP);
            mIsActionCancel = true;
        }
        if (mIsActionCancel && event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // A secondary pointer while the top is at its minimum cancels the gesture the same way.
        if (event.getActionIndex() != 0) {
            if (getT() <= mTopTargetViewMinHeight) {
                event.setAction(MotionEvent.ACTION_UP);
                mIsActionCancel = true;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: mStartT of 300 and a finger 60 px below mStartY request a height of
                // 360, which setT then clamps to the layout height.
                if (getT() >= mTopTargetViewMinHeight) {
                    mDetalY = 0;
                    float deltaY = event.getY() - mStartY;
                    setT(mStartT + (int) deltaY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                int upY = (int) event.getRawY();
                // A release within the slop is a tap that toggles: an expanded top hides the
                // bottom view and a collapsed one shows it. With a slop of 8 px, a release 5 px
                // from the press counts as a tap.
                if (Math.abs(upY - mDownY) <= mTouchSlop) {
                    if (getT() > mTopTargetViewMinHeight) {
                        hideBottomViewAction();
                    } else if (getT() <= mTopTargetViewMinHeight) {
                        showBottomViewAction();
                    }
                    break;
                }

                // A drag that ends above the press point reveals the bottom view; a downward drag
                // hides it unless the top is below its minimum, where mDetalY picks the direction.
                if (upY < mDownY) {
                    showBottomViewAction();
                } else {
                    if (getT() < mTopTargetViewMinHeight) {
                        if (mDetalY != 0) {
                            if (mDetalY > 0) {
                                showBottomViewAction();
                            } else {
                                hideBottomViewAction();
                            }
                        } else {
                            if (upY < mDownY) {
                                showBottomViewAction();
                            } else {
                                hideBottomViewAction();
                            }
                        }
                    } else {
                        hideBottomViewAction();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clamps the requested height to the range from the top's minimum to this layout's height. It
     * then passes the clamped value to a top view implementing IMainContentTargetListener and
     * applies it through layout params, which triggers a new layout pass.
     */
    private void setT(int top) {
        if (top < mTopTargetViewMinHeight) {
            top = mTopTargetViewMinHeight;
        } else if (top > getHeight()) {
            top = getHeight();
        }
        if (mTopTargetView instanceof IMainContentTargetListener) {
            ((IMainContentTargetListener) mTopTargetView).updateTopHeight(getHeight(), mTopTargetViewMinHeight, top);
        }
        ViewGroup.LayoutParams layoutParams = mTopTargetView.getLayoutParams();
        layoutParams.height = top;
        mTopTargetView.setLayoutParams(layoutParams);
    }

    private int getT() {
        // Laid-out height of the top view, so it reflects a setT only after the next layout pass.
        return mTopTargetView.getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ensureTarget();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
    }

    private boolean isRunningAnimator() {
        return this.mAnimator != null && this.mAnimator.isRunning();
    }

    /**
     * Gesture path: notifies the callback before starting the animation, which the public
     * hideBottomView does not do.
     */
    private void hideBottomViewAction() {
        if (mCallback != null) {
            mCallback.slideHideBottomActionCallback();
        }
        hideBottomView();
    }

    public void hideBottomView() {
        // A call during a running animation is dropped, not queued; the cancel below only reaches
        // an animator that has already stopped.
        if (isRunningAnimator()) {
            return;
        }

        if (this.mAnimator != null) {
            this.mAnimator.cancel();
        }
        // Animates the top from its current height to the full layout height over 400 ms, leaving
        // no room for the bottom view.
        this.mAnimator = ObjectAnimator.ofInt(this, T_PROPERTY, new int[]{getT(), getHeight()});
        this.mAnimator.setInterpolator(new DecelerateInterpolator());
        this.mAnimator.setDuration(ANIM_CLOSE_TIME);
        this.mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCallback != null) {
                    mCallback.hideBottomDoneCallback();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.mAnimator.start();
        isShowBottomView = false;
    }

    private void showBottomViewAction() {
        if (mCallback != null) {
            mCallback.slideShowBottomActionCallback();
        }
        showBottomView();
    }

    public void showBottomView() {
        if (isRunningAnimator()) {
            return;
        }

        if (this.mAnimator != null) {
            this.mAnimator.cancel();
        }
        // Same flow as hideBottomView, but animates the top down to its minimum height over 300 ms
        // so the bottom view is fully shown.
        this.mAnimator = ObjectAnimator.ofInt(this, T_PROPERTY, new int[]{getT(), mTopTargetViewMinHeight});
        this.mAnimator.setInterpolator(new DecelerateInterpolator());
        this.mAnimator.setDuration(ANIM_TIME);
        this.mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCallback != null) {
                    mCallback.showBottomDoneCallback();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.mAnimator.start();
        isShowBottomView = true;
    }

    public boolean isShowBottomView() {
        return isShowBottomView;
    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    public void setMainBottomTargetListener(IMainBottomTargetListener bottomTargetListener) {
        mMainBottomTargetListener = bottomTargetListener;
    }

    /**
     * The slide methods fire for user gestures before the animation starts; the done methods fire
     * from the matching animation's end listener.
     */
    public interface ICallback {
        void hideBottomDoneCallback();

        void showBottomDoneCallback();

        void slideHideBottomActionCallback();

        void slideShowBottomActionCallback();
    }

    /**
     * Implemented by the top child to receive each clamped top height together with the layout
     * height and the minimum height.
     */
    public interface IMainContentTargetListener {
        void updateTopHeight(int height, int topMinHeight, int topHeight);
    }

    /**
     * Supplied by the owner of the bottom child: it decides at ACTION_DOWN whether the bottom may
     * claim moves, and whether it can still scroll by the finger's upward distance.
     */
    public interface IMainBottomTargetListener {
        boolean canInterceptTouchEvent(MotionEvent ev);

        boolean canScrollVertically(int direction);
    }
}
