/*
 * Custom RelativeLayout that inflates six text bubbles and six images and fans them out from their
 * layout positions on open(), then pulls them back in on close(). Each element moves along a
 * circle arc. measureRadius turns the screen width into a radius per element at construction, and
 * doAnimateOpen/doAnimateClose turn an angle factor and ±1 direction signs into translationX/Y
 * targets. Once an element has arrived, a repeating scale pulse built in setScaleAnim takes over,
 * and close() cancels those pulses. In five-item mode tv_right2 stays hidden and tv_right1 and
 * iv_topright use other radii, and clicks on text bubbles reach an optional
 * BubbleItemClickListener as TYPE_* codes.
 */
package com.ralnevex.main.function.main.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnevex.main.R;
import com.ralnevex.utils.device.ScreenUtil;

public class BubbleView extends RelativeLayout implements View.OnClickListener {

    /**
     * Codes passed to BubbleItemClickListener.itemClick, one per text bubble; onClick maps
     * tv_left1 through tv_right1 to these by matching name.
     */
    public static final int TYPE_LEFT1 = 1001;
    public static final int TYPE_LEFT2 = 1002;
    public static final int TYPE_LEFT3 = 1003;
    public static final int TYPE_RIGHT3 = 1004;
    public static final int TYPE_RIGHT2 = 1005;
    public static final int TYPE_RIGHT1 = 1006;

    /**
     * Set to true at the end of open() and false at the end of close(), as soon as the animations
     * are started rather than when they finish; isAnimRunning reports whether the transition
     * itself is still moving.
     */
    private boolean isOpen;
    /**
     * Chooses between five-item mode (tv_right2 hidden, other radius and angle for tv_right1,
     * other radius for iv_topright) and six-item mode; both open() and close() read it, so it
     * should stay the same between a matching pair of calls or close() starts the moves from a
     * different point than open() ended at.
     */
    private boolean isShowFiveItems = true;

    private TextView mLeftTV1, mLeftTV2, mLeftTV3, mRightTV3, mRightTV2, mRightTV1;
    private ImageView mTopLeftImageView, mTopRightImageView, mTopRightEdgeImageView, mBottomLeftImageView, mBottomLeftEdgeImageView, mBottomRightImageView;

    /**
     * Arc radii in pixels for each text bubble, set once in measureRadius; the 5Items variants are
     * used only when isShowFiveItems is true.
     */
    private int mRadiusPhysical, mRadiusHeartrate, mRadiusFood, mRadiusHealthBaike, mRadiusPhoneDoctor, mRadiusCourse, mRadiusCourse5Items;
    /**
     * Arc radii for the images; the two Edge values are diagonal lengths computed with Pythagoras
     * rather than plain fractions of the width.
     */
    private int mRadiusTopLeft, mRadiusTopRight, mRadiusTopRighEdge, mRadiusTopRight5Itmes, mRadiusBottomLeft, mRadiusBottomLeftEdge, mRadiusBottomRight;

    /**
     * One repeating scale pulse per bubble and image, built once in setScaleAnim and reused;
     * open() starts them after a delay and close() cancels them.
     */
    private ObjectAnimator mPhysicalAnim, mHeartrateAnim, mFoodAnim, mHealthBaikeAnim, mPhoneDoctorAnim, mCourseAnim;
    private ObjectAnimator mTopLeftAnim, mTopRightAnim, mTopRightEdgeAnim, mBottomLeftAnim, mBottomLeftEdgeAnim, mBottomRightAnim;

    /**
     * Only the animator set of tv_right1 is kept. No set in open() or close() lasts longer than
     * its 900 ms and all sets start together, so isAnimRunning polls just these two to tell
     * whether a transition is in progress.
     */
    private AnimatorSet mOpenAnim, mCloseAnim;
    private BubbleItemClickListener mBubbleItemClickListener;

