/*
 * Routes server commands carried as ServerInComingEvent messages to VoiceSdkService, its view
 * manager, content presenter and segment player. The action is chosen by Message.what, and
 * arguments are read from arg1, arg2, obj or the data Bundle. The constructor registers this
 * object with the default EventBus and then posts VoiceServiceInitedEvent; destroy() unregisters
 * it. Events are handled on the main thread, and unknown codes are ignored.
 */
package com.ralnevex.voice.service.handler;

import android.os.Bundle;
import android.os.Message;

import com.ralnevex.utils.CommonUtil;
import com.ralnevex.voice.player.TtsPlayer;
import com.ralnevex.voice.service.VoiceSdkService;
import com.ralnevex.voice.uievent.ServerInComingEvent;
import com.ralnevex.voice.uievent.VoiceServiceInitedEvent;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class ServerInComingHandler {

    private VoiceSdkService service;
    public ServerInComingHandler(VoiceSdkService service) {
        this.service = service;
        initHandler();
    }

    /**
     * The isRegistered check keeps a repeated call from registering twice, which EventBus rejects
     * with an exception.
     */
    private void initHandler() {
        Logger.t("ServInComingHandler").d("initHandler");
        //EventBus注册在initHandler中
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        EventBus.getDefault().post(new VoiceServiceInitedEvent());
    }

    /**
     * Needed when the service ends, because the default EventBus keeps a reference to each
     * registered subscriber until it is unregistered.
     */
    public void destroy(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * As a sticky subscriber, it also receives on registering the latest ServerInComingEvent
     * posted earlier, since EventBus keeps that event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onServerInComingEvent(ServerInComingEvent event){
        Message msg = event.message;
        Logger.t("ServInComingHandler").d(msg.what+"  "+msg.obj);
        switch (msg.what) {
            case 11002:
                // An arg1 of 1 marks the answer as hidden on the service before hideAnswer() runs.
                if(msg.arg1 == 1){
                    service.answerHidden = true;
                }
                service.hideAnswer();
                break;
            case 11051:
                service.closeCurrentView();
                break;
            case 11008:
                TtsPlayer.stop(TtsPlayer.currentState);
                break;
            case 10023:
                String speech = (String) msg.obj;
                service.viewManager.showSpeech(speech,true);
                break;
            case 11049:
                String ttsRisposta = (String) msg.obj;
                service.prepareTts(ttsRisposta);
                break;
            case 11005:
                String ttsRisposta2 = (String) msg.obj;
                service.playTts(ttsRisposta2);
                break;
            case 11006:
                // obj must be a JSONArray; the Bundle's "type" string gives the position, passed
                // on with arg1.
                JSONArray appletsList = (JSONArray) msg.obj;
                String position = msg.getData().getString("type");
                service.viewManager.reloadApplets(position, appletsList, msg.arg1);
                break;
            case 11007:
                // arg1 is the position, arg2 the window type, and obj a String array of contents.
                int postion = msg.arg1;
                int windowType = msg.arg2;
                String[] dataContents = (String[]) msg.obj;
                service.contentPresenter.showCategoryList(postion, windowType,dataContents);
                break;
            case 11055:
                // obj must be a Long; it is unboxed, so a null obj throws NullPointerException.
                long contactToDeleteId = (Long)msg.obj;
                service.contentPresenter.notifyServerContactDeleted(contactToDeleteId);
                break;
            case 11054:
                long contactToAddId = (Long)msg.obj;
                service.contentPresenter.notifyServerContactAdded(contactToAddId);
                break;
            case 11053:
                String content = (String) msg.obj;
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        service.segmentPlayer.speak(content);
                    }
                });
                break;
            case 11014:
                Bundle data = msg.getData();
                if (data != null) {
                    // The old currentLinkParam is kept as previousLinkParam before the Bundle's
                    // "param" string replaces it.
                    VoiceSdkService.previousLinkParam = VoiceSdkService.currentLinkParam;
                    VoiceSdkService.currentLinkParam = data.getString("param");
                }
                break;
            case 11018:
                service.contentPresenter.showSearchResult();
                break;
            default:
                break;
        }
    }
}
