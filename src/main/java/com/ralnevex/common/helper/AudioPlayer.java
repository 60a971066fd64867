/*
 * Process-wide audio player built around one MediaPlayer that reports its life cycle over the
 * event bus. Loading by URL or asset runs on a thread pool: the old player is stopped and
 * released, a new one is configured, and it is prepared asynchronously. The prepared callback then
 * posts a success event and starts playback itself, so callers do not call play after loading.
 * While playing, a Handler polls the remaining time once a second; pause, stop, errors and
 * completion give up audio focus and cancel that polling.
 */
package com.ralnevex.common.helper;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.ralnevex.common.base.application.BrBaseModuleApplication;
import com.ralnevex.router.event.PlayCompleteEvent;
import com.ralnevex.router.event.PlayErrorEvent;
import com.ralnevex.router.event.PlayProgressEvent;
import com.ralnevex.router.event.PrepareCompleteEvent;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.thread.ThreadPool;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener {
    private static AudioPlayer instance;
    private MediaPlayer mMediaPlayer;

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that first creates the singleton. One event object is reused and mutated for every tick.
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        private PlayProgressEvent progressEvent = new PlayProgressEvent();

        @Override
        public void handleMessage(Message msg) {
            //每秒发送一次剩余播放时长，出错时继续轮询
            try {
                // If the player is gone or paused, nothing is rescheduled and polling ends until
                // startProgressUpdates is called again.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    // Remaining time in milliseconds: a 5000 ms track at position 4200 gives 800,
                    // and because that is under 1000 no further tick is scheduled.
                    int progress = mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition();
                    progressEvent.setPlayProgress(progress);
                    EventBusUtils.postAsync(progressEvent);
                    if (progress < 1000) return;
                    sendEmptyMessageDelayed(0, 1000);
                }

            } catch (Exception e) {

                sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    private void startProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.sendEmptyMessage(0);
        }
    }

    private void stopProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * The name XTIdentifyActivity uses for {@link #getInstance()}.
     */
    public static AudioPlayer instance() {
        return getInstance();
    }

    private AudioPlayer() {
        init();
    }

    /**
     * A construction or setup failure is swallowed and leaves mMediaPlayer null; the load methods
     * then hit that as an exception and report PlayErrorEvent.
     */
    private void init() {
        if (mMediaPlayer == null) {
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(new CompletionListener());
                mMediaPlayer.setOnPreparedListener(this::onPrepared);
                mMediaPlayer.setOnErrorListener(this::onPlayError);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Runs when prepareAsync finishes, so every successful load plays automatically.
     */
    private void onPrepared(MediaPlayer mp) {
        EventBusUtils.postAsync(new PrepareCompleteEvent(true));
        play();
    }

    /**
     * Returning false reports the error as not handled by this listener; by then stop has already
     * released the player.
     */
    private boolean onPlayError(MediaPlayer mp, int what, int extra) {
        EventBusUtils.postAsync(new PrepareCompleteEvent(false));
        stop();
        return false;
    }

    /**
     * Speech is stopped and transient focus requested before start, so spoken prompts and this
     * audio do not play together. With no player, a failed prepare event is posted instead.
     */
    public void play() {
        try {
            if (mMediaPlayer != null) {
                TtsUtil.stopSpeak();
                AudioFocusHelper.requestTransientFocus();
                mMediaPlayer.start();
                startProgressUpdates();
            } else {
                EventBusUtils.postAsync(new PrepareCompleteEvent(false));
            }
        } catch (Exception e) {
            e.printStackTrace();
            stop();
            EventBusUtils.postAsync(new PlayErrorEvent());
        }
    }

    public void playUrl(final String filePath) {
        ThreadPool.init().execute(() -> loadUrl(filePath));
    }

    /**
     * Replaces the player rather than reusing it, so setDataSource always runs on a freshly
     * created player. Progress polling is cancelled first so no tick reads the old player.
     */
    private void loadUrl(String filePath) {
        try {
            stopProgressUpdates();
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            init();
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
            EventBusUtils.postAsync(new PlayErrorEvent());
        }
    }


    public void playAsset(String assetsFileName) {
        ThreadPool.init().execute(() -> loadAsset(assetsFileName));
    }

    private void loadAsset(String assetsFileName) {
        // The asset descriptor is closed when the block ends, after setDataSource has taken its
        // file descriptor, offset and length.
        try (AssetFileDescriptor fileDescriptor = BrBaseModuleApplication.sApplication.getAssets().openFd(assetsFileName)) {
            stopProgressUpdates();
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            init();
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
            EventBusUtils.postAsync(new PlayErrorEvent());
        }
    }

    public int getDuration() {
        try {
            if (mMediaPlayer != null) {
                return mMediaPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0;
    }

    public int getCurrentPosition() {
        try {
            if (mMediaPlayer != null) {
                return mMediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Focus is abandoned even when nothing is playing, and a null player is reported as a failed
     * prepare.
     */
    public void pause() {
        try {
            AudioFocusHelper.abandonFocus();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            } else if (mMediaPlayer == null) {
                EventBusUtils.postAsync(new PrepareCompleteEvent(false));
            }
            stopProgressUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike pause, this releases the player, so playing again needs a new load. If release
     * throws, the reference is still dropped so the next load builds a fresh player.
     */
    public void stop() {
        try {
            AudioFocusHelper.abandonFocus();
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
                stopProgressUpdates();
            }
        } catch (Exception e) {
            mMediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        try {
            if (mMediaPlayer != null) {
                return mMediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    /**
     * On natural end, focus and polling are released and PlayCompleteEvent(true) is posted; the
     * player is kept, so play can start it again.
     */
    private class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            AudioFocusHelper.abandonFocus();
            stopProgressUpdates();
            EventBusUtils.postAsync(new PlayCompleteEvent(true));
        }
    }
}
