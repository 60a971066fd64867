/*
 * Carries speech-recognition events across a Binder boundary. RecognizeCallbackStub is the
 * receiving side: onTransact maps transaction codes 1 to 6 to the six callback methods and unpacks
 * their arguments in the order the proxy writes them. RecognizeCallbackProxy is the sending side:
 * each method writes the interface token and its arguments into a Parcel, calls transact with the
 * matching code and no flags, then rethrows any exception the stub reported. asInterface chooses
 * between the two, and the codes, argument order and descriptor must agree on both sides.
 */
package com.ralnevex.recognize;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback contract a recognition service uses to report progress; every method declares
 * RemoteException because the proxy implementation crosses processes.
 */
public interface IRecognizeCallback extends IInterface {
    public void onError(int errorCode) throws RemoteException;

    public void onEndOfSpeech() throws RemoteException;

    public void onBeginningOfSpeech() throws RemoteException;

    public void onResults(String result, String resultData, boolean finalResult) throws RemoteException;

    public void onCancel() throws RemoteException;

    public void onVolumeUpdate(int volumeDbSPL) throws RemoteException;

    /**
     * Base class for a local callback implementation; a subclass supplies the six event methods
     * and this class turns incoming transactions into calls on them.
     */
    public static abstract class RecognizeCallbackStub extends Binder implements IRecognizeCallback {
        private static final String DESCRIPTOR = "com.ralnevex.recognize.IRecognizeCallback";

        /**
         * Attaching under DESCRIPTOR lets queryLocalInterface return this object in the same
         * process, so asInterface can skip the proxy.
         */
        public RecognizeCallbackStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the stub itself when the binder lives in this process,
         * and otherwise a new proxy, so a remote binder gets a fresh proxy object on every call.
         */
        public static IRecognizeCallback asInterface(IBinder paramIBinder) {
            if (paramIBinder == null) {
                return null;
            }
            IInterface iInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof IRecognizeCallback)) {
                return (IRecognizeCallback) iInterface;
            }
            return new RecognizeCallbackProxy(paramIBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * paramInt1 is the transaction code, paramParcel1 the request and paramParcel2 the reply;
         * returning true marks the code as handled.
         */
        @Override
        public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
            switch (paramInt1) {
                // INTERFACE_TRANSACTION is the framework's descriptor query and is answered
                // without an interface token check.
                case INTERFACE_TRANSACTION:
                    paramParcel2.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    // enforceInterface throws if the request does not start with the DESCRIPTOR
                    // token, so a mismatched caller is never read as this interface.
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    onError(paramParcel1.readInt());
                    // writeNoException writes the header that the proxy's readException consumes
                    // before it returns normally.
                    paramParcel2.writeNoException();
                    return true;
                case 2:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    onEndOfSpeech();
                    paramParcel2.writeNoException();
                    return true;
                case 3:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    onBeginningOfSpeech();
                    paramParcel2.writeNoException();
                    return true;
                case 4:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    // Arguments are read in write order: two strings, then an int where any
                    // non-zero value means true, so the 1 written by the proxy becomes finalResult
                    // true.
                    this.onResults(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readInt() != 0);
                    paramParcel2.writeNoException();
                    return true;
                case 5:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    onCancel();
                    paramParcel2.writeNoException();
                    return true;
                case 6:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    onVolumeUpdate(paramParcel1.readInt());
                    paramParcel2.writeNoException();
                    return true;
                default:
                    break;
            }
            // Unknown codes go to Binder's default handling, which covers framework codes and
            // otherwise reports the code as not handled.
            return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        }

        /**
         * Sending side used when the callback lives in another process; it holds only the remote
         * binder and no other state.
         */
        private static class RecognizeCallbackProxy implements IRecognizeCallback {
            private IBinder remote;

            RecognizeCallbackProxy(IBinder paramIBinder) {
                this.remote = paramIBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onError(int paramInt) throws RemoteException {
                // Both parcels come from a pool and are recycled in finally, so they are returned
                // even when transact or readException throws.
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeInt(paramInt);
                    // Flag 0 makes this a two-way call: it blocks until the remote onError returns
                    // and the reply is filled.
                    this.remote.transact(1, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void onEndOfSpeech() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(2, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void onBeginningOfSpeech() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(3, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void onResults(String paramString1, String paramString2, boolean paramBoolean) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(paramString1);
                    localParcel1.writeString(paramString2);
                    // The boolean travels as an int, 1 or 0, which the stub side decodes with
                    // readInt() != 0.
                    localParcel1.writeInt(paramBoolean ? 1 : 0);
                    this.remote.transact(4, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void onCancel() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(5, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void onVolumeUpdate(int volumeDbSPL) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeInt(volumeDbSPL);
                    this.remote.transact(6, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }
    }
}
