package com.calvevia.sdk.plugin;

import android.content.Context;

import com.calvevia.sdk.manager.ChannelSdkManager;

/**
 * The plug-in's side of one game activity. Its onCreate makes that activity the manager's top
 * context.
 */
public abstract class IPluginActivity {

    public abstract void onCreate();

    public static IPluginActivity createIPluginActivity(final Context context) {
        return new IPluginActivity() {
            @Override
            public void onCreate() {
                ChannelSdkManager.getInstance().setTopContext(context);
            }
        };
    }
}
