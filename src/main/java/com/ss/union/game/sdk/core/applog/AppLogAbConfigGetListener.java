package com.ss.union.game.sdk.core.applog;

public interface AppLogAbConfigGetListener {
    /**
     * abConfig is the AB config as JSON text.
     */
    void onRemoteAbConfigGet(boolean isNewUser, String abConfig);
}
