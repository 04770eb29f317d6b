/*
 * Runs one recognition session at a time on its own HandlerThread. start checks the server address
 * and credentials, then on that thread builds a signed WebSocket URL, replaces any previous
 * AsrWebSocketClient and gives it parameters read from settings. Once recording starts, a MSG_POLL
 * message calls the client's sendNext and reposts itself after the delay it returns, until
 * stopRecording, start or release removes it. Audio reaches the client from the AudioRecorder or
 * from audioBuffer, and is Opus-encoded on request. Client callbacks are dropped unless that
 * client is still the current one.
 */
package com.altemex.cloud;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.altemex.cloud.speech.WebSocketAsrClient;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

public class AsrWorker implements Handler.Callback {
    public static final String TAG = "ASR";
    public static final int MSG_POLL = 3;

    public AsrListener listener;
    public AsrParam params;
    public AsrWebSocketClient client;

    /**
     * elapsedRealtime of the latest stopRecording, compared against by clearStaleBuffer.
     */
    public long lastStopTime = 0;
    public final AudioRecorder vad = new AudioRecorder();
    /**
     * Holds audio given to appendAudio until the client pulls it through pushAudio; capacity is
     * 32000 bytes.
     */
    public final RingBuffer audioBuffer = new RingBuffer(32000);
    public final HandlerThread workThread;
    public final Handler handler;
    public OpusEncoder enc = null;
    /**
     * True between a successful startRecorder and endSpeechIfActive. It keeps the recorder from
     * opening twice and makes speech end reported once.
     */
    public boolean speaking = false;

    public AsrWorker() {
        // The hash code in the name gives each worker a distinct thread; the handler runs its
        // messages and posts there.
        this.workThread = new HandlerThread("ASR_WORK_TH#" + this.hashCode());
        this.workThread.start();
        this.handler = new Handler(this.workThread.getLooper(), this);
    }

    /**
     * Fills audioData for the current client. The recorder path reads only while vad is recording
     * and reports volume for a pcm client. Otherwise it reads only once at least
     * WebSocketAsrClient.bufferSize bytes are queued. A stale client or no data gives 0.
     */
    public int pushAudio(AsrWebSocketClient cli, boolean fromRecorder, byte[] audioData, int count) {
        int ret = 0;
        if (cli == this.client) {
            if (fromRecorder) {
                if (vad.recording) {
                    ret = vad.read(audioData, count);
                    if (cli.isPcmFormat()) {
                        int level = AudioUtils.calculateVolume(audioData, count);
                        if (listener != null) {
                            listener.onAudioVolume(level, audioData, count);
                        }
                    }
                }
            } else {
                if (audioBuffer.remaining() >= WebSocketAsrClient.bufferSize) {
                    ret = audioBuffer.read(audioData, count);
                }
            }
        }
        return ret;
    }

    public final String getServerUrl(SettingsStore store) {
        String server = store.getString("asr_server_key");
        // Only one trailing slash is removed.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    public final void clearStaleBuffer() {
        // Audio queued within 300 ms of the last stop is kept for the next session; older audio is
        // dropped. While lastStopTime is still 0 the gap is the time since boot, so the buffer is
        // reset.
        if (SystemClock.elapsedRealtime() - lastStopTime > 300) {
            audioBuffer.reset();
        }
    }

    public void setBatchThreshold(int size) {
        // bufferSize is static, so this changes the threshold for every worker and client.
        WebSocketAsrClient.bufferSize = size;
    }

    public void scheduleStop(long delay) {
        // Removing first keeps at most one poll pending, so repeated calls restart the delay
        // instead of adding loops. A delay of 0 or less polls at once.
        handler.removeMessages(MSG_POLL);
        if (delay <= 0) {
            handler.sendEmptyMessage(MSG_POLL);
        } else {
            handler.sendEmptyMessageDelayed(MSG_POLL, delay);
        }
    }

    public void onClientFinished(AsrWebSocketClient cli) {
        if (cli == this.client) {
            if (this.listener != null) {
                this.listener.onFinished();
            }
        }
    }

    public void onClientFailure(AsrWebSocketClient cli, int code, String msg) {
        if (cli == this.client) {
            Logger.error("error:" + msg);
            if (this.listener != null) {
                this.listener.onFailure(code, msg);
            }
        }
    }

    public void onClientResult(AsrWebSocketClient cli, String text, boolean end, boolean vad) {
        if (cli == this.client) {
            if (this.listener != null) {
                this.listener.onAsrResult(text, end, vad);
            }
        }
    }

    public void appendAudio(byte[] audioData, int count) {
        audioBuffer.write(audioData, count);
    }

