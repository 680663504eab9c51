/*
 * Wraps the Play Billing client for a Cocos2d-x JavaScript game. It connects to the billing
 * service, launches purchase flows, and turns each verified, completed in-app purchase into three
 * things: a JavaScript pay-success event, an analytics purchase event, and a delayed consume plus
 * acknowledge. Requests go through executeServiceRequest, which connects first when the service is
 * not connected, and every setup callback also replays purchase history and scans subscriptions.
 * The order and shop ids from setPayParams and the SkuDetails stored by initiatePurchaseFlow are
 * static state that handlePurchase reads later, so they must be set before the purchase result
 * arrives.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Public key handed to Security.verifyPurchase in verifyValidSignature to check each purchase
     * signature.
     */
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArPQwoO6WvMQd3yXaHd3pXOgpGSM69w9+p6oTzeVVYc1PNd07v7Z1a/N7TmAxd5QtcJ5iaxFjCI7Z7SzKGesWZmFBBLqH7UEyz47xJYXdV6BhqxmZsPpmNWltxHX38U2bci8yzCSF74rYycs3soMs6qwSfAfRj8WVXdmKOf8ybd/7vUo//qDLNmbVDEn2CDOAirCzXlFwRDoUFMpl5O9yqTVN4764Akr+WlOCua+UxKgJMIuCH2IqhcN0XLxWcDfUaDgF7kAlCvYkd1K0J/f2wiHHJvYb6rg2qBDagKFO22wLrx1LklFi1p6KYUrAnuYQDdLQCr9IEb2/hwPXnJKjYQIDAQAB";

    /**
     * Purchases accepted by handlePurchase accumulate here, and the list is cleared only in
     * onQueryPurchasesFinished.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    private static AppActivity app;

    /**
     * Tokens already handed to consumeAsync. The set is created on the first call and entries are
     * never removed, so a token is submitted at most once per manager.
     */
    private Set<String> mTokensToBeConsumed;

    private Handler handler = new Handler();
    private final Activity mActivity;
    /**
     * Set true on an OK setup and false on disconnect, and executeServiceRequest uses it to decide
     * whether to connect first.
     */
    private boolean mIsServiceConnected;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private BillingClient mBillingClient;
    /**
     * Set from the latest auto-renewing subscription seen in queryAndSubsPurchase and read through
     * getPurchaseTime.
     */
    public static int mPurchaseTime;
    /**
     * Empty until an auto-renewing subscription is found, after which it holds that subscription's
     * first SKU.
     */
    public static String mProductId = "";
    /**
     * The game's own order id, echoed back in the pay-success JavaScript event.
     */
    public static String mOrderId;
    /**
     * The game's shop id from setPayParams, formatted with %d into the pay-success event.
     */
    public static int mShopId;
    /**
     * Product chosen in initiatePurchaseFlow, which handlePurchase reads for analytics; reporting
     * is skipped while it is null.
     */
    public static SkuDetails mSkuDetails;
    /**
     * Stays -1 until the first setup callback stores the real response code, whether that code is
     * OK or not.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;


    /**
     * Builds the client with this object as its purchase listener, so every purchase result,
     * including those from launchBillingFlow, comes back to onPurchasesUpdated. It then connects
     * and notifies the listener of setup only when the connection result is OK.
     */
    public BillingManager(Activity activity, AppActivity app, BillingUpdatesListener updatesListener) {
        Log.d("GooglePay--", "Creating Billing client.");
        mActivity = activity;
        BillingManager.app = app;
        mBillingUpdatesListener = updatesListener;
        // BillingClient.Builder是获取BillingClient的唯一方式,确保客户端一经构建循环就必须设置
        mBillingClient = BillingClient.newBuilder(activity)
                // 注册购买更新回调
                .setListener(this)
                .enablePendingPurchases()
            .build(); // 构建

        Log.d("GooglePay--", "Starting setup.");

        // 初始化,开启客户端连接到Google Play。（启动服务连接)
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                // Notifying the listener that billing client is ready
                mBillingUpdatesListener.onBillingClientSetupFinished();
                Log.d("GooglePay--", "Setup successful. Querying inventory.");
            }
        });
    }


    /**
     * app必须为消耗以外的购买(订阅)确认支付状态
     **/
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // The acknowledge outcome is only logged, and a failed acknowledge is not retried here.
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("GooglePay--", "Acknowledge purchase success");
                } else {
                    Log.i("GooglePay--", "Acknowledge purchase failed,code=" + billingResult.getResponseCode() + ",\n" + "errorMsg=" + billingResult.getDebugMessage());
                }
            }
        };
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    /**
     * 处理已购
     * @param purchase
     */
    private void handlePurchase(Purchase purchase) {
        // 检查签名是否有效
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            // A purchase with a bad signature is dropped before it is recorded, consumed or
            // reported.
            Log.d("", "Got a purchase: %s : but signature is bad. Skipping..." + purchase);
            return;
        }

        // 如果购买信息是有效的（检验购买发票),没有token就扔掉
        if(TextUtils.isEmpty(purchase.getPurchaseToken())) {
            return;
        }

        // 只处理已完成付款的订单，待处理(PENDING)的订单等状态更新后再处理
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            // PENDING and other non-purchased states are neither recorded, consumed nor reported
            // to JavaScript.
            Log.d("GooglePay--", "Purchase is not in PURCHASED state, skipping: " + purchase.getPurchaseState());
            return;
        }

        Log.d("GooglePay--", "Got a verified purchase: " + purchase);

        mPurchases.add(purchase);

        // Refreshes the static subscription fields after each accepted purchase.
        queryAndSubsPurchase();

        // 延迟消耗，确保业务逻辑流程的完整性
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                consumeAsync(purchase);
                if(!purchase.isAcknowledged()) {
                    acknowledgePurchase(purchase);
                }
            }
        };
        // Each accepted purchase gets its own Timer. After 5000 ms its thread calls consumeAsync,
        // which skips tokens already scheduled, and acknowledges the purchase if it is not yet
        // acknowledged.
        final Timer timer = new Timer();
        timer.schedule(timerTask, 5000);


        // Posted to the GL thread, where the Cocos JavaScript engine runs. The game order id, shop
        // id and Play order id are substituted into the event call.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String format = String.format("cc.txy.event.fire(cc.txy.msg.EVENT_PAY_SUCCESS, '%s', %d, '%s');",
                        mOrderId, mShopId, purchase.getOrderId());
                Log.d("支付成功回调--------", format);
                Cocos2dxJavascriptJavaBridge.evalString(format);
            }
        });

        SkuDetails skuDetails = mSkuDetails;
        // Without stored SkuDetails, analytics is skipped, although the pay event above is already
        // queued.
        if (skuDetails == null) return;
        Log.d("AppsFlyer-", skuDetails.toString());

        String productId = mSkuDetails.getSku();
        String currencyCode = mSkuDetails.getPriceCurrencyCode();
        String sDetailPrice = mSkuDetails.getPrice();
        // The localized price string becomes a number, for example "$6.99" becomes 6.99.
        float detailPrice = transform(sDetailPrice);
        String sku = mSkuDetails.getDescription();
        String transactionId = purchase.getOrderId();
        Log.d("AppsFlyer-", "productId:" + productId + ", "
                + "sku:" + sku + ", "
                + "price:" + detailPrice + ", "
                + "transactionId:" + transactionId + ", "
                + "currencyCode:" + currencyCode);
        SDKWrapper.logPurchaseEvent(productId, sku, detailPrice, currencyCode, transactionId);
    }

    /**
     * Returns the first number found in the string. In each match, a dot or comma followed by
     * exactly one or two final digits is kept as the decimal point and any other separator is
     * removed. For example, "1,299.99" becomes 1299.99 and "6,99" becomes 6.99, but "1.000"
     * becomes 1000.
     */
    public float transform(String sPrice) {
        // 6.99 字符转 float
        final List<Float> resultList = new ArrayList<>();

        // 定义正则表达式，全局匹配
        String patternStr = "\\d+([.,]\\d+)*";
        Pattern pattern = Pattern.compile(patternStr);
        // 确定文字规则用于查找表达式，创造了一个匹配器。
        Matcher matcher = pattern.matcher(sPrice);
        // 找到
        while (matcher.find()) {
            // 末尾一到两位数字前的分隔符是小数点，其余分隔符是千位分隔
            resultList.add(Float.parseFloat(matcher.group().replaceAll("[.,](?!\\d{1,2}$)", "").replace(',', '.')));
        }
        Log.d("AppsFlyer-", resultList.toString());
        // Only the first match is used, and a string with no digits makes get(0) throw
        // IndexOutOfBoundsException.
        return resultList.get(0);
    }

    /**
     * 处理查询到的购买结果
     */
    private void onQueryPurchasesFinished(final Purchase.PurchasesResult result) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        /// 已经处理过的,或者错误的就退出
        if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d("GooglePay--", "Billing client was null or result code (%s)was bad - quitting" + result.getResponseCode());
            return;
        }

        Log.d("GooglePay--", "Query inventory was successful.");

        // The list is cleared before the replay so it holds only this query's results.
        // onPurchasesUpdated then runs handlePurchase on each purchase again, which re-adds the
        // accepted ones and fires their pay events again.
        mPurchases.clear();
        // 通知 cocos 发货
        onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
    }

    /**
     * 查询历史订单，消耗并确认已购买的订单
     */
    private void queryAndConsumePurchase() {
        // Runs after every setup callback to consume in-app purchases left over from earlier
        // sessions.
        mBillingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(final BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchaseHistoryRecordList != null) {

                    // 消耗掉PURCHASED状态的历史订单，未确认的订单同时补做确认。
                    for(PurchaseHistoryRecord record:purchaseHistoryRecordList) {
                        try {
                            // Each history record is rebuilt into a Purchase from its JSON and
                            // signature so its state and acknowledgement can be read; records
                            // whose JSON fails to parse are skipped.
                            final Purchase purchase = new Purchase(record.getOriginalJson(), record.getSignature());
                            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // If the timer path already scheduled this token, consumeAsync
                                // returns without sending a second request.
                                consumeAsync(purchase);

                                if(!purchase.isAcknowledged()) {
                                    acknowledgePurchase(purchase);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void queryAndSubsPurchase() {
        // Only auto-renewing entries update the static fields. If several exist, the last one in
        // the list wins, and an empty list leaves earlier values in place.
        mBillingClient.queryPurchasesAsync("subs", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (Purchase purchase: list) {
                        Log.i("GooglePay--", purchase.toString());
                        if(purchase.isAutoRenewing()) {
                            Log.i("GooglePay--", "续订");
                            mPurchaseTime = (int)purchase.getPurchaseTime();
                            mProductId = purchase.getSkus().get(0);

                        } else {
                            Log.i("GooglePay--", "无续订");
                        }
                    }
                }
            }
        });
    }

    /**
     * Static, so it can be read without the manager instance; it returns an empty string until an
     * auto-renewing subscription is seen.
     */
    public static String getSubProductId() {
        return mProductId;
    }

    public static int getPurchaseTime() {
        return mPurchaseTime;
    }

    // 内购更新监听器
    public interface BillingUpdatesListener {
        // 添加构建内购客户端设置完成的回调
        void onBillingClientSetupFinished();
        /**
         * Receives only entries in PURCHASED state from an OK result.
         */
        void onPurchasesUpdated(List<Purchase> purchases);
        /**
         * Called for both successful and failed consumes, along with the token.
         */
        void onConsumeFinished(BillingResult result, String token);
    }

    // 当服务连接其完成时
    public interface ServiceConnectedListener {
        void onServiceConnected(int resultCode);
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     * 处理从计费库更新购买的回调
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Entries are collected by purchase state alone, so PENDING entries are left out of
            // the list sent to the listener.
            final List<Purchase> completedPurchases = new ArrayList<>();
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    completedPurchases.add(purchase);
                }
            }
            /// 通知cocos 发货
            mBillingUpdatesListener.onPurchasesUpdated(completedPurchases);
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("GooglePay--", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            // Other codes are only logged, and the listener is not called.
            Log.d("", "onPurchasesUpdated() got unknown resultCode: " + result.getResponseCode());
        }
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Initial value of mBillingClientResponseCode before any setup callback.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;

    /**
     * Query purchases and report the result to onQueryPurchasesFinished
     */
    public void queryPurchases() {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                // The synchronous in-app query's result is routed through
                // onQueryPurchasesFinished, while the subscription query on the next line is only
                // logged.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                Log.d("GooglePay--", mBillingClient.queryPurchases(BillingClient.SkuType.SUBS).toString());
                onQueryPurchasesFinished(purchasesResult);
            }
        };
        executeServiceRequest(queryToExecute);
    }

    /**
     * 开启服务连接，连接成功后执行 executeOnSuccess
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        // Connection results arrive asynchronously in onBillingSetupFinished, so executeOnSuccess
        // runs later, not within this call.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("GooglePay--", "Setup finished. Response code: " + billingResult.getResponseCode());

                // executeOnSuccess runs only on OK, so after a failed setup the queued request is
                // not run.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // Runs on every setup callback, even failed ones, so the history consume and
                // subscription scan follow each connection attempt.
                mBillingClientResponseCode = billingResult.getResponseCode();
                queryAndConsumePurchase(); // 未完成历史订单补发
                queryAndSubsPurchase();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next executeServiceRequest reconnect before running
                // its request.
                mIsServiceConnected = false;
            }
        });

    }

    /**
     * Checks if subscriptions are supported for current client
     * 代码检查当前客户端是否支持订阅
     */
    public boolean areSubscriptionsSupported() {
        // A non-OK code is logged and reported as unsupported.
        BillingResult result = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d("GooglePay--", "areSubscriptionsSupported() got an error response: " + result.getResponseCode());
        }
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * 查询商品详情，结果交给 listener
     */
    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(itemType)
                        .build();
                // Results go straight to the caller's listener; this class does not keep them.
                mBillingClient.querySkuDetailsAsync(skuDetailsParams, listener);
            }
        };
        executeServiceRequest(queryRequest);
    }

    /**
     * Initiate the billing flow for an in-app purchase or subscription.
     * 发起应用内购买或订阅的结算流程。启动购买流程
     */
    public void initiatePurchaseFlow(final SkuDetails skuDetails) {
        // Stored before launch so that handlePurchase can report this product's price and currency
        // when the result arrives in onPurchasesUpdated.
        mSkuDetails = skuDetails;
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
                mBillingClient.launchBillingFlow(mActivity, billingFlowParams.build());
            }
        };
        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Consume the given purchase.
     * 消费购买请求。
     * 消耗掉已经购买的消耗性商品
     *
     */
    public void consumeAsync(final Purchase purchase) {
        // If we've already scheduled to consume this token - no action is needed
        // 如果我们已经计划消耗这个令牌 - 无需采取行动
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchase.getPurchaseToken())) {
            Log.d("GooglePay--", "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // The token is recorded before the request runs, so a repeat call is skipped even if the
        // consume later fails.
        mTokensToBeConsumed.add(purchase.getPurchaseToken());

        // Generating Consume Response listener
        // 产生消费响应监听器
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.d("GooglePay--", "onConsumeResponse code = " + billingResult.getResponseCode() + "  ,msg = " + billingResult.getDebugMessage() + " ,purchaseToken = " + purchaseToken);

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("GooglePay--", "消耗成功");
                } else {
                    Log.d("GooglePay--", "消耗失败");
                }
                // The listener hears both outcomes; a failed consume is not retried here because
                // the token stays in the set.
                mBillingUpdatesListener.onConsumeFinished(billingResult, purchaseToken);
            }
        };

        // Creating a runnable from the request to use it inside our connection retry policy below
        // 从请求创建一个runnable以在下面的连接重试策略中使用它
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async 消耗定购
                ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };
        executeServiceRequest(consumeRequest);
    }

    /**
     * Returns the result of Security.verifyPurchase, or false when it throws IOException.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            Log.e("GooglePay--", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    private void executeServiceRequest(Runnable runnable) {
        // When already connected, the request runs immediately on the calling thread.
        if(mIsServiceConnected) {
            runnable.run();
        } else {
            // 如果没有连接,开始服务连接,然后执行 runnable
            startServiceConnection(runnable);
        }
    }

    public void destroy(){
        Log.d("GooglePay--", "Destroying the manager.");

        // Only a ready client is ended and nulled. Otherwise the reference is kept, and the null
        // check in onQueryPurchasesFinished cannot trigger.
        if(mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Must be called before the purchase result arrives. The values are static, so they carry into
     * later pay events until they are set again.
     */
    public void setPayParams(String order_id, int shop_id) {
        mOrderId = order_id;
        mShopId = shop_id;
    }

}
