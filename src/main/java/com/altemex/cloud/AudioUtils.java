/*
 * Static helpers that estimate the loudness of 16-bit PCM in dB and convert "Nk" sample strings to
 * Hz.
 */
package com.altemex.cloud;

public class AudioUtils {

    /**
     * Loudness of a 16-bit little-endian PCM block: the RMS amplitude in dB, 0 for silence up to
     * about 90 at full scale.
     */
    public static int calculateVolume(byte[] data, int count) {
        // An odd trailing byte is ignored, because samples is count / 2.
        int samples = count / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            // The low byte is masked to stay unsigned and the high byte is shifted with its sign,
            // so bytes 0x00, 0x80 give -32768.
            short s = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / samples);
        // An RMS below 1 maps to 0, which avoids a negative or infinite log; an RMS of 1000 gives
        // 60.
        return rms < 1 ? 0 : (int) (20 * Math.log10(rms));
    }

    /**
     * A sample setting such as "16k" or "8k" in Hz.
     */
    public static int toHz(String sample) {
        return Integer.parseInt(sample.replace("k", "")) * 1000;
    }
}
