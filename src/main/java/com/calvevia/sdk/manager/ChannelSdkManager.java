/*
 * Relay between the channel and the game: it keeps the current activity as top context and
 * forwards login and pay results unchanged to ChannelListenerContainer. A login result updates
 * LoginManager first, so the game's listener can already read the new data.
 */
package com.calvevia.sdk.manager;

import android.content.Context;

import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;

/**
 * Keeps the top context and passes the channel's login and pay results on to the game.
 */
public final class ChannelSdkManager {

    private static ChannelSdkManager instance = null;

    private Context topContext;

    public static synchronized ChannelSdkManager getInstance() {
        if (instance == null) {
            instance = new ChannelSdkManager();
        }
        return instance;
    }

    public Context getTopContext() {
        return topContext;
    }

    public void setTopContext(Context context) {
        topContext = context;
    }

    // A successful login (code 1) with data makes that data the current login data.
    public void onChannelLogined(int code, String message, HashMap<String, Object> data) {
        if (code == 1 && data != null) {
            LoginManager.getInstance().setLoginData(data);
        }
        // Failed or data-less logins are still forwarded; LoginManager keeps its previous map.
        ChannelListenerContainer.getInstance().onResult(code, message, data);
    }

    public void onChannelPay(int code, String message, HashMap<String, Object> data) {
        ChannelListenerContainer.getInstance().onResult(code, message, data);
    }
}
