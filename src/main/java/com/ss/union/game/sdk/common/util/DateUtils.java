/*
 * Turns epoch milliseconds into local-time text. A new SimpleDateFormat is made on each call
 * because that class is not safe to share across threads.
 */
package com.ss.union.game.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Date and time to the millisecond, e.g. "2021-03-04 05:06:07.089".
     */
    public static String formatWithMillis(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
    }
}
