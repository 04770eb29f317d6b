/*
 * Callback interface through which a recognition session reports speech start and end, volume
 * levels, text results, failures and completion.
 */
package com.altemex.cloud;

/**
 * Recognition callbacks, called on the AsrWorker's thread.
 */
public interface AsrListener {
    void onSpeechStart();

    void onAudioVolume(int level, byte[] data, int count);

    void onAsrResult(String text, boolean end, boolean vad);

    void onSpeechEnd();

    void onFailure(int code, String msg);

    void onFinished();
}
