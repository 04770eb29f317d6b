/*
 * Turns a raw PCM file into a WAV file in place by measuring it, building the header, streaming
 * the header and the old contents into a sibling .tmp file, and renaming that over the original.
 */
package com.altemex.cloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WavHeaderWriter {

    /**
     * Puts a 44-byte RIFF/WAVE header (16-bit PCM) before the PCM already in the file, copying it
     * with a buffer of bufferSize bytes.
     */
    public static void writeWavHeader(File file, int sampleRate, int channels, int bufferSize) throws IOException {
        // The size is read before copying, so the header describes the file as it was then, and
        // the file must stay below 2^31 bytes to fit the int.
        int dataLen = (int) file.length();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        File tmp = new File(file.getPath() + ".tmp");
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(tmp)) {
            out.write(header.array());
            byte[] buf = new byte[Math.max(bufferSize, 1024)];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        // If the rename fails, the original file is unchanged and the .tmp copy stays on disk.
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot replace " + file);
        }
    }
}
