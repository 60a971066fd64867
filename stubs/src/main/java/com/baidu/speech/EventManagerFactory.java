// Stand-in for the Baidu speech recognition SDK's EventManagerFactory, which makes the recognizer. There is
// no microphone: what the user says is handed in as text with hearText, which every recognizer that is
// listening at that moment recognizes.
package com.baidu.speech;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {
    private static final List<EventManager> managers = new ArrayList<>();

    public static synchronized EventManager create(Context context, String name) {
        EventManager manager = new EventManager();
        managers.add(manager);
        return manager;
    }

    /**
     * Hands in the text as the user's speech. Returns whether a recognizer was listening to hear it.
     */
    public static synchronized boolean hearText(String text) {
        boolean heard = false;
        for (EventManager manager : managers) {
            heard |= manager.hear(text);
        }
        return heard;
    }
}
