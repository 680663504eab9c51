/*
 * Callback interface whose one method receives the did and iid strings when they change.
 */
package com.ss.union.game.sdk.core.applog;

public interface AppLogIdUpdateListener {
    void onIdChanged(String did, String iid);
}
