/*
 * Owns at most one AudioRecord between open and close. open checks the SDK context and the
 * permission, sizes and creates the recorder and starts capture; read pulls blocks from it and
 * close stops and frees it. The recording flag is volatile, so a change made by close on one
 * thread is seen by a thread reading it.
 */
package com.altemex.cloud;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Microphone input through AudioRecord, 16-bit mono PCM at the session's sample rate. open gives
 * 0, -1 when SpeechUtility was not created, -2 without the RECORD_AUDIO permission and -3 when the
 * recorder cannot be opened.
 */
public class AudioRecorder {
    public AudioRecord record = null;
    public volatile boolean recording = false;

    public int open(String sample) {
        SpeechUtility utility = SpeechUtility.getUtility();
        if (utility == null) {
            return -1;
        }
        if (utility.getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return -2;
        }
        // The sample string must have the "Nk" form that toHz expects, so "8k" gives 8000 Hz.
        int rate = AudioUtils.toHz(sample);
        // Half a second of audio, or the platform minimum if that is larger.
        int size = Math.max(rate, AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            // A recorder that failed to initialize is released at once and record is left null, so
            // read then returns 0 without touching it.
            record.release();
            record = null;
            return -3;
        }
        // recording is set only after capture has started, so it stays false on every error
        // return.
        record.startRecording();
        recording = true;
        return 0;
    }

    /**
     * Blocks until count bytes are read; gives 0 when closed or on a read error.
     */
    public int read(byte[] buf, int count) {
        int n = record == null ? 0 : record.read(buf, 0, count);
        return Math.max(n, 0);
    }

    public void close() {
        // Cleared before teardown. close does nothing more when open failed or was never called,
        // because record is then null.
        recording = false;
        if (record != null) {
            record.stop();
            record.release();
            record = null;
        }
    }
}
