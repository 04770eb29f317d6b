/*
 * Robolectric tests that drive AsrWorker either with appended audio or with its own recorder, and
 * compare the listener callbacks against exact expected sequences. The callbacks are recorded as
 * strings in one synchronized list. They can arrive on other threads, so await polls the list
 * while advancing the main looper until an event appears or ten seconds pass. Further tests check
 * that AudioFileWriter produces a WAV file with a 44-byte header, and that missing keys, a wrong
 * secret and a denied microphone permission are each reported.
 */
package com.altemex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsrWorkerTest {
    /**
     * Synchronized because callbacks add entries from worker threads while the test thread reads
     * the list through contains and equals.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final AsrListener listener = new AsrListener() {
        public void onSpeechStart() {
            events.add("start");
        }

        public void onAudioVolume(int level, byte[] data, int count) {
            // Volume is recorded only once however many callbacks come, so the expected sequences
            // stay fixed.
            if (!events.contains("volume")) {
                events.add("volume");
            }
        }

        public void onAsrResult(String text, boolean end, boolean vad) {
            // A final result is marked with " (end)", so the last result reads "heard 360 ms
            // (end)".
            events.add(text + (end ? " (end)" : ""));
        }

        public void onSpeechEnd() {
            events.add("speech end");
        }

        public void onFailure(int code, String msg) {
            events.add(code + " " + msg);
        }

        public void onFinished() {
            events.add("finished");
        }
    };

    @Before
    public void setUp() {
        StandIns.startAll();
        SpeechUtility.createUtility(RuntimeEnvironment.getApplication());
    }

    /**
     * true makes the worker read the microphone itself; false means the test feeds the audio
     * through appendAudio.
     */
    private static SettingsStore store(boolean innerRecorder) {
        SettingsStore store = new SettingsStore();
        store.putString("asr_app_key", "standin-appkey");
        store.putString("asr_secret_key", "standin-secret");
        store.putBoolean("asr_inner_recorder_key", innerRecorder);
        return store;
    }

    private void await(String event) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!events.contains(event)) {
            assertTrue("waiting for " + event + " in " + events, System.currentTimeMillis() < deadline);
            // Advances the main looper by 20 ms on each pass so that callbacks posted to it run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void recognizesTheAudioTheCallerAppends() {
        AsrWorker worker = new AsrWorker();
        assertTrue(worker.start(store(false), listener));
        await("start");
        // 3840 bytes is 120 ms of 16 kHz 16-bit mono audio (16000 × 2 × 0.12), which matches the
        // "heard 120 ms" steps expected below.
        byte[] chunk = new byte[3840];
        for (int i = 0; i < 3; i++) {
            worker.appendAudio(chunk, chunk.length);
        }
        // Waits for the third partial result before ending, so endAudio cannot cut off audio that
        // was already appended.
        await("heard 360 ms");
        worker.endAudio();
        await("finished");
        // The final result repeats the last partial and comes after speech end; finished closes
        // the session.
        assertEquals(Arrays.asList("start", "heard 120 ms", "heard 240 ms", "heard 360 ms", "speech end",
                "heard 360 ms (end)", "finished"), events);
        worker.release();
    }

    @Test
    public void recognizesTheRecorderWithAndWithoutOpus() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Each format gets a new worker, and events is cleared so each pass is checked on its own.
        for (String format : new String[]{"pcm", "opus"}) {
            events.clear();
            AsrWorker worker = new AsrWorker();
            SettingsStore store = store(true);
            store.putString("asr_format_key", format);
            assertTrue(worker.start(store, listener));
            // The recorder keeps running until endAudio, so 240 ms only shows that the session is
            // live.
            await("heard 240 ms");
            worker.endAudio();
            await("finished");
            // The entry just before finished holds the final result; its length in ms varies with
            // how much the recorder read before endAudio.
            String last = events.get(events.size() - 2);
            assertTrue(last, last.matches("heard \\d+ ms \\(end\\)"));
            // Volume is reported for plain pcm only; opus goes through the encoder.
            assertEquals(format, "pcm".equals(format), events.contains("volume"));
            // worker.enc is non-null only for opus, which shows that the encoder was created.
            assertEquals(format, "opus".equals(format), worker.enc != null);
            worker.release();
        }
    }

    @Test
    public void opusCarriesOnlyTheAudioTheRecorderRead() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 60 ms of audio a read, less than the client's 120 ms buffer
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return 1920;
            }
        });
        AsrWorker worker = new AsrWorker();
        SettingsStore store = store(true);
        store.putString("asr_format_key", "opus");
        assertTrue(worker.start(store, listener));
        // A result of 60 ms shows that the encoder used only the bytes actually read, not the full
        // buffer.
        await("heard 60 ms");
        worker.release();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void savesTheRecordingAsAWavFileAfterItsStreamIsClosed() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "asr/record.wav").getPath();
        byte[] audio = new byte[3200];
        assertEquals(0, AudioFileWriter.writeData(path, audio, audio.length, true).code);
        AudioFileWriter.closeFile(path, true);
        // finishFile runs after closeFile and is given the byte count, so the header records 3200
        // data bytes.
        assertTrue(AudioFileWriter.finishFile(path, true, true, audio.length));
        byte[] wav = Files.readAllBytes(new File(path).toPath());
        // The file is the 44-byte WAV header followed by the 3200 audio bytes.
        assertEquals(44 + audio.length, wav.length);
        // Bytes 24 to 27 of a WAV header hold the sample rate, little-endian, and 16000 is
        // expected here.
        assertEquals(16000, ByteBuffer.wrap(wav, 24, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
    }

    @Test
    public void cancelAndReleaseEndTheSession() throws InterruptedException {
        AsrWorker worker = new AsrWorker();
        worker.start(store(false), listener);
        await("start");
        worker.appendAudio(new byte[3840], 3840);
        await("heard 120 ms");
        // cancelAsync still produces speech end and finished, but no final result.
        worker.cancelAsync();
        await("finished");
        assertEquals(Arrays.asList("start", "heard 120 ms", "speech end", "finished"), events);

        events.clear();
        // The same worker is reused after the cancel, so a finished session has to allow a new
        // start.
        worker.start(store(false), listener);
        await("start");
        // release ends the live session with speech end, and its work thread has to stop within
        // five seconds.
        worker.release();
        await("speech end");
        worker.workThread.join(5000);
        assertFalse(worker.workThread.isAlive());
    }

    @Test
    public void refusesEmptyKeysAndReportsErrors() {
        AsrWorker worker = new AsrWorker();
        SettingsStore store = new SettingsStore();
        store.putString("asr_app_key", "standin-appkey");
        // Without a secret key, start returns false and no callback runs.
        assertFalse(worker.start(store, listener));

        // A secret the server rejects still lets the session start; the failure arrives as code
        // 20208 with the message AsrUtils maps to it.
        store.putString("asr_secret_key", "wrong-secret");
        store.putBoolean("asr_inner_recorder_key", false);
        assertTrue(worker.start(store, listener));
        await("finished");
        assertTrue(events.toString(), events.contains("20208 " + AsrUtils.getAsrErrorMessage(20208)));

        events.clear();
        // With the microphone permission denied, the recorder session fails with -10102 before any
        // speech start.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        worker.start(store(true), listener);
        await("finished");
        assertEquals(Arrays.asList("-10102 麦克风权限没有授予", "finished"), events);
        worker.release();
    }
}
