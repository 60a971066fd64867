/*
 * Reacts to phone state broadcasts by reading the current call state: ringing posts a
 * PhoneStateEvent and raises DownloadFlag, and a return to idle from an answered or ringing call
 * lowers it again. The previous state is kept in a static field so transitions can be detected
 * across broadcasts.
 */
package com.ralnevex.main.function.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ralnevex.main.function.main.event.PhoneStateEvent;
import com.ralnevex.voice.download.DownloadFlag;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public class MPhoneStateReceiver extends BroadcastReceiver {
    /**
     * Static so it survives between receiver instances; it starts at 0, the value of
     * CALL_STATE_IDLE.
     */
    private static int lastCallState; //纪录前一个状态

    @Override
    public void onReceive(Context context, Intent intent) {
        //获取当前Receiver获取电话的状态
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //获取当前的电话状态
        int callState = telephonyManager.getCallState();

        if (callState == TelephonyManager.CALL_STATE_RINGING) {
            EventBus.getDefault().post(new PhoneStateEvent(TelephonyManager.CALL_STATE_RINGING));
            DownloadFlag.setFlag(true);
        }
        //前一个状态为接听 且 当前状态为挂断
        if (lastCallState == TelephonyManager.CALL_STATE_OFFHOOK && callState == TelephonyManager.CALL_STATE_IDLE) {
            Logger.e("电话状态现在为刚挂断----");
            DownloadFlag.setFlag(false);
        }
        //前一个状态为响铃 且 当前状态为挂断 代表未接听电话 或 拒接电话
        if (lastCallState == TelephonyManager.CALL_STATE_RINGING && callState == TelephonyManager.CALL_STATE_IDLE) {
            Logger.e("电话状态为来电未接听");
            DownloadFlag.setFlag(false);

        }
        // Stored only after all checks, so each comparison above still sees the previous
        // broadcast's state.
        lastCallState = callState;
    }

}
