/*
 * Hands runnables to the main thread through one Handler, which is bound to the main looper when
 * the class loads, so any thread may call it.
 */
package com.ss.union.game.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main looper.
 */
public class MainThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
