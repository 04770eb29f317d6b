/*
 * Plays 16 kHz mono 16-bit PCM through one streaming AudioTrack. open builds the track, write
 * pushes bytes through writeToTrack, stop halts playback and release frees the track and clears
 * the field. After release, write returns -1 until open is called again, and because the audio
 * settings are fixed instance constants, createTrack always builds the same configuration.
 */
package com.altemex.cloud;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlayer {
    /**
     * A lower bound of 8192 bytes is about a quarter second here, since 16 kHz mono 16-bit audio
     * uses 32000 bytes per second.
     */
    public static final int DEFAULT_BUFFER_SIZE = 1024 * 8;

    public final int streamType = AudioManager.STREAM_MUSIC;
    public final int sampleRate = 16000;
    public final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Passed to channelMask as the channel count, and 1 gives CHANNEL_OUT_MONO.
     */
    public final int channelIndex = 1;

    public AudioTrack track = null;

    public static int channelMask(int channelIndex) {
        // Returns 0 for any channel count other than 1 or 2.
        return channelIndex == 1 ? AudioFormat.CHANNEL_OUT_MONO : (channelIndex == 2 ? AudioFormat.CHANNEL_OUT_STEREO : 0);
    }

    /**
     * Starts playback if it is not already running, then keeps writing until count bytes are
     * accepted. A zero or negative result from write ends the loop, so the returned total can be
     * less than count.
     */
    public static int writeToTrack(AudioTrack track, byte[] audioData, int count) {
        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            track.play();
        }
        int written;
        for (written = 0; written < count; ) {
            // write may take fewer bytes than asked, so the offset advances by what was accepted.
            // For example, if 8192 bytes are requested and 4096 accepted, the next call writes the
            // remaining 4096 starting at offset 4096.
            int offset = track.write(audioData, written, count - written);
            if (offset <= 0) {
                break;
            }
            written += offset;
        }
        return written;
    }

    public int write(byte[] audioData, int count) {
        if (track == null) {
            // Returned when open() gave no track or after release().
            return -1;
        } else {
            return writeToTrack(track, audioData, count);
        }
    }

    public final AudioTrack createTrack() {
        int channelMask = channelMask(channelIndex);
        // The buffer is at least 8192 bytes, or the platform minimum for 16 kHz mono 16-bit if
        // that is larger.
        int bufferSize = Math.max(DEFAULT_BUFFER_SIZE,
                AudioTrack.getMinBufferSize(sampleRate, channelMask, audioFormat));
        AudioTrack audioTrack = new AudioTrack(
                streamType, sampleRate, channelMask, audioFormat, bufferSize, AudioTrack.MODE_STREAM);

        // A track that failed to initialize is released and null is returned, so write() then
        // reports -1.
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            audioTrack.release();
            audioTrack = null;
        }

        return audioTrack;
    }

    public void open() {
        this.track = this.createTrack();
    }

    /**
     * Nulling the field after release makes a repeated release do nothing and sends later writes
     * to the -1 branch.
     */
    public void release() {
        if (this.track != null) {
            this.track.release();
            this.track = null;
        }
    }

    /**
     * stop keeps the track allocated, so the next writeToTrack finds it not playing and calls play
     * again.
     */
    public void stop() {
        if (this.track != null) {
            this.track.stop();
        }
    }
}
