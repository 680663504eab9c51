/*
 * Forwards request success and error callbacks to the listener field. While that field is null,
 * each callback does nothing.
 */
package com.ss.union.game.sdk.core.appsflyer.impl;

import com.appsflyer.attribution.AppsFlyerRequestListener;

public class AppsFlyerRequestAdapterListener implements AppsFlyerRequestListener {

    AppsFlyerRequestListener listener;

    @Override
    public void onSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (listener != null) {
            listener.onError(errCode, errMsg);
        }
    }
}
