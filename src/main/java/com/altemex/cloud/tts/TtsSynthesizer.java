/*
 * Runs one text-to-speech request at a time and plays the returned audio. startWithSpeaker builds
 * a signed WebSocket URL from stored settings, resets any earlier session, and opens a new socket
 * listener. socketCallback turns socket events into player actions: ready starts playback, audio
 * frames are written, the end flag finishes input, and errors stop playback. playerCallback turns
 * player events into numeric events posted on the main handler. Every posted task reads the
 * listener when it runs, so events posted before a reset reach no listener.
 */
package com.altemex.cloud.tts;

import android.text.TextUtils;

import com.altemex.cloud.AudioBufferPool;
import com.altemex.cloud.Logger;
import com.altemex.cloud.Md5Utils;
import com.altemex.cloud.SettingsStore;
import com.altemex.cloud.SpeechUtility;
import com.altemex.cloud.SynthesizerListener;
import com.altemex.cloud.TtsUtils;
import com.altemex.cloud.tts.player.AudioProcess;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

public class TtsSynthesizer {

    public static final String TAG = "TTS";

    /**
     * Kept for the current request and passed to player.start when the socket reports ready.
     */
    public String speaker = null;
    public AltemexWebSocket socket;
    public final AudioProcess player;

    /**
     * Set when synthesis becomes ready and cleared by stopPlayback; onSynthesisDone acts only
     * while it is set.
     */
    public boolean playing = false;
    public SynthesizerListener listener = null;

    public TtsSynthesizer() {
        player = new AudioProcess();
        player.setCallback(playerCallback);
    }

    public boolean startSynthesis(SettingsStore settingsStore, String content, SynthesizerListener listener) {
        return startWithSpeaker(settingsStore, content, null, listener);
    }

