/*
 * Streams recorded audio to a speech recognition WebSocket and routes the socket's events back to
 * an AsrWorker. Each OkHttp callback is reposted to the given Handler, so the handle* methods run
 * on that handler's thread. Opening the socket sets CONNECTED and calls startWork, which asks the
 * worker to start recording and then calls startWith with the stored param. The caller keeps
 * polling sendNext, which reads one buffer from the worker, may compress it, sends it, and returns
 * the delay before the next call. Close, failure and manual stop all end in finishWork, which
 * stops recording once per start.
 */
package com.altemex.cloud.speech;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.altemex.cloud.AsrParam;
import com.altemex.cloud.AsrWebSocketClient;
import com.altemex.cloud.AsrWorker;
import com.altemex.cloud.Logger;
import com.altemex.cloud.RecognizeResult;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * websocket封装的asr类。
 * 该类对{@link WebSocket}进行封装，发送Asr客户端请求等。
 * 返回服务端{@link #onMessage(WebSocket, String)}解析返回、数据等。
 * 内部实现send录音数据并写入webSocket管道
 */
public abstract class WebSocketAsrClient extends WebSocketListener {

    /**
     * Read only when an instance's buffer is allocated, so changing it later affects only clients
     * created afterwards.
     */
    public static int bufferSize = 3840;
    public static int bufferInterval = 50;
    public static int recorderInterval = 100;
    /**
     * Held weakly so this client does not keep the worker alive; every use checks for null and
     * skips the call when it has been collected.
     */
    public final WeakReference<AsrWorker> listenerRef;
    /**
     * Target of every socket callback, so state changes and worker calls happen on this handler's
     * thread rather than OkHttp's.
     */
    public final Handler handler;

    public WebSocket socket;
    public AsrParam param;

    public boolean audioCompress = false;
    public boolean innerRecorder = true;
    public boolean pcmFormat = true;
    /**
     * One buffer reused by every sendNext call; each read overwrites it.
     */
    public final byte[] buffer = new byte[bufferSize];

    /**
     * Volatile so a thread polling isConnected sees changes written on the handler thread or by
     * setParam.
     */
    public volatile CONNECT state = CONNECT.IDLE;

    /**
     * Set by startWork and cleared by finishWork, so recording is started once and stopped once
     * per session even when several close paths run.
     */
    public boolean started = false;

    public WebSocketAsrClient(Handler handler, AsrWorker listener) {
        this.handler = handler;
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * 读取录音数据，真实读取由Worker去完成。
     */
    public final int readAudio(byte[] buffer, int len) {
        final AsrWorker asrWorker = listenerRef.get();
        // A missing worker yields 0, which sendNext treats as nothing to send. The cast requires
        // the concrete instance to be an AsrWebSocketClient.
        return asrWorker != null ? asrWorker.pushAudio((AsrWebSocketClient) this, innerRecorder, buffer, len) : 0;
    }

    public void autoClose() {
        if (this.socket != null) {
            log("websocket manualToClose.default,websocket:" + socket);
            // Closes with normal code 1000; state changes only later, when onClosing and onClosed
            // arrive through the handler.
            this.socket.close(1000, "autoToClose");
        }
    }

    public void autoStopWork() {
        if (Logger.level <= Logger.LEVEL_DEBUG) {
            log("autoToStopWork.");
        }
        finishWork();
    }

    public abstract void startWith(AsrParam param);

    public final void setState(CONNECT state) {
        if (this.state != state) {
            this.state = state;
        }
        log("current, CONNECT:" + state);
    }

    public void log(String msg) {
        Logger.debugWithTag(AsrWorker.TAG, "AltemexAsrClient#" + hashCode() + "," + msg);
    }

    /**
     * State goes to CLOSED first so sendNext stops sending, then recording stops, then the worker
     * learns the client has finished.
     */
    public final void handleClosed(WebSocket webSocket) {
        setState(CONNECT.CLOSED);
        finishWork();
        AsrWorker asrWorker = listenerRef.get();
        if (asrWorker != null) {
            asrWorker.onClientFinished((AsrWebSocketClient) this);
        }
    }

    /**
     * web发生异常。
     */
    public final void handleFailure(WebSocket webSocket, Throwable throwable, Response response) {
        setState(CONNECT.CLOSED);
        String failMsg = throwable.getMessage();
        // TextUtils.isEmpty covers both a null and an empty message, so the worker always gets
        // non-empty text.
        if (TextUtils.isEmpty(failMsg)) {
            failMsg = "unkonow";
        }
        Log.e(AsrWorker.TAG, "onFailure: " + failMsg);
        AsrWorker asrWorker = listenerRef.get();
        if (asrWorker != null) {
            asrWorker.onClientFailure((AsrWebSocketClient) this, -10103, failMsg);
        }
        // Unlike handleClosed, the worker is told of the failure before recording is stopped.
        finishWork();
    }

    public abstract void handleText(WebSocket webSocket, String text);

    public void setInnerRecorder(boolean innerRecorder) {
        this.innerRecorder = innerRecorder;
    }

    public void setAudioCompress(boolean audioCompress) {
        this.audioCompress = audioCompress;
    }

    public abstract RecognizeResult parseResult(String json);


    /**
     * The stored param is the one startSession later passes to startWith once the socket opens.
     */
    public void setParam(AsrParam param) {
        if (Logger.level <= Logger.LEVEL_DEBUG) {
            log("start set new asrparam.");
        }
        this.param = param;
        setState(CONNECT.CONNECTING);
    }

    public final void handleClosing(WebSocket webSocket) {
        setState(CONNECT.CLOSING);
    }

    /**
     * Stops recording at once without waiting for onClosed; the later handleClosed calls
     * finishWork again, which does nothing because started is already false.
     */
    public void manualClose() {
        if (Logger.level <= Logger.LEVEL_DEBUG) {
            log("manual close()..");
        }
        closeSocket();
        finishWork();
    }

    public final void handleOpen(WebSocket webSocket) {
        if (Logger.level <= Logger.LEVEL_DEBUG) {
            log("onOpen: webSocket connect success:" + webSocket.toString());
        }
        setState(CONNECT.CONNECTED);
        startWork();
    }

    /**
     * Returns the delay in milliseconds before the next call: the send interval while connected,
     * even if nothing was read, and 10 otherwise. Example: connected with innerRecorder true gives
     * 100; not connected gives 10.
     */
    public int sendNext() {
        if (isConnected()) {
            int delayTime = getSendInterval();
            final int len = readAudio(buffer, buffer.length);
            if (len > 0) {
                // The compressed path hands the len bytes read to the worker and sends whatever the
                // worker returns. If the worker is gone, that frame is dropped.
                if (shouldSendCompressed()) {
                    AsrWorker asrWorker = listenerRef.get();
                    if (asrWorker != null) {
                        byte[] compressBuffer = asrWorker.encodeAudio((AsrWebSocketClient) this, Arrays.copyOf(buffer, len));
                        // OkHttp's send returns false when the message cannot be queued; the
                        // result is only logged and the frame is not retried.
                        boolean success = socket.send(ByteString.of(ByteBuffer.wrap(compressBuffer, 0, compressBuffer.length)));
                        if (Logger.level <= Logger.LEVEL_DEBUG) {
                            log("before size:" + len + " webSocket.send() size:" + compressBuffer.length + ",ret：" + success);
                        }
                    }
                } else {
                    // Only the first len bytes of the shared buffer go into the frame.
                    boolean success = socket.send(ByteString.of(ByteBuffer.wrap(buffer, 0, len)));
                    if (Logger.level <= Logger.LEVEL_DEBUG) {
                        log("before size:" + len + " webSocket.send() size:" + len + ",ret：" + success);
                    }
                }
            }
            return delayTime;
        }
        return 10;
    }

    public final int getSendInterval() {
        // innerRecorder picks recorderInterval (100 by default), otherwise bufferInterval (50).
        return innerRecorder ? recorderInterval : bufferInterval;
    }

    public abstract void stopInput();

    public boolean shouldSendCompressed() {
        // True only when pcmFormat is false and audioCompress is true.
        return !pcmFormat && audioCompress;
    }

    public final void startSession() {
        startWith(param);
    }

    /**
     * If the worker is gone or refuses to record, the socket is closed, which leads through
     * onClosed to handleClosed.
     */
    public final void startWork() {
        if (!started) {
            final AsrWorker asrWorker = listenerRef.get();
            if (asrWorker != null) {
                if (asrWorker.startRecording((AsrWebSocketClient) this)) {
                    started = true;
                    // started is set before startSession so a finishWork triggered during
                    // startWith still stops recording.
                    startSession();
                } else {
                    autoClose();
                }
            } else {
                log("start work but not listener.auto close.");
                autoClose();
            }
        }
    }

    public void setSocket(WebSocket socket) {
        this.socket = socket;
    }

    public void finishWork() {
        if (started) {
            started = false;
            final AsrWorker asrWorker = listenerRef.get();
            if (asrWorker != null) {
                asrWorker.stopRecording((AsrWebSocketClient) this);
            }
        }
    }

    public boolean isAudioCompress() {
        return audioCompress;
    }

    public boolean isConnected() {
        return this.state == CONNECT.CONNECTED;
    }

    public boolean isPcmFormat() {
        return pcmFormat;
    }

    public boolean isInnerRecorder() {
        return innerRecorder;
    }

    public void closeSocket() {
        if (this.socket != null) {
            log("websocket manualToClose.default,websocket:" + socket);
            this.socket.close(1000, "manualToClose");
        }
    }

    /**
     * Ends input through the subclass and stops recording but leaves the socket open; it is closed
     * later by the server, autoClose or manualClose.
     */
    public void manualStop() {
        if (Logger.level <= Logger.LEVEL_DEBUG) {
            log("manual stop()..");
        }
        stopInput();
        finishWork();
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (Logger.level <= Logger.LEVEL_DEBUG) {
            log("onClosed: " + code + "/" + reason + ",websocket:" + webSocket);
        }
        handler.post(() -> handleClosed(webSocket));
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        if (Logger.level <= Logger.LEVEL_DEBUG) {
            log("onClosing: " + code + "/" + reason + ",websocket:" + webSocket);
        }
        handler.post(() -> handleClosing(webSocket));
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        handler.post(() -> handleFailure(webSocket, t, response));
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        handler.post(() -> handleText(webSocket, text));
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Binary frames from the server are only logged, never passed on.
        if (Logger.level <= Logger.LEVEL_DEBUG) {
            log("onMessage byteString: " + bytes);
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // Even the open event is reposted, so startWork runs on the handler thread.
        handler.post(() -> handleOpen(webSocket));
    }

    public enum CONNECT {
        IDLE,
        CONNECTING,//WS开始链接,接收到User Asr Param变更
        CONNECTED,
        CLOSING,
        CLOSED,
    }
}
