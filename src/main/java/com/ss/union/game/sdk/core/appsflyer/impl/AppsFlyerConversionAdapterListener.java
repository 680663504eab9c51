/*
 * Decorates an AppsFlyer conversion listener. Each of the four callbacks is first written to the
 * SDK log, then passed on unchanged to the wrapped listener. When the wrapped listener is null,
 * only the logging happens.
 */
package com.ss.union.game.sdk.core.appsflyer.impl;

import com.appsflyer.AppsFlyerConversionListener;
import com.ss.union.game.sdk.core.appsflyer.log.AppsFlyerLogger;

import java.util.Map;

public class AppsFlyerConversionAdapterListener implements AppsFlyerConversionListener {
    /**
     * May be null. Each callback checks it before forwarding, so the wrapper never throws for a
     * missing listener.
     */
    AppsFlyerConversionListener listener;

    public AppsFlyerConversionAdapterListener(AppsFlyerConversionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> map) {
        AppsFlyerLogger.log("onConversionDataSuccess = " + map);
        if (listener != null) {
            listener.onConversionDataSuccess(map);
        }
    }

    @Override
    public void onConversionDataFail(String errorMsg) {
        AppsFlyerLogger.log("onConversionDataFail = " + errorMsg);
        if (listener != null) {
            listener.onConversionDataFail(errorMsg);
        }
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
        AppsFlyerLogger.log("onConversionDataSuccess = " + map);
        if (listener != null) {
            listener.onAppOpenAttribution(map);
        }
    }

    @Override
    public void onAttributionFailure(String errorMsg) {
        AppsFlyerLogger.log("onAttributionFailure = " + errorMsg);
        if (listener != null) {
            listener.onAttributionFailure(errorMsg);
        }
    }
}
