/*
 * Reads the app's display label through the package manager, so GlobalApplicationUtils.init must
 * have run first.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;

public class DeviceUtils {

    /**
     * The application's label.
     */
    public static String getAppName() {
        Context context = GlobalApplicationUtils.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
