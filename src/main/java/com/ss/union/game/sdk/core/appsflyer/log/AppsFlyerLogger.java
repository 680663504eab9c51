/*
 * Writes messages through LogUtils under one fixed tag, so AppsFlyer lines can be filtered
 * together.
 */
package com.ss.union.game.sdk.core.appsflyer.log;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class AppsFlyerLogger {
    private static final String TAG = "LGSDK-AppsFlyer";

    public static void log(String msg) {
        LogUtils.log(TAG, msg);
    }
}
