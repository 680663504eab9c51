package com.ss.union.game.sdk.common.util;

import java.io.File;

/**
 * The SDK's folders under the app's files directory.
 */
public class FileUtils {
    private static File sSysDir;

    /**
     * rootDir lies in the app's files directory and sysDir inside rootDir; both are created.
     */
    public static void init(String rootDir, String sysDir) {
        File root = new File(GlobalApplicationUtils.getContext().getFilesDir(), rootDir);
        File sys = new File(root, sysDir);
        sys.mkdirs();
        sSysDir = sys;
    }

    /**
     * Null until init has run.
     */
    public static File getSysDir() {
        return sSysDir;
    }
}
