/*
 * Implements the server-command callback interface for the voice service. Most callbacks wrap
 * their argument in a pooled android.os.Message with a fixed what code and post it to the
 * service's uiHandler, so the real work runs on that handler. Contact callbacks go to the
 * service's contactObserver, and playVideo calls the service directly. Kuwo music commands are
 * routed by kuwoMusicControl to private helpers. Each helper first checks that the player is
 * installed and posts a MsgAnswer through the service's answerHandler. It then either starts an
 * online search through the Kuwo SDK or runs a player call once the matching TTS prompt has
 * finished.
 */
package com.ralnevex.voice.service;

import android.os.Message;
import android.text.TextUtils;

import cn.kuwo.autosdk.api.KWAPI;
import cn.kuwo.autosdk.api.OnSearchListener;
import cn.kuwo.autosdk.api.SearchStatus;
import cn.kuwo.base.bean.Music;

import com.ralnevex.main.R;
import com.ralnevex.voicelib.data.DownAppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity;
import com.ralnevex.voicelib.data.appCommand.entity.RobotEntity;
import com.ralnevex.voicelib.data.appCommand.entity.RouteMapInfo;
import com.ralnevex.voicelib.data.appCommand.impl.KuwoMusicCommand;
import com.ralnevex.voicelib.data.appCommand.impl.OpenWebCommand;
import com.ralnevex.voicelib.data.appCommand.impl.PhoneCommand;
import com.ralnevex.voicelib.msg.MsgAnswer;
import com.ralnevex.voicelib.utils.CustomToast;
import com.ralnevex.voice.sdk.VoiceSdk;
import com.ralnevex.voice.download.KuwoMusicHelper;
import com.ralnevex.voice.download.NetworkErrorReply;
import com.ralnevex.voice.player.TtsPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the owning service, whose uiHandler, answerHandler, contactObserver and string
 * resources the callbacks read, so those must be set up on the service before any server command
 * is delivered here.
 */
public class CommandActionHandler implements IServerCommandAction {
    private VoiceSdkService service;

    /**
     * Keeps the given service reference as is; nothing checks it for null, so a null argument only
     * fails when the first callback dereferences it.
     */
    public CommandActionHandler(VoiceSdkService victim) {
        service = victim;
    }

    @Override
    public void notifyServerContactModified(long oldId, long newId) {
        // A modification is reported as a delete of oldId followed by an add of newId, so the
        // observer never sees a separate modify event; with oldId equal to newId it receives a
        // delete and then an add of the same id.
        service.contactObserver.notifyServerContactDeleted(oldId);
        service.contactObserver.notifyServerContactAdded(newId);
    }

    @Override
    public void notifyServerContactAdded(long id) {
        service.contactObserver.notifyServerContactAdded(id);
    }

    @Override
    public void notifyServerContactDeleted(long id) {
        service.contactObserver.notifyServerContactDeleted(id);
    }

    @Override
    public void callClientMusicControl(String id, int playType) {
        // Message.obtain reuses a pooled message; the handler reads the id from obj and playType
        // from arg1 under code 6008.
        Message message = Message.obtain();
        message.what = 6008;
        message.obj = id;
        message.arg1 = playType;
        service.uiHandler.sendMessage(message);
    }

    @Override
    public void callClientDownloadApp(DownAppData downAppData) {
        // The download description travels as obj, with no arg fields set, under code 6010.
        Message message = Message.obtain();
        message.what = 6010;
        message.obj = downAppData;
        service.uiHandler.sendMessage(message);
    }

    @Override
    public void callClientShowRouteMap(RouteMapInfo route) {
        Message message = Message.obtain();
        message.what = 6007;
        message.obj = route;
        service.uiHandler.sendMessage(message);
    }

    @Override
    public void callClientShowWeb(OpenWebCommand.UrlEntity urlEntity) {
        Message message = Message.obtain();
        message.what = 6024;
        message.obj = urlEntity;
        service.uiHandler.sendMessage(message);

    }

    @Override
    public void callClientCallStart(String contactName) {
        Message message = Message.obtain();
        message.what = 6025;
        message.obj = contactName;
        service.uiHandler.sendMessage(message);
    }

    @Override
    public void callClientCallEnd() {
        Message message = Message.obtain();
        // Carries no payload; the what code alone tells the handler that the call has ended.
        message.what = 6026;
        service.uiHandler.sendMessage(message);
    }

