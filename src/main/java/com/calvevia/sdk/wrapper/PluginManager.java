package com.calvevia.sdk.wrapper;

import android.content.Context;

import com.calvevia.sdk.plugin.IPluginActivity;

import java.util.Map;
import java.util.WeakHashMap;

public final class PluginManager {

    private static PluginManager instance = null;

    // Map of cached IPluginActivities, keyed weakly by their context so a gone activity drops out.
    public Map<Context, IPluginActivity> map = new WeakHashMap<Context, IPluginActivity>();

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
            // The cache key is the context itself, so onCreate runs once per context and a null
            // context is ignored.
            if (!map.containsKey(activity)) {
                final IPluginActivity a = IPluginActivity.createIPluginActivity(activity);
                a.onCreate();
                map.put(activity, a);
            }
        }
    }
}
