/*
 * Defines the Binder contract a client uses to drive a speech recognition service, with
 * hand-written marshalling for both ends. SpeechRecognizerServiceStub receives transactions and
 * maps codes 1 to 9 to the nine methods. SpeechRecognizerServiceProxy sends them: it writes the
 * interface token and the arguments, calls transact with no flags so the caller waits, and reads
 * back exceptions and return values. Callbacks travel as binders and are turned back into
 * IRecognizeCallback objects on the service side. Codes, argument order and result layout must
 * stay identical in stub and proxy.
 */
package com.ralnevex.recognize;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Operations a client invokes on the recognition service; the proxy throws RemoteException when a
 * call cannot reach the service.
 */
public interface ISpeechRecognizerService extends IInterface {
    public void setParams(boolean paramBoolean, String language) throws RemoteException;

    public boolean isListening() throws RemoteException;

    /**
     * Returns whether capture started; the timeout and both flags are only transported here, and
     * their meaning is left to the implementing service.
     */
    public boolean startCapture(long timeoutMs, boolean partialResults, boolean punctuation) throws RemoteException;

    public void stopCapture() throws RemoteException;

    public void abort() throws RemoteException;

    public void registerCallback(IRecognizeCallback callback) throws RemoteException;

    public void unregisterCallback(IRecognizeCallback callback) throws RemoteException;

    public String getVersion() throws RemoteException;

    public void release() throws RemoteException;

    /**
     * Base class for the service-side implementation; a subclass supplies the nine operations and
     * this class dispatches incoming transactions to them.
     */
    public static abstract class SpeechRecognizerServiceStub extends Binder implements ISpeechRecognizerService {
        private static final String DESCRIPTOR = "com.ralnevex.recognize.ISpeechRecognizerService";

        public SpeechRecognizerServiceStub() {
            // Attaching under DESCRIPTOR makes queryLocalInterface find this object, so a caller
            // in the same process calls it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local stub is returned as is, and any other binder is
         * wrapped in a new proxy on each call.
         */
        public static ISpeechRecognizerService asInterface(IBinder paramIBinder) {
            if (paramIBinder == null) {
                return null;
            }
            IInterface iInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof ISpeechRecognizerService)) {
                return (ISpeechRecognizerService) iInterface;
            }
            return new SpeechRecognizerServiceProxy(paramIBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case must mirror its proxy method: after the token check it reads exactly the
         * fields that method wrote, in the same order.
         */
        @Override
        public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
            switch (paramInt1) {
                case INTERFACE_TRANSACTION:
                    paramParcel2.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    // The int flag is read before the language string because setParams writes
                    // them in that order; any non-zero int means true.
                    setParams(paramParcel1.readInt() != 0, paramParcel1.readString());
                    paramParcel2.writeNoException();
                    return true;
                case 2:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    boolean bool2 = isListening();
                    // For methods with a result, the no-exception header is written first and the
                    // value after it, matching the proxy's readException followed by readInt.
                    paramParcel2.writeNoException();
                    paramParcel2.writeInt(bool2 ? 1 : 0);
                    return true;
                case 3:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    // The arguments come back as one long and two ints, so 5000, 1, 0 becomes
                    // startCapture(5000, true, false); Java evaluates arguments left to right,
                    // which keeps the read order equal to the write order.
                    boolean bool1 = startCapture(paramParcel1.readLong(), paramParcel1.readInt() != 0, paramParcel1.readInt() != 0);
                    paramParcel2.writeNoException();
                    paramParcel2.writeInt(bool1 ? 1 : 0);
                    return true;
                case 4:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    stopCapture();
                    paramParcel2.writeNoException();
                    return true;
                case 5:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    abort();
                    paramParcel2.writeNoException();
                    return true;
                case 6:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and asInterface converts it: a null binder
                    // becomes null, a same-process stub is passed as is, and a remote one becomes
                    // a proxy.
                    registerCallback(IRecognizeCallback.RecognizeCallbackStub.asInterface(paramParcel1.readStrongBinder()));
                    paramParcel2.writeNoException();
                    return true;
                case 7:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    // For a remote caller this proxy is a new object, not the one handed to
                    // registerCallback earlier; only its asBinder() value matches the earlier
                    // registration.
                    unregisterCallback(IRecognizeCallback.RecognizeCallbackStub.asInterface(paramParcel1.readStrongBinder()));
                    paramParcel2.writeNoException();
                    return true;
                case 8:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    String str = getVersion();
                    paramParcel2.writeNoException();
                    // The version may be null; writeString and readString carry null through
                    // unchanged.
                    paramParcel2.writeString(str);
                    return true;
                case 9:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    release();
                    paramParcel2.writeNoException();
                    return true;
                default:
                    break;
            }
            // Codes other than 1 to 9 and the descriptor query fall back to Binder's default
            // handling.
            return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        }
        /**
         * Client-side implementation for a service in another process; it keeps only the remote
         * binder and turns each method into one transaction.
         */
        private static class SpeechRecognizerServiceProxy implements ISpeechRecognizerService {
            private IBinder remote;

            SpeechRecognizerServiceProxy(IBinder paramIBinder) {
                this.remote = paramIBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void setParams(boolean paramBoolean, String language) throws RemoteException {
                // The parcels are pooled, and the finally block recycles both even when transact
                // throws.
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeInt(paramBoolean ? 1 : 0);
                    localParcel1.writeString(language);
                    // Flag 0 makes the call two-way, so the caller blocks until the service's
                    // setParams returns.
                    this.remote.transact(1, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public boolean isListening() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(2, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    // The result is read only after readException, because the stub writes the
                    // no-exception header before the value; 0 maps to false and anything else to
                    // true.
                    int i = localParcel2.readInt();
                    boolean bool = false;
                    if (i != 0) {
                        bool = true;
                    }
                    return bool;
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public boolean startCapture(long timeoutMs, boolean partialResults, boolean punctuation) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    // The timeout goes first as a 64-bit long, then the two flags as ints, which
                    // is the exact layout case 3 of onTransact reads.
                    localParcel1.writeLong(timeoutMs);
                    localParcel1.writeInt(partialResults ? 1 : 0);
                    localParcel1.writeInt(punctuation ? 1 : 0);
                    this.remote.transact(3, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    int i = localParcel2.readInt();
                    boolean bool = false;
                    if (i != 0) {
                        bool = true;
                    }
                    return bool;
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void stopCapture() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(4, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void abort() throws RemoteException {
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
            public void registerCallback(IRecognizeCallback callback) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    // Only the binder crosses the process boundary; a null callback is written as
                    // a null binder, which the stub turns back into null.
                    localParcel1.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(6, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void unregisterCallback(IRecognizeCallback callback) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(7, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public String getVersion() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(8, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    // The string is copied out of the reply before the finally block recycles it,
                    // so it can still be returned afterwards.
                    String str = localParcel2.readString();
                    return str;
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(9, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }
    }
}
