/*
 * Sends every event and switch to AppsFlyer, then Facebook, then Firebase, through the AFEvent,
 * FBEvent and FirebaseEvent helpers. The short onEvent overloads build a Bundle and pass it to the
 * three-library onEvent. init sets up all three libraries and applies the two consent choices
 * before AppsFlyer may start collecting. One instance serves the whole process.
 */
package com.ss.union.game.sdk.core.analytics;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.ss.union.game.sdk.core.appsflyer.event.AFEvent;
import com.ss.union.game.sdk.core.appsflyer.impl.AppsFlyerConversionAdapterListener;
import com.ss.union.game.sdk.core.appsflyer.impl.AppsFlyerRequestAdapterListener;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.facebook.event.FBEvent;
import com.ss.union.game.sdk.core.firebase.event.FirebaseEvent;

/**
 * Sends each analytics event and switch to AppsFlyer, Facebook and Firebase alike.
 */
public class AnalyticsEventsProvider implements ILogEvents {
    private static final AnalyticsEventsProvider INSTANCE = new AnalyticsEventsProvider();

    public static AnalyticsEventsProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the three libraries with the stored choices; called once the user has agreed.
     * Facebook takes its app id and client token from the manifest.
     */
    public void init(Context context, boolean personalAd, boolean dataAnalysis) {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        // AppsFlyer's stopped state is set from the choice before init: refused analysis keeps it
        // stopped, and agreed analysis lifts any earlier stop.
        appsFlyer.stop(!dataAnalysis, context);
        // The dev key comes from ConfigManager's app config. init only configures AppsFlyer;
        // collection begins at start below.
        appsFlyer.init(ConfigManager.AppConfig.appsFlyerDevKey(), new AppsFlyerConversionAdapterListener(null), context);
        // The Facebook SDK is initialized before FBEvent.init, so it is ready when that helper
        // sets up.
        FacebookSdk.sdkInitialize(context);
        FBEvent.init(context);
        FirebaseEvent.init(context);
        // the choices reach the libraries before AppsFlyer starts fetching ids
        updateAdPersonalAdSwitch(personalAd);
        updatePersonalDataAnalysis(dataAnalysis);
        // Without analysis consent, AppsFlyer is initialized but never started here.
        if (dataAnalysis) {
            appsFlyer.start(context, ConfigManager.AppConfig.appsFlyerDevKey(), new AppsFlyerRequestAdapterListener());
        }
    }

    /**
     * Stops what can be stopped of the data collection started by init.
     */
    public void stop(Context context) {
        // Only AppsFlyer is stopped; Facebook and Firebase stay as init left them.
        AppsFlyerLib.getInstance().stop(true, context);
    }

    @Override
    public void logLive10MinEvent() {
        AFEvent.live10Min();
        FBEvent.live10Min();
        FirebaseEvent.live10Min();
    }

    @Override
    public void logLive20MinEvent() {
        AFEvent.live20Min();
        FBEvent.live20Min();
        FirebaseEvent.live20Min();
    }

    @Override
    public void logCompleteTutorialEvent() {
        AFEvent.CompleteTutorial();
        FBEvent.CompleteTutorial();
        FirebaseEvent.CompleteTutorial();
    }

    @Override
    public void logFirstPayEvent() {
        // The first-pay event is reported to each library as its add-to-cart event.
        AFEvent.addToCart();
        FBEvent.addToCart();
        FirebaseEvent.addToCart();
    }

    @Override
    public void logPurchaseEvent(double realMoney) {
        AFEvent.purchase(realMoney);
        FBEvent.purchase(realMoney);
        FirebaseEvent.purchase(realMoney);
    }

    @Override
    public void logWatchAd1Event() {
        AFEvent.watchAd1();
        FBEvent.watchAd1();
        FirebaseEvent.watchAd1();
    }

    @Override
    public void logWatchAd3Event() {
        AFEvent.watchAd3();
        FBEvent.watchAd3();
        FirebaseEvent.watchAd3();
    }

    @Override
    public void onEvent(String event) {
        // An empty Bundle stands for no properties, so this path never passes null to the
        // libraries.
        onEvent(event, new Bundle());
    }

    @Override
    public void onEvent(String event, String label) {
        Bundle bundle = new Bundle();
        // The label travels as the single "label" entry of the Bundle; a null label is stored as
        // null.
        bundle.putString("label", label);
        onEvent(event, bundle);
    }

    @Override
    public void onEvent(String event, Bundle properties) {
        // The same Bundle object goes to all three helpers in turn, not a copy for each library.
        AFEvent.onEvent(event, properties);
        FBEvent.onEvent(event, properties);
        FirebaseEvent.onEvent(event, properties);
    }

    @Override
    public void updateAdPersonalAdSwitch(boolean isOn) {
        // No switch state is kept here, so each library simply gets the latest value passed in.
        AFEvent.updateAdPersonalAdSwitch(isOn);
        FBEvent.updateAdPersonalAdSwitch(isOn);
        FirebaseEvent.updateAdPersonalAdSwitch(isOn);
    }

    @Override
    public void updatePersonalDataAnalysis(boolean isOn) {
        AFEvent.updatePersonalDataAnalysis(isOn);
        FBEvent.updatePersonalDataAnalysis(isOn);
        FirebaseEvent.updatePersonalDataAnalysis(isOn);
    }
}
