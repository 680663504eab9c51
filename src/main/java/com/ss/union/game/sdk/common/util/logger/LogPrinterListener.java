/*
 * Receives each console line that LogPrinter prints; isLoggable is asked first, per level and tag.
 */
package com.ss.union.game.sdk.common.util.logger;

public interface LogPrinterListener {
    void print(int level, String tag, String msg);

    boolean isLoggable(int level, String tag);
}
