/*
 * Lets a plug-in mark an activity as current: createIPluginActivity captures the activity, and the
 * returned object's onCreate hands it to ChannelSdkManager as top context.
 */
package com.calvevia.sdk.plugin;

import android.content.Context;

import com.calvevia.sdk.manager.ChannelSdkManager;

import java.lang.ref.WeakReference;

/**
 * The plug-in's side of one game activity. Its onCreate makes that activity the manager's top
 * context.
 */
public abstract class IPluginActivity {

    public abstract void onCreate();

    public static IPluginActivity createIPluginActivity(Context context) {
        // Held weakly, so a cached IPluginActivity does not keep its activity alive.
        final WeakReference<Context> ref = new WeakReference<Context>(context);
        return new IPluginActivity() {
            @Override
            public void onCreate() {
                // If the activity has been collected, ref.get() is null and the top context is
                // cleared.
                ChannelSdkManager.getInstance().setTopContext(ref.get());
            }
        };
    }
}
