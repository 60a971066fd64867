// Stand-in for the step counter library's TodayStepShutdownReceiver: on ACTION_SHUTDOWN it tells the
// step store that the step counter sensor will start again from 0 after the reboot.
package com.ralnevex.step.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TodayStepShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TodayStepService.onShutdown(context);
    }
}
