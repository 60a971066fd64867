/*
 * Keeps a single client for SpeechRecognizerService in this application's package. bind starts an
 * asynchronous bindService, and onServiceConnected stores the proxy, sends the static preferences
 * and registers a fresh CallbackForwarder. startRecognition and stopCapture first require that the
 * service is listed as running and that its binder is alive. If not, they call bind and report
 * failure, so callers retry once the connection has arrived. init must run before bind.
 */
package com.ralnevex.recognize;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.ralnevex.speech.SpeechListener;
import com.ralnevex.utils.CommonUtil;

import java.util.List;

/**
 * Client-side singleton that binds to SpeechRecognizerService, forwards recognition
 * requests to it and delivers its callbacks to a SpeechListener on the UI thread.
 */
public class SpeechRecognizer {
    private static SpeechRecognizer instance;
    private Application application;
    /**
     * Set only in onServiceConnected and cleared by bind or unbind; a non-null value can still
     * point at a dead binder, which getConnectedService checks.
     */
    private ISpeechRecognizerService service;
    private ServiceConnection connection;
    /**
     * Replaced on every connection; bind and unbind pass this same object to unregisterCallback.
     */
    private CallbackForwarder callbackStub;

    private SpeechListener listener;

    private static boolean preferOffline;

    private static String language;

    /**
     * Both values are read inside onServiceConnected, so a change reaches the service only on the
     * next connection.
     */
    public static void setPreferences(boolean preferOffline, String language) {
        SpeechRecognizer.preferOffline = preferOffline;
        SpeechRecognizer.language = language;
    }

    /**
     * Creates the instance on first use, taking the class lock only while instance is still null.
     */
    public static SpeechRecognizer getInstance() {
        if (instance == null) {
            synchronized (SpeechRecognizer.class) {
                if (instance == null) {
                    instance = new SpeechRecognizer();
                }
            }
        }

        return instance;
    }

    private SpeechRecognizer() {

    }

    /**
     * bind dereferences application and throws NullPointerException until this has been called;
     * isServiceWork catches the same failure and reports false.
     */
    public void init(Application app) {
        application = app;
    }

