/*
 * Operations a channel plug-in exposes to the game's framework. They cover lifecycle hooks,
 * account login and switching, payment, role reporting, exit, real-name checks and access to login
 * and pay data. Only pay declares JSONException, so implementations may fail there on a missing or
 * mistyped order field.
 */
package com.calvevia.sdk.plugin;

import android.content.Context;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game's framework calls on a channel plug-in.
 */
public interface PluginProtocol {
    void initApplication(Context context);
    void splashAction(Context context);
    void initActivity(Context context);
    void login(Context context);
    boolean isLogined();
    void accountSwitch(Context context);
    void pay(JSONObject obj) throws JSONException;
    /**
     * Raw Map; GameExample passes String keys and values.
     */
    void uploadRole(Map map);
    void onDestory(Context context);
    void onExit(ExitListener exitListener);
    HashMap<String, Object> getLoginExt();
    HashMap<String, Object> getPayExt();
    JSONObject getLoginData();
    void logout();
    void ownLogined(JSONObject jsonObject);
    JSONObject getPayData();
    void passPayInfo(Map stringMap);
    HashMap<String, Object> getLoginResult();
    HashMap<String, Object> geyPayResult();
    void verifyRealName(RealNameCallBack callBack);
    void loginDataCallback(JSONObject jsonObject);
}
