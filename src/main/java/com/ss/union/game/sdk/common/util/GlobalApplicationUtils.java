package com.ss.union.game.sdk.common.util;

import android.content.Context;

/**
 * Keeps the application context for the SDK's static helpers.
 */
public class GlobalApplicationUtils {
    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
