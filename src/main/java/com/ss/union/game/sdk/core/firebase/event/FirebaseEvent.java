/*
 * Sends game analytics to Firebase Analytics through static calls that share one FirebaseAnalytics
 * instance and the last non-null context. onEvent re-runs init before each event, and an event
 * sent while no instance exists is only logged as a failure. Privacy changes requested before an
 * instance exists are held as Runnables and replayed by init once it obtains one. A newer change
 * to the same setting replaces the pending one. The milestone helpers reuse the Facebook standard
 * event names, while purchase builds Firebase's own purchase event.
 */
package com.ss.union.game.sdk.core.firebase.event;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ss.union.game.sdk.core.firebase.util.FirebaseLog;

public class FirebaseEvent {

    /**
     * Obtained once in init and kept in this static field afterwards.
     */
    private static FirebaseAnalytics logger;

    private static Context sContext;

    /* logger 未初始化时暂存的设置更新，在 init 中执行 */
    private static Runnable adPersonalRunnable;

    /**
     * Plays the same role as the ad switch slot, for the analytics collection switch; null when
     * nothing is pending.
     */
    private static Runnable personalDataAnalysisRunnable;

    public static void init(Context context) {
        // Returning early on null keeps the previously stored context, so init(null) never erases
        // it.
        if (context == null) {
            return;
        }
        sContext = context;
        if (logger == null) {
            logger = FirebaseAnalytics.getInstance(context);
        }
        // Each pending update is run and then cleared; because logger is now set, the replayed
        // call applies the setting directly instead of queuing itself again.
        if (logger != null && adPersonalRunnable != null) {
            adPersonalRunnable.run();
            adPersonalRunnable = null;
        }
        if (logger != null && personalDataAnalysisRunnable != null) {
            personalDataAnalysisRunnable.run();
            personalDataAnalysisRunnable = null;
        }
    }

    public static void onEvent(String event) {
        // Events without parameters are sent with an empty Bundle rather than null.
        onEvent(event, new Bundle());
    }

    public static void onEvent(String event, Bundle parameters) {
        FirebaseLog.log("Get sendEvent Request" + event);
        init(sContext);
        if (logger != null) {
            logger.logEvent(event, parameters);
        } else {
            FirebaseLog.log("sendEvent " + event + "fail, logger is null");
        }
    }

    //完成新手教程
    public static void CompleteTutorial() {
        onEvent("fb_mobile_tutorial_completion");
    }

    //推荐
    public static void live10Min() {
        onEvent("fb_mobile_rate");
    }

    //搜索
    public static void live20Min() {
        onEvent("fb_mobile_search");
    }

    //观看广告1次
    public static void watchAd1() {
        onEvent("fb_mobile_level_achieved");
    }

    //观看广告3次
    public static void watchAd3() {
        onEvent("fb_mobile_complete_registration");
    }

    //购买
    public static void purchase(double valueToSum) {

        Bundle bundle = new Bundle();
        // The amount is passed unchanged as a double, and the currency is fixed to USD.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, valueToSum);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        // The transaction id is the current time in milliseconds, written as text.
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, System.currentTimeMillis() + "");
        onEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }

    //加入购物车
    public static void addToCart() {
        onEvent("fb_mobile_add_to_cart");
    }

    /**
     * 更新个性化广告开关，传入true则打开，传入false则关闭
     */
    public static void updateAdPersonalAdSwitch(final boolean state) {
        try {
            FirebaseLog.log("updateAdPersonalAdSwitch " + state);
            // The choice is kept as the user property allow_personalized_ads with the text "true"
            // or "false".
            if (logger != null) {
                if (state) {
                    logger.setUserProperty("allow_personalized_ads", "true");
                } else {
                    logger.setUserProperty("allow_personalized_ads", "false");
                }
            } else {
                // With no instance yet the request is parked; a second call before init overwrites
                // the first, so only the latest state is applied.
                adPersonalRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateAdPersonalAdSwitch(state);
                    }
                };
            }
        } catch (Throwable e) {
            FirebaseLog.log("updateAdPersonalAdSwitch fail \n" + Log.getStackTraceString(e));
        }
    }

    public static void updatePersonalDataAnalysis(final boolean state) {
        try {
            FirebaseLog.log("updatePersonalDataAnalysis " + state);
            if (logger != null) {
                logger.setAnalyticsCollectionEnabled(state);
            } else {
                personalDataAnalysisRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updatePersonalDataAnalysis(state);
                    }
                };
            }
        } catch (Throwable e) {
            FirebaseLog.log("updatePersonalDataAnalysis fail \n" + Log.getStackTraceString(e));
        }
    }
}
