/*
 * Writes raw audio to files kept open per path in a static map, and on finish closes the stream
 * and can add a WAV header. writeData opens a path's stream on first use, which empties any
 * existing file, and reuses it until closeFile or finishFileWithWavHeader removes it. The other
 * helpers convert between byte counts and durations for 16-bit samples.
 */
package com.altemex.cloud;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class AudioFileWriter {
    public static final HashMap<String, FileOutputStream> openStreams = new HashMap<>();
    public static int chunkDurationMs = 100;

    public static int getChunkDurationMs() {
        return chunkDurationMs;
    }

    public static int bytesPerMs(int channels, int sampleRate) {
        // Two bytes per sample: mono at 16000 Hz gives 1 * 16000 * 2 / 1000 = 32 bytes per
        // millisecond.
        return channels * sampleRate * 2 / 1000;
    }

    public static int bytesToMs(long bytes, int sampleRate) {
        // Assumes one 16-bit channel: 32000 bytes at 16000 Hz give 32000 / (16 * 2) = 1000 ms.
        // sampleRate is divided by 1000 first, in integer arithmetic.
        return (int) (bytes / (sampleRate / 1000 * 2));
    }

    public static int bytesToMsPerChannel(long bytes, int sampleRate, int channels) {
        // As bytesToMs, then divided by channels: 64000 bytes at 16000 Hz with 2 channels give
        // 1000 ms.
        return (int) (bytes / (sampleRate / 1000 * 2) / channels);
    }

    public static ErrorInfo writeData(String id, byte[] buf, int len, boolean enabled) {
        // Disabled writing reports success without touching any file.
        if (!enabled) {
            return new ErrorInfo(0, "");
        }

        try {
            openStream(id).write(buf, 0, len);
            openStream(id).flush();
            return new ErrorInfo(0, "");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether creating the file or writing, returns -10203 with the
            // exception's message.
            return new ErrorInfo(-10203, e.getMessage());
        }
    }

    public static FileOutputStream openStream(String id) throws Exception {
        FileOutputStream stream = openStreams.get(id);
        if (stream == null) {
            File file = new File(id);
            // A first open for a path deletes an existing file, so append mode then starts on an
            // empty one.
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            file.getParentFile().mkdirs();
            file.createNewFile();
            stream = new FileOutputStream(id, true);
            openStreams.put(id, stream);
        }
        return stream;
    }

    public static void setChunkDurationMs(int chunkDurationMs) {
        AudioFileWriter.chunkDurationMs = chunkDurationMs;
    }

    public static void closeFile(String id, boolean enabled) {
        if (!enabled) {
            return;
        }
        // A path already closed has no stream left to close; opening one would empty its file.
        FileOutputStream stream = openStreams.get(id);
        try {
            if (stream != null) {
                stream.flush();
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openStreams.remove(id);
        }
    }

    /**
     * The header takes the speech audio's rate, 16000 Hz (AudioPlayer's); its data length is the
     * file's, whatever totalBytes says.
     */
    public static boolean finishFile(String id, boolean enabled, boolean header, int totalBytes) {
        return finishFileWithWavHeader(id, enabled, header, AudioFormat.CHANNEL_OUT_MONO, 16000);
    }

    public static boolean finishFileWithWavHeader(String id, boolean enabled, boolean writeHeader,
                                                  int channelMask, int sampleRate) {
        if (!enabled) {
            return false;
        }
        // A path closed earlier keeps its audio: only a stream still open is closed here.
        FileOutputStream stream = openStreams.get(id);
        try {
            if (stream != null) {
                stream.flush();
                stream.close();
            }
            // The header always states one channel, and channelMask only affects the minimum
            // buffer size passed along.
            if (writeHeader) {
                int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
                WavHeaderWriter.writeWavHeader(new File(id), sampleRate, 1, bufferSize);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openStreams.remove(id);
        }
        return false;
    }

}
