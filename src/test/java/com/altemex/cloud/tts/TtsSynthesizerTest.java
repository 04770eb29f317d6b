/*
 * Robolectric tests for TtsSynthesizer that count the bytes written to any AudioTrack and record
 * listener codes in an Events list, polling the main looper until a wanted code appears. The first
 * test pauses right after start and checks that no audio plays until resume. It then starts a
 * second text and resets it while paused, to show that none of that text plays. The second test
 * covers a missing secret key and a speaker name the server refuses.
 */
package com.altemex.cloud.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.altemex.cloud.SettingsStore;
import com.altemex.cloud.SpeechUtility;
import com.altemex.cloud.SynthesizerListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TtsSynthesizerTest {
    /**
     * Total PCM bytes handed to AudioTrack during one test, counted by the listener added in
     * setUp.
     */
    private final AtomicInteger played = new AtomicInteger();

    /** Events and errors in the order they reach the listener on the main thread. */
    static class Events extends ArrayList<String> implements SynthesizerListener {
        public void onEvent(int code) {
            add(String.valueOf(code));
        }

        public void onError(int code, String msg) {
            add(code + " " + msg);
        }
    }

    @Before
    public void setUp() {
        StandIns.startAll();
        SpeechUtility.createUtility(RuntimeEnvironment.getApplication());
        // JUnit builds a new test instance for each test, so played starts at zero every time.
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.addAndGet(audio.length));
    }

    private static SettingsStore store() {
        SettingsStore store = new SettingsStore();
        store.putString("tts_app_key", "standin-appkey");
        store.putString("tts_secret_key", "standin-secret");
        return store;
    }

    /**
     * Gives the looper 20 ms per pass and fails after ten seconds, the same loop as in the ASR
     * tests.
     */
    private static void await(List<String> events, String event) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!events.contains(event)) {
            assertTrue("waiting for " + event + " in " + events, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void synthesizesAndPlaysWithPauseResumeAndReset() throws InterruptedException {
        TtsSynthesizer tts = new TtsSynthesizer();
        Events events = new Events();
        assertTrue(tts.startSynthesis(store(), "你好", events));
        // Paused before any audio is written, so played must still be 0 once 2102 arrives.
        tts.pause();
        await(events, "2102");
        assertEquals(0, played.get());
        assertFalse(tts.isPlaying());
        tts.resume();
        await(events, "2103");
        // The pause may be reported before or after the start; it holds the audio either way.
        assertTrue(events.remove("2105"));
        // With 2105 removed, the remaining codes come in a fixed order, ending with 2103 after
        // resume.
        assertEquals(Arrays.asList("2101", "2102", "2104", "2107", "2103"), events);
        // The stand-in speaks 100 ms of 16 kHz PCM16 a character.
        assertEquals(2 * 3200, played.get());

        Events second = new Events();
        // A new session on the same instance, this time with a named speaker.
        assertTrue(tts.startWithSpeaker(store(), "再见", "female", second));
        tts.pause();
        await(second, "2102");
        // reset while paused drops the second text, so resume has nothing left to play.
        tts.reset();
        tts.resume();
        // No event follows a reset, so the test waits a fixed 200 ms and idles the looper instead
        // of polling.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(second.remove("2105"));
        assertEquals(Arrays.asList("2101", "2102"), second);
        // Still only the first text's two characters: none of the second text reached AudioTrack.
        assertEquals(2 * 3200, played.get());
        tts.release();
    }

    @Test
    public void refusesEmptyKeysAndReportsServerErrors() {
        TtsSynthesizer tts = new TtsSynthesizer();
        Events events = new Events();
        SettingsStore store = new SettingsStore();
        store.putString("tts_app_key", "standin-appkey");
        // A missing secret key makes startSynthesis return false at once.
        assertFalse(tts.startSynthesis(store, "你好", events));

        store = store();
        store.putString("tts_vcn_key", "nobody");
        // An unknown speaker in tts_vcn_key still starts the session; the server's refusal comes
        // back through onError after 2106.
        assertTrue(tts.startSynthesis(store, "你好", events));
        String error = "20302 发音人不可用,到控制台查看可用发音人";
        await(events, error);
        // The error entry joins code and message with a space, as Events.onError builds it.
        assertEquals(Arrays.asList("2101", "2106", error), events);
        tts.release();
    }
}
