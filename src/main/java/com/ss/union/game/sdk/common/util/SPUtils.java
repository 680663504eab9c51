/*
 * Wraps one private SharedPreferences file that opens on the first getInstance call, using
 * GlobalApplicationUtils' context. Writes are applied asynchronously, and reads fall back to the
 * default the caller passes in.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one SharedPreferences file.
 */
public class SPUtils {
    private static final String SP_NAME = "lg_sdk_sp";
    /**
     * Volatile so that the double-checked lock in getInstance shows other threads a fully built
     * instance.
     */
    private static volatile SPUtils INSTANCE;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (SPUtils.class) {
                if (INSTANCE == null) {
                    // Needs GlobalApplicationUtils.init to have run, because the context comes
                    // from there.
                    INSTANCE = new SPUtils(GlobalApplicationUtils.getContext());
                }
            }
        }
        return INSTANCE;
    }

    public void put(String key, String value) {
        // apply updates memory at once and disk in the background, so a read right after sees the
        // new value, but a crash before the write can lose it.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }
}
