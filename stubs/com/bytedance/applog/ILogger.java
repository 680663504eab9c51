/*
 * Stand-in for the AppLog analytics library, which is not served: just what the SDK calls.
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