    public BubbleView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BubbleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Assigns the five labels in the order left3, left2, left1, right1, right3; tv_right2 keeps
     * whatever text the layout gives it.
     */
    public void setItemName(String item1, String item2, String item3, String item4, String item5) {
        mLeftTV3.setText(item1);
        mLeftTV2.setText(item2);
        mLeftTV1.setText(item3);
        mRightTV1.setText(item4);
        mRightTV3.setText(item5);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly to this view, so the
        // findViewById calls below can resolve them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_function_bubble, this);

        mLeftTV1 = view.findViewById(R.id.tv_left1);
        mLeftTV2 = view.findViewById(R.id.tv_left2);
        mLeftTV3 = view.findViewById(R.id.tv_left3);
        mRightTV3 = view.findViewById(R.id.tv_right3);
        mRightTV2 = view.findViewById(R.id.tv_right2);
        mRightTV1 = view.findViewById(R.id.tv_right1);
        mTopLeftImageView = view.findViewById(R.id.iv_topleft);
        mTopRightImageView = view.findViewById(R.id.iv_topright);
        mTopRightEdgeImageView = view.findViewById(R.id.iv_toprightedge);
        mBottomLeftImageView = view.findViewById(R.id.iv_bottomleft);
        mBottomLeftEdgeImageView = view.findViewById(R.id.iv_bottomleftedge);
        mBottomRightImageView = view.findViewById(R.id.iv_bottomright);

        // Only the text bubbles get a click listener; the images have none.
        mLeftTV1.setOnClickListener(this);
        mLeftTV2.setOnClickListener(this);
        mLeftTV3.setOnClickListener(this);
        mRightTV3.setOnClickListener(this);
        mRightTV2.setOnClickListener(this);
        mRightTV1.setOnClickListener(this);

        // Radii are computed once here from the screen width and not recomputed on later size
        // changes.
        measureRadius(context);
        // Pulses are built after the findViewById calls because each animator is bound to its
        // target view when it is created.
        setScaleAnim();
    }

    private void measureRadius(Context context) {
        // Multiplying before dividing keeps the fraction: with a width of 1080, 1080 * 35 / 108 =
        // 350, whereas 35 / 108 alone would truncate to 0 in integer arithmetic.
        int screenWidth = ScreenUtil.getScreenWidth(context);
        mRadiusPhysical = (screenWidth * 35 / 108);
        mRadiusHeartrate = (screenWidth * 38 / 108);
        mRadiusFood = (screenWidth * 7 / 18);
        mRadiusHealthBaike = (screenWidth * 2 / 9);
        mRadiusPhoneDoctor = (screenWidth * 31 / 108);
        mRadiusCourse = (screenWidth * 41 / 108);
        mRadiusCourse5Items = (screenWidth * 36 / 108);

        mRadiusTopLeft = (screenWidth * 51 / 108);
        mRadiusTopRight = (screenWidth * 5 / 12);
        mRadiusTopRight5Itmes = (screenWidth * 53 / 108);
        mRadiusBottomLeft = (screenWidth * 13 / 108);
        mRadiusBottomRight = (screenWidth * 47 / 108);

        int topLightY = (screenWidth * 19 / 216);
        int topRightX = (screenWidth * 11 / 108);
        int bottomLeftX = (screenWidth * 2 / 27);

        // Distance from the origin to the point (w/9 + w/2, 11w/108). For w = 1080: x = 120 + 540
        // = 660, y = 110, sqrt(435600 + 12100) ≈ 669.1, truncated to 669.
        mRadiusTopRighEdge = (int) Math.sqrt(Math.pow((screenWidth / 9 + screenWidth / 2), 2) + Math.pow((topRightX), 2));
        // Same construction for the point (w/2 + 2w/27, 19w/216): for w = 1080, x = 540 + 80 =
        // 620, y = 95, sqrt(384400 + 9025) ≈ 627.2, giving 627.
        mRadiusBottomLeftEdge = (int) Math.sqrt(Math.pow((screenWidth / 2 + bottomLeftX), 2) + Math.pow(topLightY, 2));

    }

    /**
     * Creates one pulse animator per element without starting it; every later open() and close()
     * works on these same instances.
     */
    private void setScaleAnim() {
        mPhysicalAnim = doScaleAnim(mLeftTV1);
        mHeartrateAnim = doScaleAnim(mLeftTV2);
        mFoodAnim = doScaleAnim(mLeftTV3);
        mHealthBaikeAnim = doScaleAnim(mRightTV3);
        mPhoneDoctorAnim = doScaleAnim(mRightTV2);
        mCourseAnim = doScaleAnim(mRightTV1);
        mTopLeftAnim = doScaleAnim(mTopLeftImageView);
        mTopRightAnim = doScaleAnim(mTopRightImageView);
        mTopRightEdgeAnim = doScaleAnim(mTopRightEdgeImageView);
        mBottomLeftAnim = doScaleAnim(mBottomLeftImageView);
        mBottomLeftEdgeAnim = doScaleAnim(mBottomLeftEdgeImageView);
        mBottomRightAnim = doScaleAnim(mBottomRightImageView);
    }

