/*
 * Callback interface whose one method receives the oaid string once it is loaded.
 */
package com.ss.union.game.sdk.core.applog;

public interface AppLogOaidListener {
    void onOaidLoaded(String oaid);
}
