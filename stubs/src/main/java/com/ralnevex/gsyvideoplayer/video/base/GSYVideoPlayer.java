// Stand-in for the video player library's GSYVideoPlayer (obfuscated build, names kept): the base
// video view that keeps the video source, the play state (in bv) and the play position, and tells the
// registered callback (dy) about its events. It decodes and renders nothing: a started video is
// prepared at once and then counts as playing until it is paused, set up again or released; it never
// reaches its end, since its length is unknown. One player at a time plays: starting one releases the
// one that played before, and cL() releases it.
package com.ralnevex.gsyvideoplayer.video.base;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralnevex.gsyvideoplayer.a.c_2;

import java.io.File;

public abstract class GSYVideoPlayer extends FrameLayout {
    protected static final int STATE_NORMAL = 0;
    protected static final int STATE_PREPARING = 1;
    protected static final int STATE_PLAYING = 2;
    protected static final int STATE_PAUSE = 5;

    /** How far cu() and fastForward() move the play position. */
    private static final long SEEK_STEP_MS = 10000;

    private static GSYVideoPlayer playing;

    protected Context mContext;
    /** Play state, one of the STATE_ values (the library also has 6, played to the end, and 7, error, which this stand-in never reaches). */
    protected int bv = STATE_NORMAL;
    /** The callback set with setStandardVideoAllCallBack. */
    protected c_2 dy;

    private String url;
    private String title;
    private long positionMs;
    private long playingSinceMs;

    /** fullFlag tells whether this view is the fullscreen copy of a player; this stand-in has no such copy. */
    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mContext = context;
        init(context);
    }

    public GSYVideoPlayer(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    /** Builds the view: inflates getLayoutId() into it. Subclasses find their views after calling this. */
    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
    }

    public abstract int getLayoutId();

    /** Sets the video source (setUp); the player goes back to its normal state, at position 0. */
    public void a(String url, boolean cacheWithPlay, File cachePath, String title) {
        this.url = url;
        this.title = title;
        positionMs = 0;
        setState(STATE_NORMAL);
    }

    /** Starts playing the video set up before (start play logic). */
    public void bS() {
        bR();
    }

    /**
     * Prepares the video and plays it. Without a video source the callback's c (start error) is
     * called instead; otherwise the state goes preparing, then playing, then the callback's a (prepared).
     */
    protected void bR() {
        if (TextUtils.isEmpty(url)) {
            if (dy != null) {
                dy.c(url, title);
            }
            return;
        }
        if (playing != null && playing != this) {
            playing.release();
        }
        playing = this;
        positionMs = 0;
        setState(STATE_PREPARING);
        playingSinceMs = SystemClock.elapsedRealtime();
        setState(STATE_PLAYING);
        if (dy != null) {
            dy.a(url, title);
        }
    }

    /** Pauses a preparing or playing video. */
    public void cF() {
        if (bv == STATE_PLAYING || bv == STATE_PREPARING) {
            positionMs = currentPositionMs();
            setState(STATE_PAUSE);
        }
    }

    /** Pauses the video while the app asks the user whether to go on (over mobile data). */
    public void cG() {
        cF();
    }

    /** Resumes a paused video. */
    public void cH() {
        if (bv == STATE_PAUSE) {
            playingSinceMs = SystemClock.elapsedRealtime();
            setState(STATE_PLAYING);
        }
    }

    /** A click on the start button: starts, pauses or resumes, depending on the state. */
    public void cw() {
        if (bv == STATE_PLAYING) {
            cF();
        } else if (bv == STATE_PAUSE) {
            cH();
        } else if (bv != STATE_PREPARING) {
            bS();
        }
    }

    /** Moves the play position back by SEEK_STEP_MS (not before the start). */
    public void cu() {
        seekBy(-SEEK_STEP_MS);
    }

    /** Moves the play position forward by SEEK_STEP_MS. */
    public void fastForward() {
        seekBy(SEEK_STEP_MS);
    }

    public int getCurrentState() {
        return bv;
    }

    /** Percentage of the video buffered; this stand-in loads nothing, so 0. */
    public int getBuffterPoint() {
        return 0;
    }

    /** Releases the video that is playing, in whichever player (release all videos). */
    public static void cL() {
        if (playing != null) {
            playing.release();
        }
    }

    /** Shows the start button that fits the state; called on every state change. */
    protected void bQ() {
    }

    private void release() {
        if (playing == this) {
            playing = null;
        }
        positionMs = 0;
        setState(STATE_NORMAL);
    }

    private void seekBy(long deltaMs) {
        if (bv != STATE_PLAYING && bv != STATE_PAUSE) {
            return;
        }
        positionMs = Math.max(0, currentPositionMs() + deltaMs);
        playingSinceMs = SystemClock.elapsedRealtime();
    }

    private long currentPositionMs() {
        if (bv == STATE_PLAYING) {
            return positionMs + SystemClock.elapsedRealtime() - playingSinceMs;
        }
        return positionMs;
    }

    private void setState(int state) {
        bv = state;
        bQ();
    }
}