    /**
     * Binds to SpeechRecognizerService unless it is already connected,
     * dropping any stale connection first.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public void bind() {
        // Returns early only when the service is running and its binder is alive; any other state
        // rebuilds the connection.
        ISpeechRecognizerService service = getConnectedService();
        if (service != null) { // Already connected.
            return;
        }

        // A leftover connection, such as one whose service has died, is torn down first, and any
        // failure while unregistering or unbinding is ignored.
        if (connection != null) {
            if (this.service != null) {
                try {
                    this.service.unregisterCallback(callbackStub);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            try {
                application.unbindService(connection);
            } catch (Exception e) {

            }

            this.service = null;
            connection = null;
        }

        // The explicit component is built from SpeechRecognizerService's own package and simple
        // name, inside this application's package.
        String pkgName = SpeechRecognizerService.class.getPackage().getName();
        String className = SpeechRecognizerService.class.getSimpleName();

        Intent intent = new Intent();

        intent.setPackage(application.getPackageName());
        intent.setComponent(new ComponentName(application.getPackageName(), pkgName + "." + className));

        connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // ServiceConnection callbacks arrive on the main thread; the raw binder is
                // wrapped, becoming a proxy when the service runs in another process.
                SpeechRecognizer.this.service = ISpeechRecognizerService.SpeechRecognizerServiceStub.asInterface(service);

                try {
                    // setParams is sent before registerCallback; a RemoteException stops the
                    // sequence, leaving service set but possibly without a registered callback.
                    callbackStub = new CallbackForwarder();
                    SpeechRecognizer.this.service.setParams(preferOffline, language);
                    SpeechRecognizer.this.service.registerCallback(callbackStub);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        // BIND_AUTO_CREATE starts the service if needed; the connection arrives later, so service
        // is still null when bind returns.
        application.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Does nothing when never bound; otherwise it unregisters the callback, asks the service to
     * release, tells the listener onCancel and unbinds, in that order.
     */
    public void unbind() {
        if (connection != null) {
            if (service != null) {
                try {
                    service.unregisterCallback(callbackStub);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    service.release();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            if (listener != null) {
                // This onCancel runs directly on the calling thread, not through the UI-thread
                // post that CallbackForwarder uses.
                listener.onCancel();
            }

            try {
                application.unbindService(connection);
            } catch (Exception e) {

            }
            service = null;
            connection = null;
        }
    }

    @Nullable
    private ISpeechRecognizerService getConnectedService() {
        String pkgName = SpeechRecognizerService.class.getPackage().getName();
        String className = SpeechRecognizerService.class.getSimpleName();
        // All three must hold: ActivityManager lists the service class as running, a proxy was
        // received, and its binder is still alive.
        if (isServiceWork(application, pkgName, className) && service != null && service.asBinder().isBinderAlive())
            return service;

        return null;
    }

    /**
     * Returns the state before the call: false means a bind was just started, and the service
     * becomes usable only after the asynchronous connection completes.
     */
    public boolean ensureBound() {
        boolean bound = getConnectedService() != null;

        if (!bound) {
            bind();
        }

        return bound;
    }


    public boolean startListening(boolean returnPartialResults) {
        return startRecognition(0, false, returnPartialResults);
    }

    /**
     * Returns true only when connected, not already listening and startCapture reports success;
     * when disconnected it starts a bind and returns false. longMode is sent as the service's
     * second startCapture argument and returnPartialResults as the third.
     */
    public boolean startRecognition(long timeoutMs, boolean longMode, boolean returnPartialResults) {
        ISpeechRecognizerService service = getConnectedService();
        if (service != null) {
            try {
                if (!service.isListening()) {
                    return service.startCapture(timeoutMs, longMode, returnPartialResults);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bind();
        }

        return false;
    }

    /**
     * Sends stopCapture only when connected; otherwise it starts a bind and this stop request is
     * dropped.
     */
    public void stopCapture() {
        ISpeechRecognizerService service = getConnectedService();
        if (service != null) {
            try {
                service.stopCapture();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bind();
        }
    }

    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    public void removeListener(SpeechListener listener) {
        // Clears the listener only if the argument is the same instance currently set, so an older
        // owner cannot remove a newer listener.
        if (this.listener != null && this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Tests whether the service is running.
     * @param context The context.
     * @param servicePkgName The package name of service.
     * @param serviceClsName The class name of service.
     * @return True if the service is running.
     */
    private static boolean isServiceWork(Context context, String servicePkgName, String serviceClsName) {
        // Scans the list from ActivityManager.getRunningServices for an exact class-name match; an
        // empty list, a null context or any exception yields false.
        boolean isWork = false;
        try {
            ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
            if (runningService.size() <= 0) {
                return false;
            }

            String className = servicePkgName + "." + serviceClsName;
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals(className)) {
                    isWork = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWork;
    }

    /**
     * Receives service events on the calling binder thread and reposts each one to the UI thread
     * through CommonUtil.runOnUIThread.
     */
    private class CallbackForwarder extends IRecognizeCallback.RecognizeCallbackStub {
        @Override
        public void onError(final int errorCode) throws RemoteException {
            // The listener is checked before posting and read again inside run, because it can be
            // removed or replaced in between; the event goes to whichever listener is set when run
            // executes.
            if (listener != null) {
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Each delivery holds the listener's monitor, so it cannot overlap
                            // with other code synchronized on the same listener object.
                            synchronized (listener) {
                                listener.onError(errorCode);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onEndOfSpeech() throws RemoteException {
            if (listener != null) {
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            synchronized (listener) {
                                listener.onEndOfSpeech();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onBeginningOfSpeech() throws RemoteException {
            if (listener != null) {
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            synchronized (listener) {
                                listener.onBeginningOfSpeech();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onResults(final String result, final String resultData, final boolean finalResult) throws RemoteException {
            if (listener != null) {
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            synchronized (listener) {
                                listener.onResults(result, resultData, finalResult);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onCancel() throws RemoteException {
            if (listener != null) {
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            synchronized (listener) {
                                listener.onCancel();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onVolumeUpdate(final int volumeDbSPL) throws RemoteException {
            if (listener != null) {
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            synchronized (listener) {
                                listener.onVolumeUpdate(volumeDbSPL);
                            }
                        }
                    }
                });
            }
        }
    }
}
