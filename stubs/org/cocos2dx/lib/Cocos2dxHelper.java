/*
 * Stand-in for the cocos2d-x engine's helper (the engine is not rebuilt): with no GL thread here,
 * a task for it runs on the main looper.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnGLThread(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
