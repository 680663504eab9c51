/*
 * Writes messages through LogUtils under one fixed tag for Facebook lines.
 */
package com.ss.union.game.sdk.core.facebook.util;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class FacebookLog {
    private static final String TAG = "LGSDK-Facebook";

    public static void log(String msg) {
        LogUtils.log(TAG, msg);
    }
}
