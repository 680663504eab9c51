package com.ss.union.game.sdk.core.base.init;

import android.app.Activity;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.analytics.AnalyticsEventsProvider;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.privacy.manager.LGPrivacyPolicyManager;

/**
 * Starts what collects data once the user has agreed, and stops it when data analysis is
 * withdrawn.
 */
public class CoreInitializer {
    /** True while the analytics run with data analysis agreed (AppsFlyer started). */
    private static boolean started;
    private static boolean appLogStarted;

    /**
     * Called by core init: a user who agreed in an earlier run starts at once.
     */
    public static void init() {
        if (LGPrivacyPolicyManager.hasUserAgreePersonalPrivacy()) {
            onAgree();
        }
    }

    /**
     * AppLog starts once per process; the analytics libraries start with the stored choices, and
     * AppsFlyer runs only while data analysis is agreed.
     */
    public static synchronized void onAgree() {
        final boolean personalAd = LGPrivacyPolicyManager.personalAdHasAgree();
        final boolean dataAnalysis = LGPrivacyPolicyManager.personalDataAnalysisHasAgree();
        if (!appLogStarted) {
            appLogStarted = true;
            ActivityUtils.runOnTopActivity(new ActivityUtils.ActivityAction() {
                @Override
                public void run(Activity activity) {
                    AppLogManager.getInstance().init(activity, ConfigManager.AppConfig.appLogId(),
                            ConfigManager.AppConfig.appChannel(), true, personalAd, dataAnalysis);
                }
            });
        }
        if (started) {
            return;
        }
        started = dataAnalysis;
        AnalyticsEventsProvider.getInstance().init(GlobalApplicationUtils.getContext(), personalAd, dataAnalysis);
    }

    public static synchronized void onDisagree() {
        if (!started) {
            return;
        }
        started = false;
        AnalyticsEventsProvider.getInstance().stop(GlobalApplicationUtils.getContext());
    }
}