    public boolean start(SettingsStore store, AsrListener listener) {
        final String server = this.getServerUrl(store);
        Logger.debug("start," + server);
        // These checks run on the calling thread, so a false return means nothing was posted and
        // the current session is untouched.
        if (TextUtils.isEmpty(server)) {
            Logger.errorWithTag(TAG, "please input asr server.");
            return false;
        }
        final String appKey = store.getString("asr_app_key");
        final String secretKey = store.getString("asr_secret_key");
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secretKey)) {
            Logger.errorWithTag(TAG, "please input appkey and secret.");
            return false;
        }
        // A poll loop left from the previous session must not drive the new client.
        handler.removeMessages(MSG_POLL);

        handler.post(() -> {
            StringBuilder paramsBuilder = new StringBuilder();
            long systemTime = System.currentTimeMillis();
            // Request signature over app key, timestamp and secret
            String sign = Md5Utils.md5(appKey + systemTime + secretKey);
            if (!server.endsWith("?")) {
                paramsBuilder.append("?");
            }
            // A server without a trailing "?" gets "?appkey=…&time=…&sign=…" appended, and time is
            // the same millisecond value that was signed.
            paramsBuilder.append("appkey=").append(appKey).append("&time=").append(systemTime).append("&sign=").append(sign);
            String envAddr = server + paramsBuilder;
            OkHttpClient httpClient = new OkHttpClient.Builder().build();
            Request request = new Request.Builder().url(envAddr).build();
            clearStaleBuffer();
            // Replacing the client makes later callbacks from the old client fall through the
            // identity checks, so a session still open is closed first.
            if (this.client != null) {
                this.client.manualClose();
            }
            this.client = new AsrWebSocketClient(handler, this);
            this.listener = listener;
            this.client.setInnerRecorder(store.getBoolean("asr_inner_recorder_key"));
            this.client.setAudioCompress(store.getBoolean("asr_audio_compress_key"));
            this.params = AsrUtils.buildAsrParams(store);
            this.client.setParam(this.params);
            // The client is passed as the OkHttp listener for the new socket, which is then stored
            // on the client.
            WebSocket socket = httpClient.newWebSocket(request, this.client);
            this.client.setSocket(socket);
        });
        return true;
    }

    public byte[] encodeAudio(AsrWebSocketClient cli, byte[] audioData) {
        byte[] fbuffer = new byte[0];
        if (cli == this.client) {
            // The encoder is created lazily and is replaced, after flushing the old one, whenever
            // the session sample rate differs from its own. A stale client gets an empty array.
            if (this.enc == null) {
                this.enc = new OpusEncoder(this.params.getSample());
            } else {
                if (!this.enc.getSampleRate().equals(this.params.getSample())) {
                    this.enc.flush();
                    this.enc = new OpusEncoder(this.params.getSample());
                }
            }
            fbuffer = this.enc.encode(audioData);
        }
        return fbuffer;
    }

    public void cancelAsync() {
        handler.post(() -> {
            this.stopRecording(this.client);
            if (this.client != null) {
                this.client.manualClose();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_POLL:
                this.pollClient();
                break;
        }
        // Every message counts as handled, and unknown ones are ignored.
        return true;
    }

    public boolean startRecording(AsrWebSocketClient cli) {
        if (this.client == cli) {
            Logger.debug("start work,start recorder.");
            int code = this.startRecorder();
            if (code == 0) {
                // On success polling begins 10 ms later.
                this.scheduleStop(10);
                return true;
            } else {
                // Recorder codes map onto the error table: -2 to -10102, -1 to -10100, anything
                // else to -10101. The listener gets the code and its message, and no poll is
                // scheduled.
                if (code == -2) {
                    code = -10102;
                } else if (code == -1) {
                    code = -10100;
                } else {
                    code = -10101;
                }
                if (this.listener != null) {
                    this.listener.onFailure(code, AsrUtils.getAsrErrorMessage(code));
                }
                return false;
            }
        }
        return false;
    }

    public void stopRecording(AsrWebSocketClient cli) {
        if (this.client == cli) {
            Logger.debug("stop work,stop recorder.");
            handler.removeMessages(MSG_POLL);
            this.lastStopTime = SystemClock.elapsedRealtime();
            this.endSpeechIfActive();
        }
    }

    public void release() {
        // Pending polls and posts are dropped first, then cleanup is posted. quitSafely still
        // delivers messages already due, so that cleanup runs before the thread ends.
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> {
            this.stopRecording(this.client);
            if (this.client != null) {
                this.client.manualClose();
            }
            if (this.enc != null) {
                this.enc.flush();
                this.enc = null;
            }
        });
        if (this.workThread != null) {
            this.workThread.quitSafely();
        }
    }

    public final int startRecorder() {
        int code = 0;
        // The inner recorder opens only when set and not already speaking. Otherwise code
        // stays 0 and speech start is still reported.
        if (this.client.isInnerRecorder() && !this.speaking) {
            code = this.vad.open(this.params.getSample());
        }
        if (code == 0) {
            this.speaking = true;
            if (this.listener != null) {
                this.listener.onSpeechStart();
            }
        }
        return code;
    }

    public final void endSpeechIfActive() {
        if (speaking) {
            vad.close();
            if (this.listener != null) {
                this.listener.onSpeechEnd();
            }
            speaking = false;
        }
    }

    public final void pollClient() {
        // If sendNext throws, the loop continues after the default 10 ms; only a null client ends
        // it here.
        int waitTime = 10;
        if (client != null) {
            try {
                waitTime = client.sendNext();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.scheduleStop(waitTime);
        }
    }

    public void endAudio() {
        handler.post(() -> {
            this.stopRecording(this.client);
            if (this.client != null) {
                // Unlike cancelAsync, the client gets manualStop rather than manualClose.
                this.client.manualStop();
            }
        });
    }
}
