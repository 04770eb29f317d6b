/*
 * Interface through which the synthesizer reports numeric progress events and errors with a
 * message.
 */
package com.altemex.cloud;

/**
 * Synthesis callbacks, called on the main thread. Events: 2101 started, 2102 synthesis done,
 * 2103 playback ended, 2104 resumed, 2105 paused, 2106 dropped, 2107 playback began.
 */
public interface SynthesizerListener {
    void onEvent(int code);

    void onError(int code, String msg);
}
