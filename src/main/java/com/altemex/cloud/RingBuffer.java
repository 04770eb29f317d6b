/*
 * Circular FIFO over a fixed array, in which readPos marks the oldest byte and count the number
 * stored. The write position is derived as (readPos + count) modulo capacity, so there is no
 * separate write index. Every method locks the instance, so one producer and one consumer can
 * share it.
 */
package com.altemex.cloud;

/**
 * A fixed-size byte queue, written by the caller's thread and read by the worker's. A write keeps
 * what fits and drops the rest.
 */
public class RingBuffer {
    public final byte[] data;
    public int readPos = 0;
    public int count = 0;

    public RingBuffer(int capacity) {
        this.data = new byte[capacity];
    }

    public synchronized int remaining() {
        return count;
    }

    public synchronized int write(byte[] src, int len) {
        int n = Math.min(len, data.length - count);
        for (int i = 0; i < n; i++) {
            // With capacity 8, readPos 6 and count 1, the first new byte lands at index 7 and the
            // next wraps to 0.
            data[(readPos + count + i) % data.length] = src[i];
        }
        count += n;
        return n;
    }

    public synchronized int read(byte[] dst, int len) {
        int n = Math.min(len, count);
        for (int i = 0; i < n; i++) {
            dst[i] = data[(readPos + i) % data.length];
        }
        readPos = (readPos + n) % data.length;
        count -= n;
        return n;
    }

    public synchronized void reset() {
        readPos = 0;
        count = 0;
    }
}