    @Override
    public void callClientActionViewHandlerMsg(PhoneCommand phoneAction) {
        Message message = Message.obtain();
        // Unlike the neighbouring callbacks this one uses code 11022, with the whole PhoneCommand
        // passed through obj.
        message.what = 11022;
        message.obj = phoneAction;
        service.uiHandler.sendMessage(message);
    }

    @Override
    public void callClientMusicPlay(String[] songNames, String[] mids, String[] names, String[] linkUrls,
            String[] albumUrls, String[] downUrls, String[] lrcs, int cmd) {
        // Packs the seven parallel arrays and the command into one list in a fixed order,
        // songNames at index 0 through lrcs at index 6, then index 7 holds cmd as a one-element
        // string array, so cmd 2 becomes {"2"}; whoever handles code 6001 must read the list back
        // in exactly this order.
        List<String[]> list = new ArrayList<String[]>();
        list.add(songNames);
        list.add(mids);
        list.add(names);
        list.add(linkUrls);
        list.add(albumUrls);
        list.add(downUrls);
        list.add(lrcs);
        list.add(new String[] { cmd + "" });
        Message message = Message.obtain();
        message.what = 6001;
        message.obj = list;
        service.uiHandler.sendMessage(message);
    }

    @Override
    public void callClientMusicStop() {
        Message message = Message.obtain();
        message.what = 6006;
        service.uiHandler.sendMessage(message);
    }

    @Override
    public void playVideo(String url, int screenId, int serverScreenId) {
        // Reorders the arguments, because the service method takes both screen ids first and the
        // url last.
        service.playVideo(screenId, serverScreenId, url);
    }

    @Override
    public void kuwoMusicControl(String controlsStatus, String playControls, KuwoMusicCommand.KuwoMusic kuwo) {
        // controlsStatus picks the branch. Only under operate is playControls read, and an unknown
        // playControls value there does nothing at all, while an unknown or null controlsStatus
        // falls through to the toast instead.
        if ("query".equals(controlsStatus)) {
            searchKuwoMusic(kuwo);// 搜索音乐
        } else if ("open".equals(controlsStatus)) {
            openKuwoMusic(kuwo);// 打开音乐
        } else if ("operate".equals(controlsStatus)) {
            if ("playNext".equals(playControls)) {
                playNext();
            } else if ("playPrev".equals(playControls)) {
                playPrevious();
            } else if ("play".equals(playControls)) {
                play();
            } else if ("pause".equals(playControls)) {
                pause();
            } else if ("random".equals(playControls)) {
                randomPlay();
            } else if ("order".equals(playControls)) {
                orderPlay();
            } else if ("circle".equals(playControls)) {
                circlePlay();
            } else if ("singlePlay".equals(playControls)) {
                singlePlay();
            }
        } else {
            CustomToast.makeToast(VoiceSdk.getContext(), "暂不支持此操作");
        }
    }

    @Override
    public void robot(RobotEntity entity) {
        Message message = Message.obtain();
        message.what = 6027;
        message.obj = entity;
        service.uiHandler.sendMessage(message);
    }

    @Override
    public void callAddCalendar(AddCalendarEntity entity) {
        Message message = Message.obtain();
        message.what = 6028;
        message.obj = entity;
        service.uiHandler.sendMessage(message);
    }

    @Override
    public void callCalendar(String content) {
        Message message = Message.obtain();
        message.what = 6029;
        message.obj = content;
        service.uiHandler.sendMessage(message);
    }

