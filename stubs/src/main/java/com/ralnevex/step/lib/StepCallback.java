// Stand-in for the step counter library's AIDL callback StepCallback: told by TodayStepService each
// time today's step count changes. Only the in-process (local binder) form is provided.
package com.ralnevex.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface StepCallback extends IInterface {

    void onStepCountChanged(int stepCount) throws RemoteException;

    abstract class Stub extends Binder implements StepCallback {
        private static final String DESCRIPTOR = "com.ralnevex.step.lib.StepCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
