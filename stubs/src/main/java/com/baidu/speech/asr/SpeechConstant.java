// Stand-in for the Baidu speech recognition SDK's SpeechConstant: the names of the commands sent to the
// recognizer.
package com.baidu.speech.asr;

public class SpeechConstant {
    public static final String ASR_START = "asr.start";
    public static final String ASR_STOP = "asr.stop";
    public static final String ASR_CANCEL = "asr.cancel";
}