    public boolean startWithSpeaker(SettingsStore settingsStore, String content, String speaker, SynthesizerListener listener) {
        // Returns the configured URL with one trailing slash removed; an empty result aborts the
        // start.
        String url = getServerUrl(settingsStore);
        Logger.debug("start," + url);
        if (TextUtils.isEmpty(url)) {
            Logger.error("please set host name.");
            return false;
        }

        String appKey = settingsStore.getString("tts_app_key");
        String secret = settingsStore.getString("tts_secret_key");
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secret)) {
            Logger.error("please input appkey and secret.");
            return false;
        }

        StringBuilder builder = new StringBuilder();
        long timestamp = System.currentTimeMillis();
        // 签名为 md5(appkey + time + secret)
        String sign = Md5Utils.md5(appKey + timestamp + secret);
        // Adds the query separator unless the URL already ends with one, so "host/path" becomes
        // "host/path?appkey=…&time=…&sign=…".
        if (!url.endsWith("?")) {
            builder.append("?");
        }
        builder.append("appkey=").append(appKey)
                .append("&time=").append(timestamp)
                .append("&sign=").append(sign);
        url += builder.toString();

        // A new OkHttp client is built for every request.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url(url).build();

        AudioBufferPool.clearPool();

        // Drops the previous socket and its callback and clears queued player audio before the new
        // session is wired up.
        reset();

        socket = new AltemexWebSocket();
        socket.setListener(socketCallback);
        // Parameters are built from settings and content here, but they are sent only when the
        // socket opens.
        socket.start(TtsUtils.buildTtsParams(settingsStore, content));
        WebSocket webSocket = client.newWebSocket(request, socket);
        socket.setSocket(webSocket);

        // Speaker and listener are assigned after the connection starts; posted events read the
        // listener only when they run on the main handler.
        this.speaker = speaker;
        this.listener = listener;
        return true;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void pause() {
        player.pause();
    }

    public void release() {
        reset();
        player.release();
    }

    public void resume() {
        player.resume();
    }

    public void reset() {
        if (socket != null) {
            socket.reset();
            socket = null;
        }
        player.clear();
        listener = null;
    }

    public final void stopPlayback() {
        if (playing) {
            player.stop();
            playing = false;
        }
    }


    /**
     * Called from the socket listener on OkHttp's thread. It marks playing, posts the start event,
     * then starts the player with the current speaker.
     */
    public final void onSynthesisStarted() {
        playing = true;
        SpeechUtility.getUtility().getMainHandler().post(() -> {
            SynthesizerListener listener = this.listener;
            if (listener != null) {
                listener.onEvent(2101);
            }
        });
        player.start(speaker);
    }

    public final void onSynthesisDone() {
        if (playing) {
            // Tells the player no more audio will come, so it can play out what it holds and
            // report onPlayEnd.
            player.finishInput();
            SpeechUtility.getUtility().getMainHandler().post(() -> {
                SynthesizerListener listener = this.listener;
                if (listener != null) {
                    listener.onEvent(2102);
                }
            });
        }
    }

    public final AudioProcess.PlayerCallback playerCallback = new AudioProcess.PlayerCallback() {
        @Override
        public void onPlayEnd() {
            // The end event is posted with a 5 ms delay; the other player events are posted at
            // once.
            SpeechUtility.getUtility().getMainHandler().postDelayed(() -> {
                SynthesizerListener listener = TtsSynthesizer.this.listener;
                if (listener != null) {
                    listener.onEvent(2103);
                }
            }, 5);
        }

        @Override
        public void onPlayText(String content) {
            SpeechUtility.getUtility().getMainHandler().post(() -> {
                SynthesizerListener listener = TtsSynthesizer.this.listener;
                if (listener != null) {
                    listener.onEvent(2107);
                }
            });
        }

        @Override
        public void onDropped() {
            SpeechUtility.getUtility().getMainHandler().post(() -> {
                SynthesizerListener listener = TtsSynthesizer.this.listener;
                if (listener != null) {
                    listener.onEvent(2106);
                }
            });
        }

        @Override
        public void onResumed() {
            SpeechUtility.getUtility().getMainHandler().post(() -> {
                SynthesizerListener listener = TtsSynthesizer.this.listener;
                if (listener != null) {
                    listener.onEvent(2104);
                }
            });
        }

        @Override
        public void onPaused() {
            SpeechUtility.getUtility().getMainHandler().post(() -> {
                SynthesizerListener listener = TtsSynthesizer.this.listener;
                if (listener != null) {
                    listener.onEvent(2105);
                }
            });
        }

        @Override
        public void onError(int code, String msg) {
            // 错误侧完成且退出，这里让Synthesizer自动释放完成
            SpeechUtility.getUtility().getMainHandler().post(() -> {
                SynthesizerListener listener = TtsSynthesizer.this.listener;
                if (listener != null) {
                    listener.onError(code, msg);
                }
                // After reporting a player error, the whole session is reset on the main thread,
                // which also drops the listener.
                reset();
            });
        }
    };

    public final AltemexWebSocket.SocketCallback socketCallback = new AltemexWebSocket.SocketCallback() {
        @Override
        public void onSynthesisEnd() {
            // The socket's onSynthesisEnd fires on the server's end flag, so it maps to
            // onSynthesisDone here. onSynthesisReady maps to onSynthesisStarted.
            TtsSynthesizer.this.onSynthesisDone();
        }

        @Override
        public void onAudio(byte[] bytes, int size) {
            TtsSynthesizer.this.writeAudio(bytes);
        }

        @Override
        public void onSynthesisReady() {
            TtsSynthesizer.this.onSynthesisStarted();
        }

        @Override
        public void onError(int code, String message) {
            // Playback stops at once on the socket thread; only the listener notification goes to
            // the main thread, and the socket is not reset here.
            TtsSynthesizer.this.stopPlayback();
            SpeechUtility.getUtility().getMainHandler().post(() -> {
                SynthesizerListener listener = TtsSynthesizer.this.listener;
                if (listener != null) {
                    listener.onError(code, message);
                }
            });
        }
    };

    public final void writeAudio(byte[] bytes) {
        player.write(bytes);
    }


    public final String getServerUrl(SettingsStore settingsStore) {
        String url = settingsStore.getString("tts_server_key");
        // Only a single trailing slash is removed: "a//" becomes "a/".
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