    private void cancelScaleAnim() {
        mPhysicalAnim.cancel();
        mHeartrateAnim.cancel();
        mFoodAnim.cancel();
        mHealthBaikeAnim.cancel();
        mPhoneDoctorAnim.cancel();
        mCourseAnim.cancel();
        mTopLeftAnim.cancel();
        mTopRightAnim.cancel();
        mTopRightEdgeAnim.cancel();
        mBottomLeftAnim.cancel();
        mBottomLeftEdgeAnim.cancel();
        mBottomRightAnim.cancel();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through without effect.
        int id = v.getId();
        if (id == R.id.tv_left1) {
            itemClick(TYPE_LEFT1);
        } else if (id == R.id.tv_left2) {
            itemClick(TYPE_LEFT2);
        } else if (id == R.id.tv_left3) {
            itemClick(TYPE_LEFT3);
        } else if (id == R.id.tv_right3) {
            itemClick(TYPE_RIGHT3);
        } else if (id == R.id.tv_right2) {
            itemClick(TYPE_RIGHT2);
        } else if (id == R.id.tv_right1) {
            itemClick(TYPE_RIGHT1);
        }
    }

    private void itemClick(int type) {
        // Without a listener the click is dropped.
        if (mBubbleItemClickListener != null) {
            mBubbleItemClickListener.itemClick(type);
        }
    }

    public void open() {
        // Stops pulses left over from an earlier open() so they do not fight the scale animation
        // of the new fly-out.
        cancelScaleAnim();

        // Each element pairs an open set of the given duration with a pulse whose start delay, for
        // most elements, equals that duration, so the pulse begins as the element arrives;
        // tv_left2, tv_left3, tv_right3 and tv_right2 use delays that differ from their durations.
        doAnimateOpen(mTopLeftImageView, 0.214285714285714, mRadiusTopLeft, 600, -1 ,-1);
        mTopLeftAnim.setStartDelay(600);
        mTopLeftAnim.start();

        doAnimateOpen(mTopRightEdgeImageView, 0.357142857142857, mRadiusTopRighEdge, 900, 1 ,-1);
        mTopRightEdgeAnim.setStartDelay(900);
        mTopRightEdgeAnim.start();

        doAnimateOpen(mBottomLeftImageView, 0.333333333333333, mRadiusBottomLeft, 300, -1 ,1);
        mBottomLeftAnim.setStartDelay(300);
        mBottomLeftAnim.start();

        doAnimateOpen(mBottomLeftEdgeImageView, 0.5, mRadiusBottomLeftEdge, 900, -1 ,1);
        mBottomLeftEdgeAnim.setStartDelay(900);
        mBottomLeftEdgeAnim.start();

        doAnimateOpen(mBottomRightImageView, 0.409090909090909, mRadiusBottomRight, 800, 1 ,1);
        mBottomRightAnim.setStartDelay(800);
        mBottomRightAnim.start();

        doAnimateOpen(mLeftTV1, 0.142857142857143, mRadiusPhysical, 700, -1 ,-1);
        mPhysicalAnim.setStartDelay(700);
        mPhysicalAnim.start();

        doAnimateOpen(mLeftTV2, 0.375, mRadiusHeartrate, 800, -1 ,-1);
        mHeartrateAnim.setStartDelay(1200);
        mHeartrateAnim.start();

        doAnimateOpen(mLeftTV3, 0.420, mRadiusFood, 750, -1 ,1);
        mFoodAnim.setStartDelay(800);
        mFoodAnim.start();

        doAnimateOpen(mRightTV3, 0.375, mRadiusHealthBaike, 650, 1 ,1);
        mHealthBaikeAnim.setStartDelay(600);
        mHealthBaikeAnim.start();

        if(isShowFiveItems) {
            // In five-item mode tv_right2 is hidden and never animated.
            mRightTV2.setVisibility(GONE);

            doAnimateOpen(mTopRightImageView, 0.277777777777778, mRadiusTopRight5Itmes, 650, 1 ,-1);
            mTopRightAnim.setStartDelay(650);
            mTopRightAnim.start();

            // The returned set is kept in mOpenAnim for isAnimRunning.
            mOpenAnim = doAnimateOpen(mRightTV1, 0.25, mRadiusCourse5Items, 900, 1 ,-1);
            mCourseAnim.setStartDelay(900);
            mCourseAnim.start();
        }
        else {
            doAnimateOpen(mTopRightImageView, 0.277777777777778, mRadiusTopRight, 650, 1 ,-1);
            mTopRightAnim.setStartDelay(650);
            mTopRightAnim.start();

            doAnimateOpen(mRightTV2, 0.3125, mRadiusPhoneDoctor, 760, 1 ,-1);
            mPhoneDoctorAnim.setStartDelay(1400);
            mPhoneDoctorAnim.start();

            mOpenAnim = doAnimateOpen(mRightTV1, 0.142857142857143, mRadiusCourse, 900, 1 ,-1);
            mCourseAnim.setStartDelay(900);
            mCourseAnim.start();
        }

        // Marked open immediately, while the fly-out is still running.
        isOpen = true;
    }

