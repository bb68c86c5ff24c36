// Stand-in for the Cocos2d-x engine's Java-to-script bridge. There is no script engine here:
// each script is logged and kept in order, so a caller can see what the game was told.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String value) {
        Log.d("Cocos2dxJsBridge", "evalString: " + value);
        evaluated.add(value);
        return 1;
    }
}
