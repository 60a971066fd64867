// Stand-in for the Kuwo music app SDK's KWAPI, which drives the separate Kuwo music app. That app is not
// here: play commands do nothing, and every search is answered on the main looper with FAILED and no music.
package cn.kuwo.autosdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.kuwo.base.bean.Music;

import java.util.Collections;

public class KWAPI {
    private static KWAPI instance;

    private KWAPI() {
    }

    public static synchronized KWAPI createKWAPI(Context context, String key) {
        if (instance == null) {
            instance = new KWAPI();
        }
        return instance;
    }

    /**
     * Null until createKWAPI has been called.
     */
    public static KWAPI getKWAPI() {
        return instance;
    }

    public void startAPP(boolean autoPlay) {
    }

    public void playClientMusics(Context context, String name, String singer, String album) {
    }

    public void setPlayState(PlayState state) {
    }

    public void setPlayMode(PlayMode mode) {
    }

    public void searchOnlineMusic(String singer, String name, String album, OnSearchListener listener) {
        answerFailed(listener);
    }

    public void searchOnlineMusicBylrc(String lyric, OnSearchListener listener) {
        answerFailed(listener);
    }

    public void searchOnlineMusicByTheme(String theme, OnSearchListener listener) {
        answerFailed(listener);
    }

    private void answerFailed(final OnSearchListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.searchFinshed(SearchStatus.FAILED, false, Collections.<Music>emptyList(), false);
            }
        });
    }
}
