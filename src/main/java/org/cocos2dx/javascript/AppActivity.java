/*
 * Game activity that starts the LG SDK and Google Play Billing on create and exposes a static pay
 * for the JS side. pay moves onto the UI thread, stores the order and shop ids in BillingManager,
 * queries the product's details, and starts the purchase flow with the first match. BillingManager
 * reports back through the listener methods here: setup re-queries purchases, and the other
 * callbacks only log.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.Collections;
import java.util.List;

public class AppActivity extends Cocos2dxActivity implements BillingManager.BillingUpdatesListener {
    /**
     * Set in onCreate and read by the static pay, so pay needs onCreate to have run first.
     */
    private static AppActivity sInstance;
    private BillingManager mBillingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        DeviceInfo.init(this);
        mBillingManager = new BillingManager(this, this, this);
        LGSDKCore.init(this, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess() {
                Log.d("LGSDK--", "sdk init success");
            }
        });
    }

    /**
     * 供 JS 调用：购买 productId，订单号 orderId，商店 shopId
     */
    public static void pay(final String productId, final String orderId, final int shopId) {
        final AppActivity activity = sInstance;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BillingManager billingManager = activity.mBillingManager;
                // The ids are stored before the async query starts, so they are already in place
                // when initiatePurchaseFlow runs in the callback.
                billingManager.setPayParams(orderId, shopId);
                List<String> skuList = Collections.singletonList(productId);
                billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // A purchase starts only on OK with at least one detail. An unknown
                        // product id or any failure only logs the response code, and the JS side
                        // gets no answer from here.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            billingManager.initiatePurchaseFlow(skuDetailsList.get(0));
                        } else {
                            Log.d("GooglePay--", "no SkuDetails for " + productId + ", code=" + billingResult.getResponseCode());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBillingClientSetupFinished() {
        // 补发未完成的订单
        mBillingManager.queryPurchases();
    }

    /**
     * 发货已由 BillingManager.handlePurchase 在验签通过后通知 JS，这里只记录
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        Log.d("GooglePay--", "purchases updated: " + purchases.size());
    }

    @Override
    public void onConsumeFinished(BillingResult result, String token) {
        Log.d("GooglePay--", "consume finished: " + result.getResponseCode());
    }

    @Override
    protected void onDestroy() {
        mBillingManager.destroy();
        super.onDestroy();
    }
}
