/*
 * Forwards game analytics to Facebook's AppEventsLogger through static calls that share one lazily
 * built logger and the last context handed to init. Every onEvent overload re-runs init with that
 * stored context first. When no logger exists, the event is only written to FacebookLog as a
 * failure. The milestone helpers each send one fixed Facebook standard event name through onEvent.
 * The two update methods flip SDK-wide Facebook settings and turn any error into a log line.
 */
package com.ss.union.game.sdk.core.facebook.event;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.ss.union.game.sdk.core.facebook.util.FacebookLog;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

public class FBEvent {

    /**
     * Built once and then reused; stays null until init receives a non-null context.
     */
    private static AppEventsLogger logger;
    private static Context sContext;

    public static void init(Context context) {
        // The context is stored before the null check, so init(null) clears the saved context
        // while keeping a logger that was already built.
        sContext = context;

        if (logger == null && context != null) {
            logger = AppEventsLogger.newLogger(context);
        }
    }

    public static void onEvent(String event) {
        FacebookLog.log("Get sendEvent Request 1 " + event);
        init(sContext);
        // Without a logger the event is dropped, not queued; only the failure line is logged.
        if (logger != null) {
            logger.logEvent(event);
        } else {
            FacebookLog.log("sendEvent " + event + "fail, logger is null");

        }
    }

    public static void onEvent(String event, Double valueToSum) {
        FacebookLog.log("Get sendEvent Request 2 " + event);
        init(sContext);
        if (logger != null) {
            logger.logEvent(event, valueToSum);
        } else {
            FacebookLog.log("sendEvent " + event + "fail, logger is null");
        }

    }

    public static void onEvent(String event, Bundle parameters) {
        FacebookLog.log("Get sendEvent Request 3 " + event);
        init(sContext);
        if (logger != null) {
            logger.logEvent(event, parameters);
        } else {
            FacebookLog.log("sendEvent " + event + "fail, logger is null");

        }
    }

    public static void onEvent(String event, Double valueToSum, Bundle parameters) {
        FacebookLog.log("Get sendEvent Request 4 " + event);
        init(sContext);
        if (logger != null) {
            logger.logEvent(event, valueToSum, parameters);
        } else {
            FacebookLog.log("sendEvent " + event + "fail, logger is null");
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
        // Unlike the onEvent overloads this does not call init, so a purchase is recorded only
        // when the logger already exists; otherwise nothing is sent and no failure is logged.
        FacebookLog.log("Get sendEvent Request purchase " + valueToSum);
        if (logger != null) {
            // Going through String.valueOf keeps the printed decimal, so 0.99 becomes exactly 0.99
            // where new BigDecimal(0.99) would carry the full binary expansion; the currency is
            // always US dollars.
            logger.logPurchase(new BigDecimal(String.valueOf(valueToSum)), Currency.getInstance(Locale.US));
        }
    }

    //加入购物车
    public static void addToCart() {
        onEvent("fb_mobile_add_to_cart");
    }

    /**
     * 更新个性化广告开关，传入true则打开，传入false则关闭
     */
    public static void updateAdPersonalAdSwitch(boolean state) {
        // Throwable is caught so any error from the Facebook SDK call ends up only in the log and
        // never reaches the caller.
        try {
            FacebookLog.log("updateAdPersonalAdSwitch " + state);
            FacebookSdk.setAdvertiserIDCollectionEnabled(state);
        } catch (Throwable e) {
            FacebookLog.log("updateAdPersonalAdSwitch fail\n" + Log.getStackTraceString(e));
        }
    }

    public static void updatePersonalDataAnalysis(boolean state) {
        try {
            FacebookLog.log("updatePersonalDataAnalysis " + state);
            // The data-analysis switch is mapped onto Facebook's automatic app-event logging flag.
            FacebookSdk.setAutoLogAppEventsEnabled(state);
        } catch (Throwable e) {
            FacebookLog.log("updatePersonalDataAnalysis fail\n" + Log.getStackTraceString(e));
        }
    }
}
