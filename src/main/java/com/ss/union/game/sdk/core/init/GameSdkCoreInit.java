/*
 * Runs the core SDK's one-time startup in a fixed order. The application context is registered
 * first, and config is loaded before the log switch and the network client read from it. The flag
 * is set only after every step returns, so a step that throws leaves it false and the next call
 * repeats all steps.
 */
package com.ss.union.game.sdk.core.init;

import android.content.Context;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.FileUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.init.CoreInitializer;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;

public class GameSdkCoreInit {

    private static volatile boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        GlobalApplicationUtils.init(context);
        ConfigManager.init();
        LogUtils.updateLogSwitch(ConfigManager.AppConfig.isDebug());
        // The version suffix is appended to the shared tag, so the initialized guard is what keeps
        // it from being added more than once.
        LogUtils.COMMON_TAG += "-" + SDKVersion.LG_SDK_VERSION_CODE;
        ActivityUtils.init(context);
        FileUtils.init(".LGSDK/", ".sys/");
        CoreNetClient.init(context, ConfigManager.AppConfig.appId());
        CoreInitializer.init();
        initialized = true;
    }
}
