// Stand-in for the Baidu speech recognition SDK's EventListener: receives the recognizer's events by name,
// with their JSON params and any binary data.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
