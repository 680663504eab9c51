/*
 * Gates console logging behind one switch and copies printed messages into an in-memory history
 * and to registered listeners. The static initializer installs a LogPrinter listener that filters
 * nothing and posts each message it receives to the main thread, where dispatchLog timestamps it,
 * appends it to logsCache and hands it to each ILogListener. The log, json and xml entry points
 * forward to LogPrinter only while logEnabled is true, whereas the Disk variants forward to
 * DiskLogPrinter with no such check.
 */
package com.ss.union.game.sdk.common.util.logger;

import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.common.callback.ILogListener;
import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogUtils implements LogConstant {
    public static volatile String COMMON_TAG = "LGGlobalSDK";
    /**
     * Starts from the platform's per-tag log level for LGGlobalSDK at VERBOSE, so logging can be
     * on before any code calls updateLogSwitch.
     */
    private static volatile boolean logEnabled = Log.isLoggable("LGGlobalSDK", Log.VERBOSE);

    static {
        // 每条打印的日志都在主线程写入缓存并分发给监听者
        LogPrinter.setListener(new LogPrinterListener() {
            @Override
            public void print(final int level, final String tag, final String msg) {
                // Formatting and caching are deferred to the main thread, so the entry reaches
                // logsCache and listeners after print returns.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchLog(tag, msg);
                    }
                });
            }

            @Override
            public boolean isLoggable(int level, String tag) {
                // Returning true here leaves the on/off decision to the logEnabled checks in the
                // methods below.
                return true;
            }
        });

    }

    public static void log(String msg) {
        if (logEnabled) {
            LogPrinter.print(msg);
        }
    }

    public static void log(String tag, String msg) {
        if (logEnabled) {
            LogPrinter.print(Log.DEBUG, tag, msg, null);
        }
    }

    public static void log(String format, Object... args) {
        if (logEnabled) {
            LogPrinter.print(format, args);
        }
    }


    public static void log(Object object) {
        if (logEnabled) {
            LogPrinter.print(object);
        }
    }


    public static void log(Throwable throwable) {
        if (logEnabled) {
            LogPrinter.printThrowable(throwable, "");
        }
    }

    public static void log(Throwable throwable, String msg, Object... args) {
        if (logEnabled) {
            LogPrinter.printThrowable(throwable, msg, args);
        }
    }

    public static void log(int level, String tag, String msg, Throwable args) {
        if (logEnabled) {
            LogPrinter.print(level, tag, msg, args);
        }
    }

    public static void json(String json) {
        if (logEnabled) {
            LogPrinter.json(json);
        }
    }

    public static void xml(String xml) {
        if (logEnabled) {
            LogPrinter.xml(xml);
        }
    }

    public static boolean isOpenLog() {
        return logEnabled;
    }

    public static void updateLogSwitch(boolean isOpen) {
        // One-way switch: once true it stays true. Example: false with isOpen true gives true; a
        // later call with false still leaves true.
        logEnabled = logEnabled || isOpen;
    }


    /**
     * These calls skip the logEnabled check, so the switch does not silence disk logging.
     */
    public static class Disk {
        public static void log(String msg) {
            DiskLogPrinter.print(msg);
        }

        public static void log(String format, Object... args) {
            DiskLogPrinter.print(format, args);
        }

        public static void log(Object object) {
            DiskLogPrinter.print(object);
        }

        public static void log(Throwable throwable) {
            DiskLogPrinter.printThrowable(throwable, "");
        }

        public static void log(Throwable throwable, String msg, Object... args) {
            DiskLogPrinter.printThrowable(throwable, msg, args);
        }

        public static void log(int level, String tag, String msg, Throwable args) {
            DiskLogPrinter.print(level, tag, msg, args);
        }

        public static void json(String json) {
            DiskLogPrinter.json(json);
        }

        public static void xml(String xml) {
            DiskLogPrinter.xml(xml);
        }
    }


    public static LinkedList<String> logsCache = new LinkedList<>();
    /**
     * Iteration in dispatchLog can run while listeners are added or removed. Duplicates are kept,
     * so a listener registered twice gets each entry twice.
     */
    private static volatile List<ILogListener> logListeners = new CopyOnWriteArrayList<ILogListener>();

    public synchronized static void registerLogListener(ILogListener listener) {
        if (listener != null) {
            logListeners.add(listener);
        }
    }

    public synchronized static void unRegisterLogListener(ILogListener listener) {
        if (listener != null) {
            logListeners.remove(listener);
        }
    }


    /**
     * Builds one entry as timestamp, newline, an optional 【tag】： prefix, then msg and a newline.
     * Example: tag "AD" and msg "loaded" give "<time>\n【AD】：loaded\n". An empty tag drops the
     * prefix, and an empty msg leaves only the timestamp line.
     */
    private static void dispatchLog(String tag, String msg) {
        StringBuilder log = new StringBuilder();
        log.append(DateUtils.formatWithMillis(System.currentTimeMillis()));
        log.append("\n");

        if (!TextUtils.isEmpty(tag)) {
            log.append("【");
            log.append(tag);
            log.append("】");
            log.append("：");
        }

        if (!TextUtils.isEmpty(msg)) {
            log.append(msg);
            log.append("\n");
        }

        String logStr = log.toString();

        // At 10000 entries the oldest is removed first, so the size stays at 10000 after the
        // offer.
        if (logsCache.size() >= 10000) {
            logsCache.poll();
        }
        logsCache.offer(logStr);

        // Listeners get the raw tag and msg as well as the formatted entry that was cached. The
        // loop walks a snapshot, so a listener may register or unregister meanwhile.
        for (ILogListener listener : logListeners) {
            if (listener != null) {
                listener.log(tag, msg, logStr);
            }
        }
    }
}
