/*
 * Process-wide holder of the latest login map, replaced by ChannelSdkManager on a successful
 * login.
 */
package com.calvevia.sdk.login;

import java.util.HashMap;

/**
 * Holds the data of the current login; empty before one.
 */
public final class LoginManager {

    private static LoginManager instance = null;

    private HashMap<String, Object> loginData = new HashMap<String, Object>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public HashMap<String, Object> getLoginData() {
        return loginData;
    }

    public void setLoginData(HashMap<String, Object> data) {
        // Stores the caller's map itself, so later changes to that map show through here.
        loginData = data;
    }
}
