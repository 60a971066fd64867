package com.ralnevex.voice.service;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ralnevex.main.R;
import com.ralnevex.utils.log.FileLog;
import com.ralnevex.voice.contact.ContactObserver;
import com.ralnevex.voice.download.NetworkErrorReply;
import com.ralnevex.voice.player.TtsPlayer;
import com.ralnevex.voice.sdk.VoiceSdk;
import com.ralnevex.voice.service.handler.ServerInComingHandler;
import com.ralnevex.voicelib.data.CommunicationData;
import com.ralnevex.voicelib.msg.MsgAnswer;
import com.ralnevex.voicelib.msg.MsgRaw;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The voice dialogue. The UI's messages (ServerInComingEvent) reach it through
 * ServerInComingHandler; the user's words go to the voice server as asks over one TCP connection
 * to the host and port of VoiceSdk.getNlpApiUrl(); each frame the server sends is handled by
 * ServerMsgProcessor on the main thread, and the results go back to the UI through uiHandler
 * (UIInComingEvent).
 */
public class VoiceSdkService extends Service {

    private static final String TAG = "VoiceSdkService";
    private static final int CONNECT_TIMEOUT_MS = 10000;

    /**
     * The link param of the page the UI shows now and of the one before it (UI message 11014);
     * they go with every ask.
     */
    public static String currentLinkParam;
    public static String previousLinkParam;

    /**
     * The last ask sent, until an answer or a server query arrives.
     */
    public byte[] pendingAsk;
    /**
     * Whether the last answer asks the user for a reply.
     */
    public boolean needAnswer;
    /**
     * The last answer from the server.
     */
    public CommunicationData communicationData;
    /**
     * The client state last posted to the UI (10001).
     */
    public int clientState;
    /**
     * Set when the UI hid the answer with 11002 and arg1 1.
     */
    public boolean answerHidden;

    /**
     * The connection to the voice server; null until the first send (initConnection), and again
     * after it is closed.
     */
    public Connection connection;
    public ServiceEventSender uiHandler;
    public AnswerHandler answerHandler;
    public ServerContactObserver contactObserver;
    public ViewManager viewManager;
    public ContentPresenter contentPresenter;
    public TtsSegmentPlayer segmentPlayer;

