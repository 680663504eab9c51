/*
 * Reports analytics events through the AppsFlyer SDK. Each named helper picks an event name, and
 * purchase also builds a Bundle; all of them end in onEvent(String, Bundle). That method copies
 * the Bundle into a map and calls logEvent with the global application context. Delivery results
 * only reach the log, never the caller. Two consent setters sit beside the event helpers.
 */
package com.ss.union.game.sdk.core.appsflyer.event;

import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.appsflyer.log.AppsFlyerLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 上报 事件
 */
public class AFEvent {
    /**
     * Sends the event with an empty Bundle, so the SDK receives an empty parameter map.
     */
    public static void onEvent(String eventName) {
        onEvent(eventName, new Bundle());
    }

    public static void onEvent(final String eventName, Bundle bundle) {
        AppsFlyerLogger.log("Get sendEvent Request" + eventName);
        Map<String, Object> eventParams = new HashMap<>();
        // A null or empty Bundle still sends the event, just with no parameters.
        if (bundle != null && bundle.size() > 0) {
            Set<String> keys = bundle.keySet();
            if (keys != null) {
                for (String key : keys) {
                    // bundle.get returns the boxed value, so purchase's double arrives as a Double
                    // under "af_revenue".
                    eventParams.put(key, bundle.get(key));
                }
            }
        }
        // The listener only logs, so a failed send is not retried and the caller is not told.
        AppsFlyerLib.getInstance().logEvent(GlobalApplicationUtils.getContext(), eventName, eventParams, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                AppsFlyerLogger.log("send event success " + eventName);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                AppsFlyerLogger.log("send event fail  " + eventName + " code " + errCode + " msg = " + errMsg);
            }
        });
    }

    public static void CompleteTutorial() {
        onEvent("fb_mobile_tutorial_completion");
    }

    public static void live10Min() {
        onEvent("fb_mobile_rate");
    }

    public static void live20Min() {
        onEvent("fb_mobile_search");
    }

    public static void watchAd1() {
        onEvent("fb_mobile_level_achieved");
    }

    public static void watchAd3() {
        onEvent("fb_mobile_complete_registration");
    }

    /**
     * For example, purchase(4.99) sends "af_purchase" with af_revenue=4.99 and af_currency="USD".
     * The amount is always labelled USD, whatever currency it was paid in.
     */
    public static void purchase(double purchaseAmount) {
        Bundle bundle = new Bundle();
        bundle.putDouble("af_revenue", purchaseAmount);
        bundle.putString("af_currency", "USD");
        onEvent("af_purchase", bundle);
    }

    public static void addToCart() {
        onEvent("fb_mobile_add_to_cart");
    }

    public static void updateAdPersonalAdSwitch(boolean isAgree) {
        try {
            AppsFlyerLogger.log("updateAdPersonalAdSwitch " + isAgree);
            // The flag is inverted: agreeing (true) enables advertising identifiers and refusing
            // disables them. Any Throwable is caught and only logged.
            AppsFlyerLib.getInstance().setDisableAdvertisingIdentifiers(!isAgree);
        } catch (Throwable e) {
            AppsFlyerLogger.log("updateAdPersonalAdSwitch fail \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Only logs the choice; no SDK setting is changed here.
     */
    public static void updatePersonalDataAnalysis(boolean isAgree) {
        AppsFlyerLogger.log("updatePersonalDataAnalysis " + isAgree);
    }
}
