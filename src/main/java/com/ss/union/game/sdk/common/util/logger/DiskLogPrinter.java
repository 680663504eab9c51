/*
 * Appends log entries to a file on disk. All the shorthand overloads go through the four-argument
 * print at debug level, or error level for printThrowable, and use LogPrinter's tag, message and
 * formatting helpers so console and disk text match.
 */
package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Disk printer: the same calls as LogPrinter, each entry appended with its time to the log file in
 * FileUtils' SDK folder. Nothing is written before FileUtils.init has run.
 */
public class DiskLogPrinter implements LogConstant {

    public static void print(String msg) {
        print(Log.DEBUG, null, msg, null);
    }

    public static void print(String format, Object... args) {
        print(Log.DEBUG, null, LogPrinter.format(format, args), null);
    }

    public static void print(Object object) {
        print(Log.DEBUG, null, LogPrinter.toString(object), null);
    }

    public static void printThrowable(Throwable throwable, String msg, Object... args) {
        print(Log.ERROR, null, LogPrinter.format(msg, args), throwable);
    }

    public static void json(String json) {
        print(Log.DEBUG, null, LogPrinter.formatJson(json), null);
    }

    public static void xml(String xml) {
        print(Log.DEBUG, null, LogPrinter.formatXml(xml), null);
    }

    /**
     * Synchronized so entries from different threads are each appended whole, one after another,
     * not interleaved.
     */
    public static synchronized void print(int level, String tag, String msg, Throwable throwable) {
        File dir = FileUtils.getSysDir();
        if (dir == null) {
            return;
        }
        // The entry holds the formatted time, the numeric level (3 for Log.DEBUG, 6 for
        // Log.ERROR), the tag or COMMON_TAG, then the message. A throwable's stack trace continues
        // it on new lines.
        String entry = DateUtils.formatWithMillis(System.currentTimeMillis()) + " " + level + "/"
                + LogPrinter.tag(tag) + ": " + LogPrinter.message(msg, throwable) + "\n";
        // The file is opened in append mode and closed on every call. An IO failure only produces
        // a logcat warning, so a caller never sees an exception from disk logging.
        try (FileWriter writer = new FileWriter(new File(dir, DISK_LOG_FILE_NAME), true)) {
            writer.write(entry);
        } catch (IOException e) {
            Log.w(LogUtils.COMMON_TAG, "disk log failed: " + e);
        }
    }
}
