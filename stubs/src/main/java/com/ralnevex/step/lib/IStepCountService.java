// Stand-in for the step counter library's AIDL interface IStepCountService: what TodayStepService's
// binder offers (today's count, the stored days as JSON, upload bookkeeping, callbacks).
// Stub.asInterface gives the service's own binder back when it runs in the caller's process; there is
// no Parcel proxy for a service in another process (asInterface then returns null).
package com.ralnevex.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IStepCountService extends IInterface {

    /** Today's steps. */
    int getStepCount() throws RemoteException;

    /** Replaces today's steps. */
    void setStepCount(int stepCount) throws RemoteException;

    /** Starts or stops reading the step counter sensor; steps taken while stopped are not counted. */
    void setCountingEnabled(boolean enabled) throws RemoteException;

    /** Forgets every stored day, today included. */
    void clearStepData() throws RemoteException;

    /** Every stored day as a JSON array of TodayStepData. */
    String getStepData() throws RemoteException;

    /** The days whose steps changed since the last markStepsUploaded, as a JSON array of TodayStepData. */
    String getUnuploadedStepsJson() throws RemoteException;

    void markStepsUploaded() throws RemoteException;

    void registerCallback(StepCallback callback) throws RemoteException;

    void unregisterCallback(StepCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IStepCountService {
        private static final String DESCRIPTOR = "com.ralnevex.step.lib.IStepCountService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStepCountService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IStepCountService ? (IStepCountService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
