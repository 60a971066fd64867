/*
 * Turns service-side changes into Android Message objects and broadcasts each on the default
 * EventBus wrapped in a UIInComingEvent. Every send helper fills a Message and funnels into
 * postEvent. Client-state updates also write the new state back onto the shared service object.
 */
package com.ralnevex.voice.service;

import android.os.Bundle;
import android.os.Message;

import com.ralnevex.voice.uievent.UIInComingEvent;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public class ServiceEventSender {
    private VoiceSdkService service;
    public ServiceEventSender(VoiceSdkService service){
        this.service = service;
    }

    /**
     * The running flag is cleared before code 10010 is posted.
     */
    public void notifyServiceStopped() {
        service.setRunning(false);
        sendWhat(10010);
    }

    public void postEvent(Message msg) {
        EventBus.getDefault().post(new UIInComingEvent(msg));
    }

    public void sendWhat(int what) {
        // Message.obtain reuses a Message from Android's global pool when one is free.
        Message msg = Message.obtain();
        msg.what = what;
        postEvent(msg);
    }

    public void sendBundle(int what, Bundle bundle) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(bundle);
        postEvent(msg);
    }

    public void sendObject(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        postEvent(msg);
    }

    public void sendMessage(Message msg) {
        postEvent(msg);
    }

    /**
     * The client state, posted as 10001 like notifyClientState.
     */
    public void setStatus(int state) {
        notifyClientState(state);
    }

    /**
     * A UI state is posted as a message whose what is the state itself, e.g. 51 or 52.
     */
    public void showUiState(int state) {
        sendWhat(state);
    }

    public void notifyClientState(int state) {
        // Log the transition from state 2 back to state 1
        if (service.clientState == 2 && state == 1) {
            Logger.e("notifyClientState:"+state);
        }
        Bundle data = new Bundle();
        data.putInt("state", state);
        sendBundle(10001, data);
        // Stored only after posting, so the check above compares against the previous state; for
        // example, 2 then 1 logs, leaving clientState at 1.
        service.clientState = state;
    }
}
