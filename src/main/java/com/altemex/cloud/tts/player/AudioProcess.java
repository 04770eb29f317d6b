/*
 * Each start increments the session counter, installs a fresh queue and spawns a thread bound to
 * that session id and queue. A thread keeps playing only while its id equals the current session,
 * so clear, stop or a newer start retire older threads without joining them. The player thread
 * waits while paused, polls its queue, writes each buffer to its own AudioPlayer and recycles it
 * to AudioBufferPool, and it stops and releases that player when it leaves.
 */
package com.altemex.cloud.tts.player;

import com.altemex.cloud.AudioBufferPool;
import com.altemex.cloud.AudioPlayer;
import com.altemex.cloud.TtsUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Streaming player of the synthesized PCM through AudioPlayer. write queues audio, start plays
 * the queue on its own thread, finishInput lets the playback end once the queue is played out.
 * A pause holds the queue until resume, also across a start. Callbacks run on the playing thread,
 * or on the caller's for pause, resume and stop.
 */
public class AudioProcess {
    public PlayerCallback callback;
    /**
     * Replaced on every start, and write adds to whichever queue is current. Audio written before
     * start therefore goes to a queue that no thread reads, so write must follow start.
     */
    public LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    /**
     * Incremented by start and clear; a thread whose id no longer matches leaves at its next loop
     * check.
     */
    public volatile int session = 0;
    public volatile boolean active = false;
    public volatile boolean paused = false;
    public volatile boolean inputFinished = false;
    public String speaker;

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public boolean isPlaying() {
        return active && !paused;
    }

    public synchronized void start(String speaker) {
        this.speaker = speaker;
        // inputFinished and active are reset before the thread exists, so the new thread cannot
        // see the previous playback's finished flag.
        this.inputFinished = false;
        this.active = true;
        final int id = ++session;
        final LinkedBlockingQueue<byte[]> input = queue = new LinkedBlockingQueue<>();
        new Thread(() -> play(id, input), "TTS_PLAY_TH#" + id).start();
    }

    public void write(byte[] audio) {
        // The audio is copied into a pooled array so the caller can reuse its own buffer, and the
        // copy goes back to the pool once it is played.
        byte[] buf = AudioBufferPool.obtain(audio.length);
        System.arraycopy(audio, 0, buf, 0, audio.length);
        queue.add(buf);
    }

    public void finishInput() {
        inputFinished = true;
    }

    public synchronized void pause() {
        paused = true;
        if (callback != null) {
            callback.onPaused();
        }
    }

    public synchronized void resume() {
        paused = false;
        // Wakes the player thread that is waiting inside the paused loop.
        notifyAll();
        if (callback != null) {
            callback.onResumed();
        }
    }

    /**
     * Ends the playback and drops the audio not yet played, reporting it when a playback was on.
     */
    public void stop() {
        boolean wasActive = active;
        clear();
        if (wasActive && callback != null) {
            callback.onDropped();
        }
    }

    /**
     * Ends the playback and drops the queued audio without an event; the next one starts unpaused.
     */
    public synchronized void clear() {
        // Incrementing session invalidates the running thread's id, and notifyAll wakes it if it
        // is paused so it can see the change and exit.
        session++;
        active = false;
        paused = false;
        queue.clear();
        notifyAll();
    }

    public void release() {
        clear();
    }

    public final void play(int id, LinkedBlockingQueue<byte[]> input) {
        AudioPlayer player = new AudioPlayer();
        player.open();
        if (player.track == null) {
            // Only the current session reports the open failure, so a thread that has already been
            // replaced fails without a callback.
            if (id == session && callback != null) {
                active = false;
                callback.onError(-10201, TtsUtils.getTtsErrorMessage(-10201));
            }
            return;
        }
        boolean first = true;
        try {
            while (true) {
                synchronized (this) {
                    while (paused && id == session) {
                        // wait releases the monitor, which lets resume and clear take the lock and
                        // notify.
                        wait();
                    }
                }
                if (id != session) {
                    break;
                }
                // Read before polling: all audio is queued before finishInput.
                boolean finished = inputFinished;
                // The 20 ms timeout bounds how long an idle thread takes to notice a session
                // change or the end of input.
                byte[] buf = input.poll(20, TimeUnit.MILLISECONDS);
                if (buf == null) {
                    if (finished && id == session) {
                        active = false;
                        if (callback != null) {
                            callback.onPlayEnd();
                        }
                        break;
                    }
                    continue;
                }
                // onPlayText fires once per thread, just before the first buffer is written, with
                // the speaker given to start.
                if (first && callback != null) {
                    callback.onPlayText(speaker);
                }
                first = false;
                player.write(buf, buf.length);
                AudioBufferPool.recycle(buf);
            }
        } catch (InterruptedException e) {
            // Restoring the interrupt flag keeps it visible, and the finally block still releases
            // the player.
            Thread.currentThread().interrupt();
        } finally {
            player.stop();
            player.release();
        }
    }

    public interface PlayerCallback {
        void onPlayEnd();

        void onPlayText(String content);

        void onDropped();

        void onResumed();

        void onPaused();

        void onError(int code, String msg);
    }
}
