/*
 * Stand-in for the Unity engine's player view (the engine is not part of this project). It shows a
 * plain placeholder and prints every message the SDK sends to the game, keeping them for tests.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.InputEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends TextView in this stub, whereas Unity's player is a FrameLayout hosting the engine's
 * view.
 */
public class UnityPlayer extends TextView {

    /**
     * Every UnitySendMessage in order, as "object.method(text)".
     */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setText("Unity game");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(30, 60, 90));
        setTextColor(Color.WHITE);
        setFocusable(true);
    }

    public static void UnitySendMessage(String obj, String method, String text) {
        String message = obj + "." + method + "(" + text + ")";
        synchronized (messages) {
            messages.add(message);
        }
        System.out.println("UnitySendMessage " + message);
    }

    /**
     * Reports every event as handled without passing it on.
     */
    public boolean injectEvent(InputEvent event) {
        return true;
    }

    public void newIntent(Intent intent) {
    }

    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
