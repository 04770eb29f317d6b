/*
 * Keeps up to MAX_POOLED spare arrays in one shared static deque, and all three methods lock on
 * the class.
 */
package com.altemex.cloud;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Reusable byte arrays for the queued synthesis audio, taken by exact length.
 */
public class AudioBufferPool {
    public static final int MAX_POOLED = 32;
    public static final ArrayDeque<byte[]> pool = new ArrayDeque<>();

    public static synchronized byte[] obtain(int size) {
        // Linear scan for an exact length: a 4000-byte request skips pooled 3200-byte arrays and,
        // with no match, falls through to a fresh allocation.
        for (Iterator<byte[]> it = pool.iterator(); it.hasNext(); ) {
            byte[] buf = it.next();
            if (buf.length == size) {
                it.remove();
                return buf;
            }
        }
        return new byte[size];
    }

    public static synchronized void recycle(byte[] buf) {
        // Once 32 arrays are stored, a recycled buffer is simply not kept and is left to the
        // garbage collector.
        if (pool.size() < MAX_POOLED) {
            pool.push(buf);
        }
    }

    public static synchronized void clearPool() {
        pool.clear();
    }
}
