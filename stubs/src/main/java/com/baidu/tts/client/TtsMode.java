// Stand-in for the Baidu TTS SDK's TtsMode: how the engine is set up (MIX: online with offline fallback).
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
