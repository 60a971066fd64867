/*
 * Animates translucent, mirrored bell-shaped waves on a transparent SurfaceView from a background
 * thread. surfaceCreated starts the thread. On its first run the thread builds 16 Wave objects
 * sized to the view and lets the first 10 play. Then, about every 20 ms, it clears the surface and
 * has each playing wave grow, shrink and redraw. setVolume changes the amplitude fields that every
 * wave reads while drawing. surfaceDestroyed stops and joins the thread and empties the wave list,
 * so the next surface rebuilds the waves at the view's size at that time.
 */
package com.ralnevex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 语音输入波形绘制View
 *
 */
public class WaveView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {

    private static final String TAG = "WaveView";
    //实现对底部基波的波动调节
    private float mAmplitude = 0.3f;
    //实现对顶部多个音波的波动的调节
    private float mWAmplitude = 1;
    //音波个数
    private int mWaveCount = 10;

    /**
     * The vertical scale for wave heights, set to the view height just before the waves are built;
     * respawn derives every wave's peak height from it.
     */
    private int MAX;
    private static final float MAX_VOLUME = 30;
    private SurfaceHolder mHolder;
    private List<Wave> mWaves;
    private Paint mPaint;

    /**
     * Volatile so the drawing thread sees the stop request made by surfaceDestroyed.
     */
    private volatile boolean mRunFlag;

    private int[] COLORS = new int[] { Color.parseColor("#4dff0000"),
            Color.parseColor("#4dfffc00"), Color.parseColor("#4d00deff") };

    private Random mRandom;
    //音波总数
    private static final int COUNT = 16;
    /**
     * The pause in milliseconds between frames. respawn also uses it to turn a duration into a
     * per-frame height step.
     */
    private static final int INTERVAL = 20;
    private Thread mThread;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WaveView(Context context, AttributeSet attrs, int defStyleAttr,
                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Drawing on top with a transparent pixel format lets whatever lies beneath show through the
     * cleared parts of the surface.
     */
    private void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSPARENT);

