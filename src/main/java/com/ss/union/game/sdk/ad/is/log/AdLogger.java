/*
 * Sends ad-module messages to LogUtils under one shared tag.
 */
package com.ss.union.game.sdk.ad.is.log;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class AdLogger {
    private static final String TAG = "LGSDK-Ad";

    public static void log(String msg) {
        LogUtils.log(TAG, msg);
    }
}
