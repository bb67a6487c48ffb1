/*
 * Reads one JSON settings resource lazily, on the first getInstance call, and keeps it for the
 * rest of the process. Every lookup uses opt methods, so a missing or unparsable file just leaves
 * an empty object and each getter returns "" instead of failing. getChannelConf wraps the nested
 * object in its own reader with the same empty fallback.
 */
package com.calvevia.sdk.config;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's settings, read once from sdk_config.json on the class path. The "channel" block
 * holds the channel's own keys.
 */
public final class Configurationer {

    private static final String CONFIG_FILE = "/sdk_config.json";

    private static Configurationer instance = null;

    private final JSONObject config;

    private Configurationer() {
        JSONObject json = new JSONObject();
        InputStream in = Configurationer.class.getResourceAsStream(CONFIG_FILE);
        if (in != null) {
            try (Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \A delimiter matches only at input start, so next() returns the whole
                // resource as a single token.
                json = new JSONObject(scanner.useDelimiter("\\A").next());
            } catch (JSONException e) {
                // Parse errors are only printed; the empty object stays for the process and the
                // file is not read again.
                e.printStackTrace();
            }
        }
        config = json;
    }

    public static synchronized Configurationer getInstance() {
        if (instance == null) {
            instance = new Configurationer();
        }
        return instance;
    }

    public String getGame_appid() {
        return config.optString("game_appid");
    }

    public String getChannel_id() {
        return config.optString("channel_id");
    }

    // A top-level setting, or "" when it is missing.
    public String getString(String key) {
        return config.optString(key);
    }

    public static ChannelConf getChannelConf() {
        // optJSONObject yields null for a missing or non-object value, which becomes an empty
        // wrapper.
        JSONObject channel = getInstance().config.optJSONObject("channel");
        return new ChannelConf(channel == null ? new JSONObject() : channel);
    }

    public static final class ChannelConf {

        private final JSONObject channel;

        ChannelConf(JSONObject channel) {
            this.channel = channel;
        }

        public String getAppid() {
            return channel.optString("appid");
        }

        public String getAppkey() {
            return channel.optString("appkey");
        }

        // Throws JSONException when the key is missing.
        public Object getValue(String key) throws JSONException {
            return channel.get(key);
        }
    }
}
