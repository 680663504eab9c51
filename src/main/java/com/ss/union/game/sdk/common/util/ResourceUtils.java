package com.ss.union.game.sdk.common.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package. A name that is not there gives the default:
 * the given one, an empty string, 0, or a resource id of 0.
 */
public class ResourceUtils {

    private static int getIdentifier(String name, String type) {
        Context context = GlobalApplicationUtils.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(String name) {
        return getString(name, "");
    }

    public static String getString(String name, String defaultValue) {
        int id = getIdentifier(name, "string");
        return id == 0 ? defaultValue : GlobalApplicationUtils.getContext().getString(id);
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        int id = getIdentifier(name, "bool");
        return id == 0 ? defaultValue : GlobalApplicationUtils.getContext().getResources().getBoolean(id);
    }

    public static int getColor(String name) {
        int id = getIdentifier(name, "color");
        return id == 0 ? 0 : GlobalApplicationUtils.getContext().getResources().getColor(id);
    }

    /**
     * The dimension in pixels for the current configuration.
     */
    public static int getDimen(String name) {
        int id = getIdentifier(name, "dimen");
        return id == 0 ? 0 : GlobalApplicationUtils.getContext().getResources().getDimensionPixelSize(id);
    }

    public static int getLayoutIdByName(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getDrawableIdByName(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getIdByName(String name) {
        return getIdentifier(name, "id");
    }
}
