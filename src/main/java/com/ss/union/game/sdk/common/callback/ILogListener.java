package com.ss.union.game.sdk.common.callback;

/**
 * Hears each log entry: the raw tag and message, and the formatted entry that was cached.
 */
public interface ILogListener {
    void log(String tag, String msg, String logStr);
}