    public void close() {
        // Each call uses the same angle, radius, duration and signs as the matching doAnimateOpen
        // call, so each element starts from where open() left it and moves back to its layout
        // position.
        doAnimateClose(mTopLeftImageView, 0.214285714285714, mRadiusTopLeft, 600, -1 ,-1);
        doAnimateClose(mTopRightImageView, 0.277777777777778, isShowFiveItems ? mRadiusTopRight5Itmes : mRadiusTopRight, 650, 1 ,-1);
        doAnimateClose(mTopRightEdgeImageView, 0.357142857142857, mRadiusTopRighEdge, 900, 1 ,-1);
        doAnimateClose(mBottomLeftImageView, 0.333333333333333, mRadiusBottomLeft, 300, -1 ,1);
        doAnimateClose(mBottomLeftEdgeImageView, 0.5, mRadiusBottomLeftEdge, 900, -1 ,1);
        doAnimateClose(mBottomRightImageView, 0.409090909090909, mRadiusBottomRight, 800, 1 ,1);

        doAnimateClose(mLeftTV1, 0.142857142857143, mRadiusPhysical, 700, -1 ,-1);
        doAnimateClose(mLeftTV2, 0.375, mRadiusHeartrate, 800, -1 ,-1);
        doAnimateClose(mLeftTV3, 0.420, mRadiusFood, 750, -1 ,1);
        doAnimateClose(mRightTV3, 0.375, mRadiusHealthBaike, 650, 1 ,1);

        if(isShowFiveItems) {
            mRightTV2.setVisibility(GONE);
            mCloseAnim = doAnimateClose(mRightTV1, 0.25, mRadiusCourse5Items, 900, 1 ,-1);
        }
        else {
            doAnimateClose(mRightTV2, 0.3125, mRadiusPhoneDoctor, 760, 1 ,-1);
            mCloseAnim = doAnimateClose(mRightTV1, 0.142857142857143, mRadiusCourse, 900, 1 ,-1);
        }

        // Cancelling the pulses stops them writing scaleX and scaleY while the close sets shrink
        // each element.
        cancelScaleAnim();

        isOpen = false;
    }

    public void setBubbleItemClickListener(BubbleItemClickListener l) {
        mBubbleItemClickListener = l;
    }

    /**
     * True while either kept tv_right1 set runs; false before the first open().
     */
    public boolean isAnimRunning() {
        return (mOpenAnim != null && mOpenAnim.isRunning()) ||
                (mCloseAnim != null && mCloseAnim.isRunning());
    }

