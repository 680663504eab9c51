/*
 * Writes messages through LogUtils under one fixed tag for Firebase lines.
 */
package com.ss.union.game.sdk.core.firebase.util;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class FirebaseLog {
    private static final String TAG = "LGSDK-Firebase";

    public static void log(String msg) {
        LogUtils.log(TAG, msg);
    }
}
