/*
 * Splits text into segments at markers written as [*marker*] and plays them one after another
 * through TtsPlayer. speak() resets the shared state, fills two parallel lists and starts segment
 * 0. The TTS callback for each segment posts a message to mHandler, which releases audio focus and
 * plays the next segment. The start time taken in speak() tags every callback and message, so
 * after a new speak() call the old sequence's ones are ignored.
 */
package com.ralnevex.voice.service;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.ralnevex.main.R;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.voice.audiofocus.AudioFocus;
import com.ralnevex.voice.download.DownloadFlag;
import com.ralnevex.voice.player.TtsPlayer;
import com.ralnevex.voicelib.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * tts 合成并用标记分段右播放
 */

public class TtsSegmentPlayer {

    private Context mContext;
    private PlaybackListener listener;

    //实现播放的一次性
    private long startTimeMillis = 0;
    /**
     * Index of the segment now playing; mHandler advances it before the next segment starts, and
     * it equals the list size once all segments are done.
     */
    private int segmentIndex = 0;
    /**
     * Parallel lists: markerTexts.get(i) is the marker written just before speechTexts.get(i), or
     * null when none came before it.
     */
    private List<String> speechTexts = new ArrayList<String>();
    private List<String> markerTexts = new ArrayList<String>();

    /**
     * 分段播放的回调
     */
    public static interface PlaybackListener{
        public void onSegmentStarted();
        public void onSegmentDone();
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化
     */
    public TtsSegmentPlayer(Context context) {

        this.mContext = context.getApplicationContext();
    }

    public void speak(String text){

        AudioManager systemService = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = systemService.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A zero music volume only shows a toast; the text is still parsed and played.
        if(streamVolume==0){
            CustomToast.makeToast(mContext,mContext.getString(R.string.br_lib_voice_lib_alert_volume_zero));
        }

        text = text.replace(mContext.getString(R.string.br_lib_voice_voiceassistantservice_ola),mContext.getString(R.string.br_lib_voice_voiceassistantservice_ola_nick));
        // A new start time makes callbacks and queued messages from an earlier speak() fail their
        // checks and be dropped.
        startTimeMillis = TimeUtils.getCurTimeMills();
        segmentIndex = 0;
        speechTexts.clear();
        markerTexts.clear();
        //=================识别标记，处理字符串===================

        int fromIndex = text.indexOf("[*", 0);
        // Text before the first marker becomes a segment with no marker. Text that starts with [*
        // gets no such segment. With no marker at all, the whole text is one segment and fromIndex
        // moves to the end so the loop is skipped.
        if(fromIndex>0){
            speechTexts.add(text.substring(0, fromIndex));
            markerTexts.add(null);
        }else if(fromIndex==-1){
            speechTexts.add(text.substring(0));
            markerTexts.add(null);
            fromIndex = text.length();
        }
        // Each pass handles the marker at fromIndex. Example: for "Hi[*a*]there", "Hi" is added
        // first; here segIndex is 4, segEndIndex 5 and segStartIndex 7, giving speechTexts [Hi,
        // there] and markerTexts [null, a].
        while(fromIndex<text.length()){
            int segIndex = fromIndex + 2;
            int segEndIndex = text.indexOf("*]",segIndex);
            // An unclosed [* ends parsing: the rest of the text, marker characters included, is
            // spoken as one segment with no marker.
            if(segEndIndex==-1){
                speechTexts.add(text.substring(fromIndex));
                markerTexts.add(null);
                break;
            }
            int segStartIndex = segEndIndex+2;

            fromIndex = text.indexOf("[*", segStartIndex);
            markerTexts.add(text.substring(segIndex, segEndIndex));
            if(fromIndex==-1) {
                speechTexts.add(text.substring(segStartIndex));
                break;
            }
            speechTexts.add(text.substring(segStartIndex, fromIndex));
        }
        playSegment(0, startTimeMillis);


    }

    /**
     * 获取前一句结束时的标记
     */
    public String getCurrentMarker(){
        // Past the end of the list, as after the last segment finishes, null is returned.
        if(segmentIndex<markerTexts.size()){
            return markerTexts.get(segmentIndex);
        }
        return null;
    }

    private boolean playSegment(int i,long timeMillis){
        // A call tagged with an old start time returns false and plays nothing.
        if(timeMillis!=startTimeMillis)
            return false;
        boolean result = false;
        final long startTime = timeMillis;
        if(i<speechTexts.size()){
            if(speechTexts.get(i)!=null){
                result=true;
                TtsPlayer.PlaybackListener mPlaybackListener = new TtsPlayer.PlaybackListener() {
                    @Override
                    public void onSuccess() {
                        notifySegmentDone();
                    }

                    @Override
                    public void onError() {
                        notifySegmentDone();
                    }

                    // Success and error both advance the sequence, so a failed segment is skipped.
                    private void notifySegmentDone(){
                        if(startTimeMillis!=startTime)
                            return ;

                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = startTime;

                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onStop() {

                    }
                };

                // While DownloadFlag is set, the segment is not played and onSegmentStarted is not
                // called, yet result stays true.
                if(!DownloadFlag.getFlag()){
                    TtsPlayer.playText(mContext, false,this.speechTexts.get(i), mPlaybackListener);

                    if(listener!=null){
                        listener.onSegmentStarted();
                    }
                }


            }
        }

        return result;
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructed
     * this player.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                long startTime = (Long) msg.obj;
                if(startTimeMillis != startTime) return;
                //保证释放焦点
                AudioFocus.abandonFocus();

                // A false result, for an index past the end or a null text, ends the sequence with
                // onSegmentDone.
                boolean playNext=playSegment(++segmentIndex,startTime);

                if(!playNext&& listener!=null){
                    listener.onSegmentDone();
                }
            }
        }
    };
}
