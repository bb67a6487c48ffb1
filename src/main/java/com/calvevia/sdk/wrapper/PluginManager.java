package com.calvevia.sdk.wrapper;

import android.content.Context;

import com.calvevia.sdk.plugin.IPluginActivity;

import java.util.HashMap;

public final class PluginManager {

    private static PluginManager instance = null;

    // Map of cached IPluginActivities.
    public HashMap<String, IPluginActivity> map = new HashMap<String, IPluginActivity>();

    /**
     * Lazily creates the single shared instance, synchronized so two threads making the first call
     * cannot create two.
     */
    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    // Make sure activity is cached.
    public synchronized void ensureActivity(final Context activity) {
        if (activity != null) {
            // The cache key is the context's toString(), so onCreate runs once per distinct key
            // and a null context is ignored.
            final String key = activity.toString();
            if (!map.containsKey(key)) {
                final IPluginActivity a = IPluginActivity.createIPluginActivity(activity);
                a.onCreate();
                map.put(activity.toString(), a);
            }
        }
    }
}