    /**
     * Returns after prompting a download if the player is missing. Otherwise it posts the
     * recommendation answer first and then picks one search by priority: lyric, then song type,
     * then any of name, singer or album. A command with both a lyric and a name therefore searches
     * by lyric only, and a null command or one with none of these fields only gets the failure
     * toast.
     */
    private void searchKuwoMusic(KuwoMusicCommand.KuwoMusic kuwo) {
        if (!KuwoMusicHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }

        MsgAnswer answer = new MsgAnswer(NetworkErrorReply.buildJsonReply(3,
                service.getString(R.string.br_lib_voice_recommend_following_popular_songs), 0));
        service.answerHandler.onAnswer(answer);

        // SDK classes are used inside this try, and the catch also takes NoClassDefFoundError, so
        // an SDK class missing at run time ends in the failure toast instead of an uncaught error.
        try {
            OnSearchListener listener = new OnSearchListener() {

                // Sets UI state 52 before looking at the status, so the state 51 set before the
                // search is replaced whether the search succeeds or fails; only a SUCCESS status
                // forwards the music list to the UI under code 8052.
                public void searchFinshed(SearchStatus status, boolean onlyOne, List<Music> musicList, boolean hasMusicsWithoutLink) {
                    service.uiHandler.showUiState(52);
                    if (status == SearchStatus.SUCCESS) {
                        service.uiHandler.sendObject(8052, musicList);
                    } else {
                        CustomToast.makeToast(VoiceSdk.getContext(),
                                VoiceSdk.getContext().getString(R.string.br_lib_voice_song_search_failure));
                    }
                }
            };

            KWAPI kwapi = KWAPI.getKWAPI();

            // Each search branch sets UI state 51 before calling the SDK, and the listener later
            // moves it to 52.
            if (kuwo != null && !TextUtils.isEmpty(kuwo.getLyric())) {
                service.uiHandler.showUiState(51);
                kwapi.searchOnlineMusicBylrc(kuwo.getLyric(), listener);
            } else if (kuwo != null && !TextUtils.isEmpty(kuwo.getSongtype())) {
                service.uiHandler.showUiState(51);
                kwapi.searchOnlineMusicByTheme(kuwo.getSongtype(), listener);
            } else if (kuwo != null && (!TextUtils.isEmpty(kuwo.getName()) || !TextUtils.isEmpty(kuwo.getSinger())
                    || !TextUtils.isEmpty(kuwo.getAlbum()))) {
                service.uiHandler.showUiState(51);
                // searchOnlineMusic takes the singer before the name; any of the three fields may
                // still be empty here, since only one of them has to be non-empty to reach this
                // branch.
                kwapi.searchOnlineMusic(kuwo.getSinger(), kuwo.getName(), kuwo.getAlbum(), listener);
            } else {
                CustomToast.makeToast(VoiceSdk.getContext(),
                        VoiceSdk.getContext().getString(R.string.br_lib_voice_song_search_failure));
            }
        } catch (NoClassDefFoundError | Exception e) {
            CustomToast.makeToast(VoiceSdk.getContext(), VoiceSdk.getContext().getString(R.string.br_lib_voice_song_search_failure));
        }
    }

    /**
     * Posts the open-player answer and then hands the command, which may be null, straight to
     * KuwoMusicHelper.playMusic without waiting for any spoken prompt.
     */
    private void openKuwoMusic(KuwoMusicCommand.KuwoMusic kuwo) {
        if (!KuwoMusicHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }

        MsgAnswer answer = new MsgAnswer(NetworkErrorReply.buildJsonReply(2,
                service.getString(R.string.br_lib_voice_open_kuwo_tip), 0));
        service.answerHandler.onAnswer(answer);

        KuwoMusicHelper.playMusic(kuwo);
    }

    /**
     * Same pattern as every operate helper: install check, answer posted to answerHandler, then
     * the same text spoken by speakThen. The player call sits in the done callback, so the track
     * change happens only after the prompt has ended, failed or been stopped.
     */
    private void playNext() {
        if (!KuwoMusicHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }

        MsgAnswer answer = new MsgAnswer(NetworkErrorReply.buildJsonReply(2,
                service.getString(R.string.br_lib_voice_play_it_for_you_right_now), 0));
        service.answerHandler.onAnswer(answer);

        speakThen(service.getString(R.string.br_lib_voice_play_it_for_you_right_now), new DoneCallback() {
            @Override
            public void done() {
                KuwoMusicHelper.playNext();
            }
        });
    }

    private void playPrevious() {
        if (!KuwoMusicHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }

        MsgAnswer answer = new MsgAnswer(NetworkErrorReply.buildJsonReply(2,
                service.getString(R.string.br_lib_voice_play_it_for_you_right_now), 0));
        service.answerHandler.onAnswer(answer);

        speakThen(service.getString(R.string.br_lib_voice_play_it_for_you_right_now), new DoneCallback() {
            @Override
            public void done() {
                KuwoMusicHelper.playPrevious();
            }
        });
    }