    /**
     * Changes nothing on screen by itself; it only affects what the next open() or close() does.
     */
    public void setShowFiveItems(boolean showFiveItems) {
        isShowFiveItems = showFiveItems;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * @param factorRadian 弧度因子（除以π的结果）
     * @param radius       半径
     * @param durationMsec 执行时间，单位为毫秒
     * @param factorDirX   X偏移方向（±1）
     * @param factorDirY   Y偏移方向（±1）
     */
    private AnimatorSet doAnimateOpen(final View view, double factorRadian, int radius, int
            durationMsec, int factorDirX, int factorDirY) {

        // close() leaves views GONE, so they are made visible again before animating in.
        if (view.getVisibility() != VISIBLE) {
            view.setVisibility(VISIBLE);
        }
        // Clicks stay disabled for the whole move; onAnimationEnd turns them back on.
        view.setClickable(false);

        // Target offset is (dirX * r * sin(a), dirY * r * cos(a)) with a = factorRadian * π, a
        // point on a circle of radius r measured from the vertical axis. Example: factorRadian
        // 0.5, r = 100, signs -1 and 1 give sin = 1 and cos ≈ 6e-17, so the target is (-100, 0)
        // after the int cast.
        final double da = factorRadian * Math.PI;
        final double radiusX = factorDirX * radius;
        final double radiusY = factorDirY * radius;

        //向目标区域移动
        ObjectAnimator tx = ObjectAnimator.ofFloat(view, "translationX", 0, (int)
                (radiusX * Math.sin(da)));
        ObjectAnimator ty = ObjectAnimator.ofFloat(view, "translationY", 0, (int)
                (radiusY * Math.cos(da)));
        // Scale and alpha grow from zero together with the move, so the element appears to emerge
        // from its layout position.
        ObjectAnimator sx = ObjectAnimator.ofFloat(view, "scaleX", 0.f, 1.f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(view, "scaleY", 0.f, 1.f);
        ObjectAnimator al = ObjectAnimator.ofFloat(view, "alpha", 0.f, 1.f);
        //组织动画
        AnimatorSet as = new AnimatorSet();
        // All five animators share the set's duration, which is set just before start.
        as.playTogether(tx, ty, sx, sy, al);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only here does the element become clickable again.
                view.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Starts at once; callers keep the returned set only when they need to poll its state.
        as.setDuration(durationMsec).start();

        return as;
    }

    private ObjectAnimator doScaleAnim(View view) {

        // Keyframes hold scale 1, rise to 1.1 by 40% of the cycle, hold until 60% and return to 1,
        // so each 1500 ms cycle is one swell; REVERSE repeat plays every other cycle backwards,
        // and INFINITE keeps it going until cancelScaleAnim.
        PropertyValuesHolder scxph = PropertyValuesHolder.ofKeyframe("ScaleX", Keyframe.ofFloat
                (0.f, 1.f), Keyframe.ofFloat(0.4f, 1.1f), Keyframe.ofFloat
                (0.6f, 1.1f), Keyframe.ofFloat(1.f, 1.f));
        PropertyValuesHolder scyph = PropertyValuesHolder.ofKeyframe("ScaleY", Keyframe.ofFloat
                (0.f, 1.f), Keyframe.ofFloat(0.4f, 1.1f), Keyframe.ofFloat
                (0.6f, 1.1f), Keyframe.ofFloat(1.f, 1.f));
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, scxph, scyph);
        anim.setDuration(1500);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.REVERSE);

        return anim;
    }

    /**
     * @param factorRadian 弧度因子（除以π的结果）
     * @param radius       半径
     * @param durationMsec 执行时间，单位为毫秒
     * @param factorDirX   X偏移方向（±1）
     * @param factorDirY   Y偏移方向（±1）
     */
    private AnimatorSet doAnimateClose(final View view, double factorRadian, int radius, int
            durationMsec, int factorDirX, int factorDirY) {

        // The element stays unclickable during and after the fly-in; only a later doAnimateOpen
        // makes it clickable again.
        view.setClickable(false);
        // Same offset formula as doAnimateOpen, used here as the start point, so close retraces
        // the open path in reverse.
        final double da = factorRadian * Math.PI;
        final double radiusX = factorDirX * radius;
        final double radiusY = factorDirY * radius;

        //向基准区域移动
        ObjectAnimator tx = ObjectAnimator.ofFloat(view, "translationX", (int) (radiusX * Math
                .sin(da)), 0);
        ObjectAnimator ty = ObjectAnimator.ofFloat(view, "translationY", (int) (radiusY * Math
                .cos(da)), 0);
        // Scale ends at 0.001 and alpha at 0, and the end listener then sets GONE so the element
        // takes no layout space and gets no clicks.
        ObjectAnimator sx = ObjectAnimator.ofFloat(view, "scaleX", 1.f, 0.001f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(view, "scaleY", 1.f, 0.001f);
        ObjectAnimator al = ObjectAnimator.ofFloat(view, "alpha", 1.f, 0.f);
        //组织动画
        AnimatorSet as = new AnimatorSet();
        as.playTogether(tx, ty, sx, sy, al);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // doAnimateOpen depends on this and restores VISIBLE before animating.
                view.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        as.setDuration(durationMsec).start();

        return as;
    }


    /**
     * Receives one of the TYPE_* codes when a text bubble is clicked.
     */
    public interface BubbleItemClickListener {
        void itemClick(int type);
    }
}
