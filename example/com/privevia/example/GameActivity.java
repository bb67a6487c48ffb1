/*
 * Connects the agreement step to the channel plug-in: when jumpMain runs, PluginManager first gets
 * this activity, then the plug-in initialises on it.
 */
package com.privevia.example;

import com.calvevia.sdk.wrapper.PluginManager;
import com.calvevia.xieyi.FirstActivityBase;
import com.privevia.vivo.VivoPlugin;

/**
 * The game's launcher activity: once the agreement is accepted it starts the vivo plug-in.
 */
public class GameActivity extends FirstActivityBase {

    public final VivoPlugin plugin = new VivoPlugin();

    @Override
    public void jumpMain() {
        PluginManager.getInstance().ensureActivity(this);
        plugin.initActivity(this);
    }
}
