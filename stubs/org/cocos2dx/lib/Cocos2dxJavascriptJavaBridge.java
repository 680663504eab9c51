/*
 * Stand-in for the cocos2d-x engine's Java-to-JS bridge (the engine is not rebuilt): the script the
 * engine would run in the game's JS is written to the log.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JSBridge";

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 0;
    }
}