    private void play() {
        if (!KuwoMusicHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }

        MsgAnswer answer = new MsgAnswer(NetworkErrorReply.buildJsonReply(2,
                service.getString(R.string.br_lib_voice_play_it_for_you_right_now), 0));
        service.answerHandler.onAnswer(answer);

        speakThen(service.getString(R.string.br_lib_voice_play_it_for_you_right_now), new DoneCallback() {
            @Override
            public void done() {
                KuwoMusicHelper.play();
            }
        });
    }

    /**
     * Uses the pause prompt for both the posted answer and the speech; the pause itself only runs
     * once speakThen reports the prompt is over.
     */
    private void pause() {
        if (!KuwoMusicHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }

        MsgAnswer answer = new MsgAnswer(NetworkErrorReply.buildJsonReply(2,
                service.getString(R.string.br_lib_voice_pause_for_you_right_away), 0));
        service.answerHandler.onAnswer(answer);

        speakThen(service.getString(R.string.br_lib_voice_pause_for_you_right_away), new DoneCallback() {
            @Override
            public void done() {
                KuwoMusicHelper.pause();
            }
        });
    }

    /**
     * Random, order, circle and singlePlay share one prompt string and differ only in which
     * KuwoMusicHelper mode setter runs after it.
     */
    private void randomPlay() {
        if (!KuwoMusicHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }

        MsgAnswer answer = new MsgAnswer(NetworkErrorReply.buildJsonReply(2,
                service.getString(R.string.br_lib_voice_are_switching_for_you), 0));
        service.answerHandler.onAnswer(answer);

        speakThen(service.getString(R.string.br_lib_voice_are_switching_for_you), new DoneCallback() {
            @Override
            public void done() {
                KuwoMusicHelper.setRandomMode();
            }
        });
    }

    private void orderPlay() {
        if (!KuwoMusicHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }

        MsgAnswer answer = new MsgAnswer(NetworkErrorReply.buildJsonReply(2,
                service.getString(R.string.br_lib_voice_are_switching_for_you), 0));
        service.answerHandler.onAnswer(answer);

        speakThen(service.getString(R.string.br_lib_voice_are_switching_for_you), new DoneCallback() {
            @Override
            public void done() {
                KuwoMusicHelper.setOrderMode();
            }
        });
    }

    private void circlePlay() {
        if (!KuwoMusicHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }

        MsgAnswer answer = new MsgAnswer(NetworkErrorReply.buildJsonReply(2,
                service.getString(R.string.br_lib_voice_are_switching_for_you), 0));
        service.answerHandler.onAnswer(answer);

        speakThen(service.getString(R.string.br_lib_voice_are_switching_for_you), new DoneCallback() {
            @Override
            public void done() {
                KuwoMusicHelper.setLoopMode();
            }
        });
    }

    private void singlePlay() {
        if (!KuwoMusicHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }

        MsgAnswer answer = new MsgAnswer(NetworkErrorReply.buildJsonReply(2,
                service.getString(R.string.br_lib_voice_are_switching_for_you), 0));
        service.answerHandler.onAnswer(answer);

        speakThen(service.getString(R.string.br_lib_voice_are_switching_for_you), new DoneCallback() {
            @Override
            public void done() {
                KuwoMusicHelper.setSingleLoopMode();
            }
        });
    }

    /**
     * Starts the player download and posts a fixed prompt answer; every caller returns right after
     * this, so nothing else happens for that command.
     */
    private void promptDownloadPlayer() {
        KuwoMusicHelper.downloadKuwo();
        MsgAnswer answer = new MsgAnswer(NetworkErrorReply.buildJsonReply(3, "请下载音乐播放器", 0));
        service.answerHandler.onAnswer(answer);
    }

    // Speaks the text and runs the callback when playback ends, fails or is stopped
    private void speakThen(String text, final DoneCallback callback) {
        // All three listener outcomes run the same callback, so the follow-up player call also
        // happens when TTS fails or is stopped; a null callback makes the speech fire-and-forget.
        TtsPlayer.playText(service.getApplicationContext(), true, text, new TtsPlayer.PlaybackListener() {

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.done();
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.done();
                }
            }

            @Override
            public void onStop() {
                if (callback != null) {
                    callback.done();
                }
            }
        });
    }

    /**
     * Single-method hook for the player action that must wait until the spoken prompt is over.
     */
    private interface DoneCallback {
        void done();
    }

}
