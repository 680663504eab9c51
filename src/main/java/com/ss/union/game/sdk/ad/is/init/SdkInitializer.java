/*
 * Starts the IronSource SDK with the key from the app config and reports to the caller's callback.
 * The volatile flag records a completed start so that later calls skip IronSource.
 */
package com.ss.union.game.sdk.ad.is.init;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ss.union.game.sdk.core.ad.callback.ILGAdInitCallback;
import com.ss.union.game.sdk.core.ad.constants.ADErrorCode;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * Initialises IronSource with the app's IronSource key; once it has succeeded, later calls
 * succeed at once.
 */
public class SdkInitializer {
    /**
     * This is set only from IronSource's completion callback. A call made while the first start is
     * still pending passes this check and reaches IronSource again.
     */
    private static volatile boolean initialized;

    public static void initialize(Activity activity, final ILGAdInitCallback callback) {
        if (initialized) {
            callback.initSuccess();
            return;
        }
        String appKey = ConfigManager.AppConfig.ironSourceAppKey();
        // A missing or empty key fails at once with the init-param error and never touches
        // IronSource.
        if (TextUtils.isEmpty(appKey)) {
            callback.initFailure(ADErrorCode.NOT_FOUND_AD_IMPL_INIT_FAIL_PARAM.code, ADErrorCode.NOT_FOUND_AD_IMPL_INIT_FAIL_PARAM.msg);
            return;
        }
        IronSource.init(activity, appKey, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                initialized = true;
                callback.initSuccess();
            }
        });
    }
}
