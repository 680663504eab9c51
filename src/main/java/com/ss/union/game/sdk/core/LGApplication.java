/*
 * Application subclass that keeps MultiDexApplication's setup and adds no startup work.
 */
package com.ss.union.game.sdk.core;

import androidx.multidex.MultiDexApplication;

public class LGApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
