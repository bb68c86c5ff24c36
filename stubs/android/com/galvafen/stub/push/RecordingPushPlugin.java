// Stand-in for an outside push-service plug-in (named in xy_plugin_config.xml <pushs>), which
// PluginManager.initPlugins creates through its static getInstance() and inits with the game's
// main activity. It sends nothing anywhere: it records each call it is told, in order, in `calls`.
package com.galvafen.stub.push;

import android.app.Activity;

import com.galvafen.sdk.plugins.IBasePlugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordingPushPlugin implements IBasePlugins {

    /** "method argument", one entry per call, oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static RecordingPushPlugin instance;

    public static synchronized RecordingPushPlugin getInstance() {
        if (instance == null) {
            instance = new RecordingPushPlugin();
        }
        return instance;
    }

    @Override
    public void init(Activity activity) {
        calls.add("init " + activity.getClass().getName());
    }
}
