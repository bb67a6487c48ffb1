/*
 * One callback shape for every channel result; ChannelSdkManager may pass a null data map.
 */
package com.calvevia.sdk.callback;

import java.util.HashMap;

/**
 * The game's listener for login, pay and logout results.
 */
public interface ChannelListener {
    void onResult(int code, String message, HashMap<String, Object> data);
}
