/*
 * Single slot through which every channel result reaches the game: ChannelSdkManager calls
 * onResult, and each setListener call replaces the previous listener.
 */
package com.calvevia.sdk.wrapper;

import com.calvevia.sdk.callback.ChannelListener;

import java.util.HashMap;

/**
 * Holds the one listener the game sets and hands it every channel result.
 */
public final class ChannelListenerContainer {

    private static ChannelListenerContainer instance = null;

    private ChannelListener listener;

    public static synchronized ChannelListenerContainer getInstance() {
        if (instance == null) {
            instance = new ChannelListenerContainer();
        }
        return instance;
    }

    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }

    // With no listener set, the result is dropped.
    public void onResult(int code, String message, HashMap<String, Object> data) {
        // Copied to a local once, so the null check and the call see the same listener even if it
        // is replaced meanwhile.
        ChannelListener l = listener;
        if (l != null) {
            l.onResult(code, message, data);
        }
    }
}
