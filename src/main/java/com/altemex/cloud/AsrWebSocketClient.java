/*
 * Speaks the recognition service's JSON protocol over an OkHttp WebSocket for AsrWorker. It sends
 * a start command with the session parameters, turns each reply into a RecognizeResult and
 * forwards it to the worker, and sends an end command when input stops. sessionStarted is set when
 * the start command goes out and cleared on a final result, an error or stopInput. It decides
 * whether stopInput sends an end command or just closes.
 */
package com.altemex.cloud;

import android.os.Handler;

import com.altemex.cloud.speech.WebSocketAsrClient;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class AsrWebSocketClient extends WebSocketAsrClient {

    public volatile boolean sessionStarted = false;
    public String lastText;

    public AsrWebSocketClient(Handler handler, AsrWorker listener) {
        super(handler, listener);
        this.log("create new AltemexWebsocket.");
    }

    @Override
    public void startWith(AsrParam params) {
        // Nothing is sent without params or before the socket is connected, and sessionStarted
        // then stays false.
        if (params != null && this.isConnected()) {
            // With compression on, the format in the start command is forced to "opus" on the
            // passed object itself.
            if (shouldSendCompressed()) {
                params.setFormat("opus");
            }
            JSONObject command = new JSONObject();
            try {
                command.put("type", "start");
                command.put("data", AsrUtils.asrParamsToJson(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String str = command.toString();
            if (Logger.level <= Logger.LEVEL_DEBUG) {
                Logger.debug("AsrParam: " + str);
            }
            this.sessionStarted = true;
            socket.send(str);
        }
    }

    @Override
    public void handleText(WebSocket socket, String json) {
        if (Logger.level <= Logger.LEVEL_DEBUG) {
            this.log("onMessage: " + json);
        }
        RecognizeResult result = this.parseResult(json);
        if (result.getCode() == 0) {
            // Either flag stops audio work, but only a final result ends the session and closes
            // the socket below.
            if (result.isFinal() || result.isLast()) {
                this.autoStopWork();
            }
            AsrWorker listener = listenerRef.get();
            if (listener != null) {
                if (result.isFinal()) {
                    listener.onClientResult(this, result.getText(), result.isFinal(), result.isPartial);
                } else {
                    String text = result.getText();
                    if (text != null) {
                        // Interim text is forwarded only when it differs from the last forwarded
                        // text or is marked partial. For example, two non-partial replies both
                        // carrying "ab" produce one callback. Null text is never forwarded.
                        if (!text.equals(lastText) || result.isPartial) {
                            lastText = text;
                            listener.onClientResult(this, text, result.isFinal(), result.isPartial);
                        }
                    }
                }
            }
            if (result.isFinal()) {
                this.sessionStarted = false;
                this.autoClose();
            }
        } else {
            this.sessionStarted = false;
            AsrWorker listener = listenerRef.get();
            if (listener != null) {
                listener.onClientFailure(this, result.code, result.getText());
            }
            this.autoStopWork();
            this.autoClose();
        }
    }

    @Override
    public RecognizeResult parseResult(String json) {
        String text = "";
        int code = -1;
        // A reply not handled as success keeps these defaults, so it counts as final and last.
        boolean isFinal = true;
        boolean fixed = false;
        boolean isLast = true;
        try {
            JSONObject object = new JSONObject(json);
            // optInt gives 0 when "code" is missing, so a reply without it is read as a success.
            code = object.optInt("code");
            if (code == 0) {
                // showText takes precedence over text whenever the key is present, even if its
                // value is empty.
                text = object.has("showText") ? object.optString("showText") : object.optString("text");
                isFinal = object.optBoolean("end");
                isLast = object.optBoolean("server_vad");
                fixed = object.optString("type").equals("fixed");
            } else {
                text = object.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            text = AsrUtils.getAsrErrorMessage(20200);
            code = 20200;
        }
        return new RecognizeResult(code, text, isFinal, isLast, fixed);
    }

    @Override
    public void setParam(AsrParam param) {
        // Only the exact format "pcm" counts as PCM, and AsrWorker.pushAudio reports volume only
        // then. Clearing lastText makes duplicate filtering start fresh.
        this.pcmFormat = "pcm".equals(param.getFormat());
        this.lastText = null;
        super.setParam(param);
    }

    @Override
    public void stopInput() {
        // Without a socket or an open session there is nothing to end, so the connection is simply
        // closed.
        if (socket == null || !sessionStarted) {
            this.autoClose();
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("type", "end");
                this.socket.send(object.toString());
                Logger.debug("send:" + object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sessionStarted = false;
    }
}
