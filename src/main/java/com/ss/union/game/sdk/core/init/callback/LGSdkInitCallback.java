package com.ss.union.game.sdk.core.init.callback;

/**
 * What the game is told, on the main thread, when SDK init has succeeded.
 */
public interface LGSdkInitCallback {
    void onInitSuccess();
}
