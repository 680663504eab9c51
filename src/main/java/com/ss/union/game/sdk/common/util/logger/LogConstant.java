package com.ss.union.game.sdk.common.util.logger;

/**
 * Constants the log printers share.
 */
public interface LogConstant {
    /**
     * Spaces per level when json and xml are pretty-printed.
     */
    int JSON_INDENT = 4;
    /**
     * The file DiskLogPrinter appends to, in FileUtils' SDK folder.
     */
    String DISK_LOG_FILE_NAME = "lg_sdk_log.txt";
}
