/*
 * Keeps one Concentus encoder and a one-frame sample buffer that persists between encode calls, so
 * PCM may arrive in chunks of any size. A call with fewer bytes than one frame returns an empty
 * array and only fills the buffer. Calling flush between streams stops a leftover partial frame
 * and the codec history from carrying into the next stream.
 */
package com.altemex.cloud;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayOutputStream;

/**
 * 16-bit mono PCM to Opus (Concentus). The PCM is cut into 20 ms frames. encode returns the
 * packets of the whole frames it completed, each after its length in two bytes (big-endian); a
 * partial frame waits for the next call. flush drops it and resets the codec.
 */
public class OpusEncoder {
    public final String sampleRate;
    public final io.github.jaredmdobson.concentus.OpusEncoder encoder;
    public final short[] frame;
    public int filled = 0;
    public final byte[] packet = new byte[1275];

    public OpusEncoder(String sample) {
        this.sampleRate = sample;
        int hz = AudioUtils.toHz(sample);
        // Samples per 20 ms frame: 16000 Hz gives 320 and 8000 Hz gives 160.
        this.frame = new short[hz / 50];
        try {
            this.encoder = new io.github.jaredmdobson.concentus.OpusEncoder(hz, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        } catch (OpusException e) {
            throw new IllegalArgumentException("opus sample rate " + sample, e);
        }
    }

    public String getSampleRate() {
        return sampleRate;
    }

    public byte[] encode(byte[] pcm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The i + 1 < length test drops an odd final byte. For example, 641 bytes at 16k yield one
        // full 320-sample frame, and the last byte is lost.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            frame[filled++] = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            if (filled == frame.length) {
                filled = 0;
                try {
                    // len is the encoded size of this frame, bounded by the packet array.
                    int len = encoder.encode(frame, 0, frame.length, packet, 0, packet.length);
                    // write keeps only the low 8 bits of its argument, so len 300 (0x12C) is
                    // written as 0x01 then 0x2C.
                    out.write(len >> 8);
                    out.write(len);
                    out.write(packet, 0, len);
                } catch (OpusException e) {
                    // A frame that fails to encode is logged and lost, because filled was already
                    // reset and its samples are consumed.
                    Logger.error("opus encode failed:" + e.getMessage());
                }
            }
        }
        return out.toByteArray();
    }

    public void flush() {
        filled = 0;
        encoder.resetState();
    }
}
