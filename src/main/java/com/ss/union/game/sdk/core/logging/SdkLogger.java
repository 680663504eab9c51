/*
 * Writes messages through LogUtils under one fixed tag for the SDK core.
 */
package com.ss.union.game.sdk.core.logging;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class SdkLogger {
    private static final String TAG = "LGSDK-Core";

    public static void log(String msg) {
        LogUtils.log(TAG, msg);
    }
}
