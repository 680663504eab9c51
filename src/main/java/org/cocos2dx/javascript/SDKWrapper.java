/*
 * Turns one purchase into an AppsFlyer purchase event: the price, currency, product id, sku and
 * transaction id are put into a Bundle under AppsFlyer's parameter names and passed to
 * AFEvent.onEvent.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.ss.union.game.sdk.core.appsflyer.event.AFEvent;

public class SDKWrapper {

    /**
     * 验签通过的购买上报 AppsFlyer
     */
    public static void logPurchaseEvent(String productId, String sku, float price, String currencyCode, String transactionId) {
        Bundle bundle = new Bundle();
        bundle.putFloat(AFInAppEventParameterName.REVENUE, price);
        bundle.putString(AFInAppEventParameterName.CURRENCY, currencyCode);
        bundle.putString(AFInAppEventParameterName.CONTENT_ID, productId);
        // The sku has no field of its own here, so it is sent under DESCRIPTION; the transaction
        // id is sent under ORDER_ID.
        bundle.putString(AFInAppEventParameterName.DESCRIPTION, sku);
        bundle.putString(AFInAppEventParameterName.ORDER_ID, transactionId);
        AFEvent.onEvent(AFInAppEventType.PURCHASE, bundle);
    }
}
