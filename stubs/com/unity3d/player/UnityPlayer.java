// Stand-in for Unity's player view (the engine is not rebuilt); UnitySendMessage hands each message to the game.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player view (the engine is not rebuilt): a plain view that takes the
 * activity's calls, and hands each UnitySendMessage to the game, which here is the start's script.
 */
public class UnityPlayer extends FrameLayout {
    /**
     * Every message handed to the game, as "method value", in order.
     */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * gameObject is ignored here; Unity calls the method on that object.
     */
    public static void UnitySendMessage(String gameObject, String method, String value) {
        synchronized (messages) {
            messages.add(method + " " + value);
        }
        System.out.println("to game: " + method + " " + value);
    }

    public boolean injectEvent(InputEvent event) {
        return true;
    }

    /**
     * These lifecycle calls do nothing here; in Unity they drive the engine.
     */
    public void configurationChanged(Configuration config) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void newIntent(Intent intent) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void lowMemory() {
    }

    public void destroy() {
    }
}
