/*
 * Checks whether the microphone can really record by starting a short 44.1 kHz mono 16-bit capture
 * and reading one buffer. It maps the result to one of three state codes, and it stops or releases
 * the recorder on every path before returning.
 */
package com.ralnevex.utils.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class RecordUtil {

    public static final int STATE_NO_PERMISSION = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_SUCCESS = 2;

    public static int getRecordState() {
        /**
         * 获取系统保留的最小缓冲区大小
         */
        int minBuffer = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // The internal buffer is 100 times the platform minimum; the probe array holds minBuffer
        // samples and is filled by a single read.
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer * 100);

        short[] point = new short[minBuffer];
        int readSize;

        try {
            record.startRecording();
        } catch (Exception e) {
            record.release();
            // An exception from startRecording is reported as no permission.
            return STATE_NO_PERMISSION;
        }


        // If the recorder did not actually enter the recording state, the probe returns
        // STATE_RECORDING instead of reading.
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.stop();
            record.release();
            return STATE_RECORDING;
        } else {
            readSize = record.read(point, 0, point.length);

            // A count of zero or a negative error code counts as no permission, and any positive
            // sample count counts as success.
            if (readSize <= 0) {
                record.stop();
                record.release();
                return STATE_NO_PERMISSION;
            } else {
                record.stop();
                record.release();
                return STATE_SUCCESS;
            }
        }

    }
}
