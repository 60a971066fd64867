// Stand-in for the video player library's StandardGSYVideoPlayer (obfuscated build, names kept): the
// video view with the standard controls (start button, back button, like button, replay layer, error
// view, background mask and the control bars that subclasses show and hide). The library defines
// those in its own layout; this stand-in has no resources, so it creates them in code, empty, on top
// of the subclass's layout. bT() hides the start and back buttons, and a tap on the player shows
// them again.
package com.ralnevex.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralnevex.gsyvideoplayer.a.c_2;
import com.ralnevex.gsyvideoplayer.video.base.GSYVideoPlayer;

public abstract class StandardGSYVideoPlayer extends GSYVideoPlayer {
    /** Start button. */
    protected View eH;
    /** Bottom control bar. */
    protected View eK;
    /** Control layers that subclasses show and hide around their own panels. */
    protected View eL;
    protected View eX;
    protected View eY;
    /** Set by subclasses while one of their panels covers the player. */
    protected boolean eM;
    /** Whether the bottom bar is to be shown. */
    protected boolean eN = true;
    /** Whether the start button is a plain ImageView whose image subclasses set themselves. */
    protected boolean fr;

    private ImageView backButton;
    private ImageView likeImageView;
    private View replayLayout;
    private View errorView;
    private View bgMaskView;

    private boolean touchWidget;
    private boolean rotateViewAuto;
    private boolean lockLand;
    private boolean showFullAnimation;
    private boolean needLockFull;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        eH = addControl(new ImageView(context), VISIBLE);
        backButton = addControl(new ImageView(context), VISIBLE);
        likeImageView = addControl(new ImageView(context), VISIBLE);
        replayLayout = addControl(new View(context), GONE);
        errorView = addControl(new View(context), GONE);
        bgMaskView = addControl(new View(context), GONE);
        eK = addControl(new View(context), VISIBLE);
        eL = addControl(new View(context), GONE);
        eX = addControl(new View(context), INVISIBLE);
        eY = addControl(new View(context), VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eH.setVisibility(VISIBLE);
                backButton.setVisibility(VISIBLE);
            }
        });
    }

    /** Sets the callback that hears the player's events (null removes it). */
    public void setStandardVideoAllCallBack(c_2 callback) {
        dy = callback;
    }

    /** Hides the on-screen controls (start and back buttons). */
    public void bT() {
        eH.setVisibility(INVISIBLE);
        backButton.setVisibility(INVISIBLE);
    }

    /** Sets a view's visibility. */
    protected void a(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Shows the volume level after a volume change (deltaY is the finger movement, 0 for keys). The
     * library draws a volume dialog; this stand-in has none to draw.
     */
    public void a(float deltaY, int volumePercent) {
    }

    public View getStartButton() {
        return eH;
    }

    public View getBackButton() {
        return backButton;
    }

    public ImageView getLikeImageView() {
        return likeImageView;
    }

    public View getReplayLayoutButton() {
        return replayLayout;
    }

    public View getVideoErrorView() {
        return errorView;
    }

    public View getBgMaskView() {
        return bgMaskView;
    }

    /** Whether touch gestures (seek, volume, brightness) act on the player; this stand-in has no gestures. */
    public void setIsTouchWiget(boolean touchWidget) {
        this.touchWidget = touchWidget;
    }

    /** Whether the player follows the device rotation; this stand-in has no fullscreen mode. */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    /** Whether fullscreen stays in landscape; this stand-in has no fullscreen mode. */
    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    /** Whether entering fullscreen is animated; this stand-in has no fullscreen mode. */
    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    /** Whether fullscreen shows a screen lock button; this stand-in has no fullscreen mode. */
    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    private <T extends View> T addControl(T view, int visibility) {
        view.setVisibility(visibility);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }
}
