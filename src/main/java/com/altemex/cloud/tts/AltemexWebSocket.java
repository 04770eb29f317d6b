/*
 * Drives one text-to-speech WebSocket session: it sends the synthesis parameters when the socket
 * opens, forwards binary frames as audio to a SocketCallback, and reads JSON text frames as end or
 * error signals. The owner must call start or connect before the socket opens, because
 * handleConnected sends parameters only while the state is still CONNECTING and closes the socket
 * otherwise. Callbacks run directly on OkHttp's thread; state changes and handlers are
 * synchronized on the instance. closeSocket and reset return the state to IDLE, so isIdle is true
 * after either.
 */
package com.altemex.cloud.tts;

import android.text.TextUtils;

import com.altemex.cloud.Logger;
import com.altemex.cloud.TtsParam;
import com.altemex.cloud.TtsUtils;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

public class AltemexWebSocket extends WebSocketListener {

    public WebSocket socket;
    public TtsParam param;

    /**
     * Volatile so that when reset clears it from another thread, later socket callbacks stop
     * reaching the old callback.
     */
    public volatile SocketCallback listener;
    public volatile CONNECT state = CONNECT.IDLE;

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        log("onClosed: " + code + "/" + reason);
        // Only onClosed changes state; onClosing just logs.
        markClosed();
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        log("onClosing: " + code + "/" + reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        handleFailure(t, response);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        log("onMessage message: " + text);
        handleMessage(text);
    }

    public final void markClosed() {
        setState(CONNECT.CLOSED);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        log("onMessage byteString: " + bytes.size());
        if (listener != null) {
            // Frames are forwarded unchanged; size always equals the array length.
            listener.onAudio(bytes.toByteArray(), bytes.size());
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        log("onOpen: webSocket connect success");
        handleConnected(webSocket);
    }


    public final void setState(CONNECT state) {
        synchronized (this) {
            if (this.state != state) {
                this.state = state;
            }
        }
    }

    public void setListener(SocketCallback listener) {
        this.listener = listener;
    }

    /**
     * Opens nothing itself: it records the parameters and marks CONNECTING, and the owner creates
     * the socket with this listener.
     */
    public final void connect(TtsParam param) {
        this.param = param;
        setState(CONNECT.CONNECTING);
    }

    /**
     * Unparsable text closes the socket and reports 20300. A missing "code" counts as 0. Code 0
     * without "end" is ignored. An end frame closes the socket and signals onSynthesisEnd. Any
     * other code closes the socket and reports "msg".
     */
    public synchronized void handleMessage(String text) {
//        发生错误走stop，不管是手动 还是网络异常。
        JSONObject obj = null;
        try {
            obj = new JSONObject(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (obj == null) {
            closeSocket();
            if (listener != null) {
                listener.onError(20300, TtsUtils.getTtsErrorMessage(20300));
            }
            return;
        }
        int code = obj.optInt("code");
        if (code == 0) {
            boolean isEnd = obj.optBoolean("end");
            if (isEnd) {
                closeSocket();
                if (listener != null) {
                    listener.onSynthesisEnd();
                }
            }
        } else {
            String msg = obj.optString("msg");
            closeSocket();
            if (listener != null) {
                listener.onError(code, msg);
            }
        }
    }

    public final synchronized void handleFailure(Throwable throwable, Response response) {
//        发生错误走stop，不管是手动 还是网络异常。
        setState(CONNECT.CLOSED);
        String failMsg = throwable.getMessage();
        if (TextUtils.isEmpty(failMsg)) {
            failMsg = "unkonow";
        }
        log("onFailure: " + failMsg);
        if (listener != null) {
            listener.onError(-10202, failMsg);
        }
    }

    public final synchronized void handleConnected(WebSocket webSocket) {
        // Any other state means a stop or close came first, so the fresh connection is closed
        // instead of used.
        if (state == CONNECT.CONNECTING) {
            sendParam(webSocket);
            if (listener != null) {
                listener.onSynthesisReady();
            }
        } else {
            if (Logger.level <= Logger.LEVEL_DEBUG) {
                log("is invoke stop or close.so stop it");
            }
            closeSocket();
        }
    }

    /**
     * Nulling the socket makes repeated calls close it only once; state becomes IDLE, not CLOSED.
     */
    public final synchronized void closeSocket() {
        if (socket != null) {
            socket.close(1000, "");
            socket = null;
        }
        setState(CONNECT.IDLE);
    }

    public void start(TtsParam param) {
        log("start connect server.");
        connect(param);
    }

    public final void log(String msg) {
        Logger.debugWithTag(TtsSynthesizer.TAG, msg);
    }

    public final void sendParam(WebSocket socket) {
        // Without parameters nothing is sent, yet the state still becomes CONNECTED.
        if (param != null) {
            JSONObject obj = TtsUtils.ttsParamsToJson(param);
            String cmd = obj.toString();
            Logger.debugWithTag(TtsSynthesizer.TAG, "AsrParam: " + cmd);
            socket.send(cmd);
        }
        setState(CONNECT.CONNECTED);
    }

    public void setSocket(WebSocket socket) {
        this.socket = socket;
    }

    public synchronized boolean isIdle() {
        return state == CONNECT.CLOSED || state == CONNECT.IDLE;
    }

    public synchronized boolean isConnected() {
        return state == CONNECT.CONNECTED;
    }

    public void reset() {
        closeSocket();
        // Dropping the listener makes frames still arriving on this socket reach no callback.
        listener = null;
    }

    public enum CONNECT {
        IDLE,
        CONNECTING,
        CONNECTED,
        CLOSED
    }

    public interface SocketCallback {
        void onSynthesisEnd();

        void onAudio(byte[] bytes, int size);

        void onSynthesisReady();

        void onError(int code, String message);
    }
}
