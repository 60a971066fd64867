// Stand-in for the step counter library's BaseClickBroadcast: base class of the app's receiver for a
// tap on the library's step notification. This stand-in's TodayStepService posts no notification, so
// nothing here sends that broadcast.
package com.ralnevex.step.lib;

import android.content.BroadcastReceiver;

public abstract class BaseClickBroadcast extends BroadcastReceiver {
}