    ServerMsgProcessor processor;
    private ServerInComingHandler inComingHandler;
    private Handler mainHandler;
    private boolean waitingResponse;
    private boolean running;
    /**
     * The text prepareTts keeps for the next playTts without a text of its own.
     */
    private String preparedTts;
    /**
     * The ask already sent a second time after its connection closed; it is not sent a third time.
     */
    private byte[] resentAsk;

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        uiHandler = new ServiceEventSender(this);
        processor = new ServerMsgProcessor(this);
        answerHandler = new AnswerHandler();
        viewManager = new ViewManager();
        contentPresenter = new ContentPresenter();
        segmentPlayer = new TtsSegmentPlayer(this);
        contactObserver = new ServerContactObserver();
        try {
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
        } catch (SecurityException e) {
            // Without the contacts permission the contacts are not watched.
            FileLog.e(TAG, "contacts not observed: " + e);
        }
        setRunning(true);
        // Last: registering delivers the UI's latest sticky message at once.
        inComingHandler = new ServerInComingHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        inComingHandler.destroy();
        getContentResolver().unregisterContentObserver(contactObserver);
        closeConnection();
        uiHandler.notifyServiceStopped();
        super.onDestroy();
    }

    public void initConnection() {
        connection = new Connection();
    }

    public void setSysFlag(int sysFlag) {
        ExtraFieldAppender.getInstance().setSysFlag(sysFlag);
    }

    public void setWaitingResponse(boolean waitingResponse) {
        this.waitingResponse = waitingResponse;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * The answer is no longer shown: its speech stops.
     */
    public void hideAnswer() {
        needAnswer = false;
        TtsPlayer.stop();
    }

    /**
     * Sent by the UI when the network comes back: the connection may be stale, so it is closed;
     * an ask still unanswered is sent again on a new one.
     */
    public void closeCurrentView() {
        closeConnection();
        if (pendingAsk != null) {
            resentAsk = pendingAsk;
            initConnection();
            connection.send(pendingAsk);
        }
    }

    public void prepareTts(String text) {
        preparedTts = text;
    }

    /**
     * Speaks the text, or the one kept by prepareTts when none is given, in its [*marker*]
     * segments.
     */
    public void playTts(String text) {
        if (TextUtils.isEmpty(text)) {
            text = preparedTts;
        }
        preparedTts = null;
        if (!TextUtils.isEmpty(text)) {
            segmentPlayer.speak(text);
        }
    }

    /**
     * Opens the video in the device's video player (which starts it from the beginning; the
     * player type and start time are not passed on).
     */
    public void playVideo(int playerType, int startTime, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TtsPlayer.playText(this, true, getString(R.string.br_lib_voice_no_app_for_action), null);
        }
    }

    private void closeConnection() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    /**
     * The dialogue starts over: no answer, ask, confirmation, scene or page is kept.
     */
    private void resetDialogue() {
        communicationData = null;
        pendingAsk = null;
        needAnswer = false;
        preparedTts = null;
        setWaitingResponse(false);
        setSysFlag(0);
        ExtraFieldAppender.getInstance().clearScene();
        currentLinkParam = null;
        previousLinkParam = null;
    }

    /**
     * On the main thread, after the frames read before the connection closed were handled: an
     * unanswered ask is sent once more on a new connection.
     */
    private void onConnectionClosed() {
        byte[] ask = pendingAsk;
        if (ask == null || connection == null) {
            return;
        }
        if (ask != resentAsk) {
            resentAsk = ask;
            connection.send(ask);
        } else {
            onConnectionFailed();
        }
    }

    /**
     * On the main thread: the server cannot be reached. A user waiting for an answer gets the
     * network error reply instead.
     */
    private void onConnectionFailed() {
        pendingAsk = null;
        if (waitingResponse) {
            answerHandler.onAnswer(new MsgAnswer(NetworkErrorReply.getNetworkErrorReply()));
        }
    }

    /**
     * The TCP connection to the voice server, in MsgRaw frames. Writes run in order on one sender
     * thread, which connects at the first write (and again after the connection dropped); a failed
     * write is tried once more on a new connection. A reader thread reads the server's frames and
     * hands each to ServerMsgProcessor.handleRaw on the main thread, an answer parsed first.
     */
    public class Connection {
        private final ExecutorService sender = Executors.newSingleThreadExecutor();
        private volatile Socket socket;
        private volatile boolean closed;

        public void send(final byte[] data) {
            if (closed) {
                return;
            }
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    for (int attempt = 0; attempt < 2 && !closed; attempt++) {
                        Socket s = null;
                        try {
                            s = open();
                            s.getOutputStream().write(data);
                            return;
                        } catch (IOException e) {
                            FileLog.e(TAG, "send failed: " + e);
                            drop(s);
                        }
                    }
                    if (!closed) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onConnectionFailed();
                            }
                        });
                    }
                }
            });
        }

        synchronized void close() {
            closed = true;
            drop(socket);
            sender.shutdown();
        }

        private Socket open() throws IOException {
            Socket s = socket;
            if (s == null) {
                // The NLP url may be a full url or just host:port.
                String url = VoiceSdk.getNlpApiUrl();
                URI uri = URI.create(url.contains("://") ? url : "tcp://" + url);
                int port = uri.getPort() != -1 ? uri.getPort() : ("https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80);
                s = new Socket();
                s.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
                synchronized (this) {
                    if (closed) {
                        s.close();
                        throw new IOException("connection closed");
                    }
                    socket = s;
                }
                startReader(s);
            }
            return s;
        }

        private void startReader(final Socket s) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream in = s.getInputStream();
                        while (true) {
                            final MsgRaw raw = MsgRaw.read(in);
                            if (raw instanceof MsgAnswer) {
                                ((MsgAnswer) raw).getCommunicationData(VoiceSdkService.this);
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    processor.handleRaw(raw);
                                }
                            });
                        }
                    } catch (IOException e) {
                        FileLog.d(TAG, "connection closed: " + e);
                    }
                    boolean current;
                    synchronized (Connection.this) {
                        current = socket == s;
                        drop(s);
                    }
                    if (!closed && current) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onConnectionClosed();
                            }
                        });
                    }
                }
            }, "VoiceSdkService-reader").start();
        }

        private synchronized void drop(Socket s) {
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (socket == s) {
                    socket = null;
                }
            }
        }
    }

    /**
     * Handles an answer made on the device (the Kuwo replies, the network error reply) as one from
     * the server. Call it on the main thread.
     */
    public class AnswerHandler {
        public void onAnswer(MsgAnswer answer) {
            processor.handleRaw(answer);
        }
    }

    /**
     * Watches the phone's contacts (ContactObserver), and tells the server about the contacts its
     * own commands added or deleted, as an answer of type "contact_added" or "contact_deleted"
     * with the contact's id.
     */
    public class ServerContactObserver extends ContactObserver {
        ServerContactObserver() {
            super(VoiceSdkService.this);
        }

        public void notifyServerContactAdded(long id) {
            notifyServer("contact_added", id);
        }

        public void notifyServerContactDeleted(long id) {
            notifyServer("contact_deleted", id);
        }

        private void notifyServer(String type, long id) {
            try {
                processor.sendAnswer(type, new JSONArray().put(new JSONObject().put("id", id)), 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * What the UI shows of the dialogue: the user's words, and the applets of a position, which
     * are kept as part of the scene sent with each ask.
     */
    public class ViewManager {
        /**
         * The user's words (heard when fromVoice, else typed) go to the server as the next turn.
         */
        public void showSpeech(String text, boolean fromVoice) {
            if (!TextUtils.isEmpty(text)) {
                processor.sendSpeechText(text, fromVoice);
            }
        }

        public void reloadApplets(String position, JSONArray applets, int type) {
            JSONObject shown = null;
            if (applets != null) {
                try {
                    shown = new JSONObject().put("position", position).put("type", type).put("items", applets);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ExtraFieldAppender.getInstance().putScene("applets", shown);
        }
    }

    /**
     * The content the UI presents: the category list it shows (kept as part of the scene), the
     * contacts it changed itself, and the end of the dialogue.
     */
    public class ContentPresenter {
        public void showCategoryList(int position, int windowType, String[] contents) {
            JSONObject shown = null;
            if (contents != null) {
                try {
                    JSONArray items = new JSONArray();
                    for (String content : contents) {
                        items.put(content);
                    }
                    shown = new JSONObject().put("position", position).put("window_type", windowType).put("items", items);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ExtraFieldAppender.getInstance().putScene("category_list", shown);
        }

        public void notifyServerContactAdded(long id) {
            contactObserver.notifyServerContactAdded(id);
        }

        public void notifyServerContactDeleted(long id) {
            contactObserver.notifyServerContactDeleted(id);
        }

        /**
         * Message 11018, which the UI sends when the main screen closes and when the voice state is
         * reset: the dialogue starts over.
         */
        public void showSearchResult() {
            resetDialogue();
        }
    }
}