        mPaint = new Paint();
        mRandom = new Random();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * A new thread starts for each surface. run reads getWidth and getHeight at that point to size
     * the waves.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        mThread = new Thread(this);
        mRunFlag = true;
        mThread.start();
    }

    /**
     * The thread is joined before the list is cleared, so the drawing loop is no longer iterating
     * mWaves when it is emptied. An interrupt during the join is restored on the current thread.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        mRunFlag = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
        mWaveCount = 0;
        setWaveCount(mWaveCount);
        if (mWaves != null) {
            mWaves.clear();
        }
    }

    public void run() {
        // Waves are rebuilt only when the list is missing or empty, which is the case on first
        // start and after surfaceDestroyed cleared it.
        if (mWaves == null || mWaves.isEmpty()) {
            mWaveCount = 10;
            int height = getHeight();
            int width = getWidth();
            MAX = height;
            createWave(width, height);
            setWaveCount(mWaveCount);
        }
        while (mRunFlag) {
            // If lockCanvas returns null, that frame is skipped, but the loop still sleeps before
            // trying again.
            Canvas c = mHolder.lockCanvas();
            if (c != null) {
                try {
                    c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    for (Wave wave : mWaves) {
                        if (wave._playing) {
                            wave.updateHeight();
                            wave.draw(c, mPaint);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        mHolder.unlockCanvasAndPost(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the first count waves as playing and the rest as idle, with count clamped to the list
     * size. With 16 waves and a count of 10, waves 10 to 15 stop drawing. Nothing happens before
     * the list exists.
     */
    private void setWaveCount(int count) {
        if (mWaves != null) {
            int length = mWaves.size();
            if (count > length) {
                count = length;
            }
            for (int i = 0; i < length; i++) {
                if (i < count) {
                    mWaves.get(i)._playing = true;
                } else {
                    mWaves.get(i)._playing = false;
                }
            }
        }
    }

    /**
     * Maps a volume to the base amplitude and the horizontal stretch. Up to 3 gives 0.5 and 1.2,
     * and above 3 up to 10 gives 0.7 and 1. Above 10 up to 20 only sets the amplitude to 0.9, and
     * above 20 sets it to 1.2; both keep the last stretch. Every branch that sets the wave count
     * uses 10.
     */
    public void setVolume(float volume) {
        if (volume <= 3) {
            mAmplitude = 0.5f;
            mWaveCount = 10;
            mWAmplitude = 1.2f;
        } else if (volume > 3 && volume <= 10) {
            mAmplitude = 0.7f;
            mWaveCount = 10;
            mWAmplitude = 1f;
        } else if (volume > 10 && volume <= 20) {
            mAmplitude = 0.9f;
        } else if (volume > 20) {
            mWaveCount = 10;
            mAmplitude = 1.2f;
        }
        setWaveCount(mWaveCount);
    }

    /**
     * Builds COUNT waves whose seed offsets cycle through 0.5, 1.0 and 1.5. With 16 waves, those
     * three offsets are used 6, 5 and 5 times.
     */
    private void createWave(int width, int height) {
        if (mWaves == null) {
            mWaves = new ArrayList<Wave>();
        }
        mWaves.clear();
        float seed = 0.5f;
        for (int i = 0; i < COUNT; i++) {
            Wave wave = new Wave(seed, width, height);
            mWaves.add(wave);
            seed += 0.5f;
            if (seed > 1.5f) {
                seed = 0.5f;
            }
        }
    }

    /**
     * 单个音波参数定义
     */
    class Wave {
        int _width;
        int _height;
        int _maxHeight;
        int _maxWidth;
        int _color;
        int _waveHeight;

        boolean _playing = false;

        /**
         * Height progress that climbs by _changeAddHeight each frame from 0 toward _maxHeight;
         * once it reaches _maxHeight, the wave respawns.
         */
        float _durationMaxHeight;
        float _changeAddHeight;

        float _speed = 0.3f;
        double _seed;
        /**
         * The steepness of the bell in equation; 3 gives a narrower bell than 2.
         */
        double _openClass;
        Paint _paint;
        private float _offsetSeed;

        public Wave(float offsetSeed, int width, int height) {
            this._offsetSeed = offsetSeed;
            this._width = width;
            this._height = height;
            respawn();
        }

        /**
         * Re-rolls the wave's shape. _seed is the offset minus a random value in [0,1), so an
         * offset of 1.0 gives a seed in (0,1]. The seed's absolute value picks the height band:
         * values between 0.3 and 0.7 get the tallest peaks, and values up to 0.2 or above 0.8 get
         * the lowest, widest ones.
         */
        public void respawn() {
            _seed = _offsetSeed - Math.random();
            // The half-width of the wave, from 3/11 of the view width up to that plus 1/8 of it.
            // For a 1100-pixel view this is 300 to 436.
            _maxWidth = mRandom.nextInt(_width / 8) + _width * 3 / 11;
            double abs = Math.abs(_seed);
            if (abs <= 0.2) {
                _maxHeight = mRandom.nextInt(MAX / 6) + MAX / 5;
                _openClass = 2;
            } else if (abs <= 0.3 && abs > 0.2) {
                _maxHeight = mRandom.nextInt(MAX / 3) + MAX * 1 / 5;
                _openClass = 3;
            } else if (abs > 0.3 && abs <= 0.7) {
                // With MAX at 300, this middle band gives nextInt(150) + 120, a peak from 120 to
                // 269.
                _maxHeight = mRandom.nextInt(MAX / 2) + MAX * 2 / 5;
                _openClass = 3;
            } else if (abs > 0.7 && abs <= 0.8) {
                _maxHeight = mRandom.nextInt(MAX / 3) + MAX * 1 / 5;
                _openClass = 3;
            } else if (abs > 0.8) {
                _maxHeight = mRandom.nextInt(MAX / 6) + MAX / 5;
                _openClass = 2;
            }
            // The step makes the climb from 0 to _maxHeight take about duration/INTERVAL frames. A
            // 200 peak over a duration of 400 gives a step of 10, so the top is reached after 20
            // frames.
            int duration = mRandom.nextInt(300) + 300;
            _durationMaxHeight = 0;
            _changeAddHeight = 1.0f * _maxHeight / duration * INTERVAL;
            _color = COLORS[mRandom.nextInt(COLORS.length)];
        }

        /**
         * Produces a triangle: _waveHeight rises with progress up to half of _maxHeight, then
         * falls as _maxHeight minus progress. With a 200 peak and a step of 10, progress of 60
         * gives 60, 130 gives 70 and 200 gives 0, and the next call respawns the wave. So the
         * drawn height stays within half of _maxHeight.
         */
        public void updateHeight() {
            if (_durationMaxHeight >= _maxHeight) {
                respawn();
            }
            _durationMaxHeight += _changeAddHeight;
            _waveHeight = (int) _durationMaxHeight;
            if (_waveHeight > _maxHeight / 2) {
                _waveHeight = _maxHeight - _waveHeight;
            }
        }

        /**
         * Returns -mAmplitude × (1/(1+(_openClass·|i|)²))², a bell that peaks at i = 0. It is
         * negative so the upper curve rises on screen. With _openClass 2 and an amplitude of 0.5,
         * it is -0.5 at the centre and -0.02 at i = ±1.
         */
        double equation(double i) {
            double y = mAmplitude * -1
                    * Math.pow(1 / (1 + Math.pow(_openClass * Math.abs(i), 2)),
                    2);
            return y;
        }

        /**
         * 绘制波浪函数
         * @param canvas canvas对象
         * @param paint paint对象
         */
        public void draw(Canvas canvas, Paint paint) {
            // Keeps the shared paint, whose color _draw overwrites on each call; the waves are
            // drawn one after another on the drawing thread.
            _paint = paint;
            _draw(canvas);
        }

        private void _draw(Canvas canvas) {
            Path path = new Path();
            Path path2 = new Path();
            path.moveTo(_width / 4, _height / 2);
            path2.moveTo(_width / 4, _height / 2);
            double offset = 0;
            // The horizontal centre, moved by the seed: about width/3 plus seed × width/3. A seed
            // of 0.5 centres the wave, and the full seed range (-0.5, 1.5] spans width/6 to
            // 5·width/6.
            double find = _width / 2 + (-_width / 6 + _seed * (_width / 3));
            // About 200 samples from -1 to 1 stretch the curve over _maxWidth × mWAmplitude on
            // each side of the centre. Both paths start at a fixed point a quarter of the way
            // across the centre line, and filling closes each path back to it.
            for (double i = -1; i <= 1; i += 0.01) {
                double x = _maxWidth * i * mWAmplitude + find;
                double dy = equation(i) * _waveHeight;
                double y = _height / 2 + dy;
                if (offset > 0 || x > 0) {
                    offset = _width / 4;
                }
                // Points at or above the top edge (y ≤ 0.1) are left out of both paths.
                if (y > 0.1) {
                    path.lineTo((float) x, (float) y);
                    // 以中线为轴的镜像
                    path2.lineTo((float) x, (float) (_height / 2 - dy));
                }
            }
            // Both halves are filled with the wave's randomly chosen translucent color, so
            // overlapping waves blend.
            _paint.setColor(_color);
            canvas.drawPath(path, _paint);
            canvas.drawPath(path2, _paint);
        }

        @Override
        public String toString() {
            return "Wave{" +
                    "maxHight=" + _maxHeight +
                    ", maxWidth=" + _maxWidth +
                    ", color=" + _color +
                    ", speed=" + _speed +
                    ", amplitude=" + mAmplitude +
                    ", seed=" + _seed +
                    ", openClass=" + _openClass +
                    ", paint=" + _paint +
                    '}';
        }

    }
}
