/*
 * Forwards a music control request. parse reads the event and command strings into this command
 * and the song fields into a KuwoMusic holder, and action passes all three to kuwoMusicControl.
 * The public constants name action and operate values, but the code here does not check appEvent
 * or command against them.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 酷我音乐相关命令
 */
public class KuwoMusicCommand extends ServerCommand {
    public final static String ACTION_OPEN = "open";
    public final static String ACTION_OPERATE = "operate";
    public final static String ACTION_QUERY = "query";

    public final static String OPERATE_PLAY = "play";
    public final static String OPERATE_PAUSE = "pause";

    public final static String OPERATE_PLAY_PREV = "playPrev";
    public final static String OPERATE_PLAY_NEXT = "playNext";

    public final static String OPERATE_SINGLE_PLAY = "singlePlay";
    public final static String OPERATE_ORDER = "order";
    public final static String OPERATE_CIRCLE = "circle";
    public final static String OPERATE_RANDOM = "random";

    private String appEvent;
    private String command;
    private KuwoMusic kuwoMusic;

    @Override
    public boolean parse(Context context, JSONObject jsonObj, AppData appData) {

        appEvent = JsonUtil.optString(jsonObj, "appEvent", null);
        command = JsonUtil.optString(jsonObj, "command", null);
        // A new holder is made on each parse, so fields from an earlier message never carry into
        // the next one, and missing fields are null.
        kuwoMusic = new KuwoMusic();
        kuwoMusic.name = JsonUtil.optString(jsonObj, "name", null);
        kuwoMusic.singer = JsonUtil.optString(jsonObj, "singer", null);
        kuwoMusic.lyric = JsonUtil.optString(jsonObj, "lyric", null);
        kuwoMusic.songtype = JsonUtil.optString(jsonObj, "songtype", null);
        kuwoMusic.album = JsonUtil.optString(jsonObj, "album", null);

        // Parsing never fails, even when every field is missing.
        return true;
    }

    /**
     * As a non-static inner class, each instance is tied to a KuwoMusicCommand. The outer class
     * writes its private fields directly, while other code can only read them through the getters.
     */
    public class KuwoMusic {
        private String name;
        private String singer;
        private String lyric;
        private String songtype;
        private String album;

        public String getName() {
            return name;
        }

        public String getSinger() {
            return singer;
        }

        public String getLyric() {
            return lyric;
        }

        public String getSongtype() {
            return songtype;
        }

        public String getAlbum() {
            return album;
        }
    }

    @Override
    public boolean action(Context context, IServerCommandAction action) {
        action.kuwoMusicControl(appEvent, command, kuwoMusic);
        // Returns false after forwarding, so the return value does not report whether the control
        // worked.
        return false;
    }
}
