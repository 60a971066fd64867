/*
 * Plays a short audio file from the app's assets through one static MediaPlayer, and can tell the
 * caller when the sound is over. play opens the asset, resets and prepares the shared player, and
 * wires completion and error callbacks. Each callback forwards to the caller's ICompletionListener
 * and then detaches itself through cleanListener; after that wiring, playback starts. Because
 * every call drives the same player, a new call resets it and cuts off any sound still playing.
 */
package com.ralnevex.utils.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class BeepPlayer {
    /**
     * One player is reused for every call and is not released in this class, so it stays alive as
     * long as the class is loaded.
     */
    protected static MediaPlayer mPlayer = new MediaPlayer();

    /**
     * Invoked once a sound ends, and also when playback reports an error, so the receiver cannot
     * tell the two outcomes apart.
     */
    public interface ICompletionListener {
        void onCompletion();
    }

    public static void play(Context context, String path, final ICompletionListener listener) {
        // 获取AssetFileDescriptor对象
        AssetFileDescriptor file = null;
        try {
            file = context.getAssets().openFd(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 让mediaPlayer对象播放参数中指定的音频文件
            mPlayer.reset();
            mPlayer.setLooping(false);
            mPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.prepare();
            // 释放AssetFileDescriptor对象
            file.close();
            if (listener != null) {
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (listener != null) {
                            listener.onCompletion();
                        }
                        cleanListener();
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (listener != null) {
                            listener.onCompletion();
                        }
                        // Listeners are removed before returning false, so any later completion
                        // callback from the player finds none and the caller is notified only
                        // once.
                        cleanListener();
                        return false;
                    }
                });
            } else {
                // Without a caller listener, this removes listeners left over from an earlier call
                // so they do not fire for this sound.
                cleanListener();
            }
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void cleanListener(){
        mPlayer.setOnCompletionListener(null);
        mPlayer.setOnErrorListener(null);
    }
}
