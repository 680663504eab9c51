/*
 * Launches AppActivity under Robolectric, where the billing client answers BILLING_UNAVAILABLE,
 * and checks BillingManager through its static fields, its return values and the log. setupAnswers
 * counts billing setup replies, and jsEventFired treats any JSBridge log line as a message to the
 * game's JS. signatureCheck needs no activity and drives Security.verifyPurchase with a key pair
 * made on the spot.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.ss.union.game.sdk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;

/**
 * G2 to G5: purchases from the game's JS, restore and history, the signature check, price text.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Counts the lines rather than just detecting them, since launching the activity may already
     * have logged one; callers compare a count taken before with one taken after.
     */
    private static long setupAnswers(int code) {
        return ShadowLog.getLogsForTag("GooglePay--").stream()
                .filter(l -> l.msg.equals("Setup finished. Response code: " + code)).count();
    }

    private static boolean jsEventFired() {
        return !ShadowLog.getLogsForTag("JSBridge").isEmpty();
    }

    @Test
    public void payFromJsReachesBillingAndEndsUnpaid() {
        TestSupport.pointAt("127.0.0.1:1");
        Robolectric.buildActivity(AppActivity.class).setup();
        long before = setupAnswers(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);

        AppActivity.pay("gem_pack_1", "order-42", 7);
        TestSupport.idle(0);

        assertEquals("order-42", BillingManager.mOrderId);
        assertEquals(7, BillingManager.mShopId);
        // the product query asked the billing client again, which answered unavailable
        assertEquals(before + 1, setupAnswers(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE));
        assertNull(BillingManager.mSkuDetails);
        assertFalse(jsEventFired());
    }

    @Test
    public void purchaseWithBadSignatureGrantsNothing() throws Exception {
        TestSupport.pointAt("127.0.0.1:1");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        BillingManager manager = new BillingManager(activity, activity, activity);
        // purchaseState 0 reads as PURCHASED in the billing library, so the signature, which does
        // not match this JSON, is all that should block a grant.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gem_pack_1\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\",\"purchaseTime\":1}", "bm90IGEgc2lnbmF0dXJl");

        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        // idle(6000) comes before the negative checks so that a delayed grant would already have
        // shown in the log.
        TestSupport.idle(6000);

        assertFalse(jsEventFired());
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("af_purchase")));
    }

    @Test
    public void setupWithoutServiceReplaysHistorySafely() {
        TestSupport.pointAt("127.0.0.1:1");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        BillingManager manager = new BillingManager(activity, activity, activity);

        // With no billing service, the getters must give their empty values, and queryPurchases,
        // areSubscriptionsSupported and destroy must return without throwing.
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, manager.getBillingClientResponseCode());
        assertEquals("", BillingManager.getSubProductId());
        assertEquals(0, BillingManager.getPurchaseTime());
        manager.queryPurchases();
        assertFalse(manager.areSubscriptionsSupported());
        manager.destroy();
    }

    @Test
    public void signatureCheck() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // The key is the X.509 encoding from getEncoded, in Base64 without line breaks, and the
        // data is signed as UTF-8 with SHA1withRSA; verifyPurchase must accept that form.
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"orderId\":\"GPA.1\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(publicKey, data, signature));
        assertFalse(Security.verifyPurchase(publicKey, data.replace('1', '2'), signature));
        // 256 zero bytes have the length of a 2048-bit RSA signature but were never signed, so it
        // is the value, not the size, that fails.
        assertFalse(Security.verifyPurchase(publicKey, data, Base64.encodeToString(new byte[256], Base64.NO_WRAP)));
        // Empty data or an empty key gives false, whereas a key that is present but not valid must
        // throw IOException.
        assertFalse(Security.verifyPurchase(publicKey, "", signature));
        assertFalse(Security.verifyPurchase("", data, signature));
        try {
            Security.verifyPurchase("AAAA", data, signature);
            fail("a bad key is an IOException");
        } catch (IOException expected) {
        }
    }

    @Test
    public void priceTextBecomesNumber() {
        TestSupport.pointAt("127.0.0.1:1");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        BillingManager manager = new BillingManager(activity, activity, activity);
        // The cases require currency text to be dropped and separators to be read by position. A
        // comma followed by three digits groups thousands (₩1,200 gives 1200), a comma followed by
        // two digits is the decimal point (6,99 € gives 6.99), and R$ 1.299,90 gives 1299.9. A
        // delta of 0 demands exact float equality.
        assertEquals(6.99f, manager.transform("US$6.99"), 0f);
        assertEquals(6.99f, manager.transform("6.99 €"), 0f);
        assertEquals(1200f, manager.transform("₩1,200"), 0f);
        assertEquals(120f, manager.transform("¥120"), 0f);
        assertEquals(1299.99f, manager.transform("$1,299.99"), 0f);
        assertEquals(6.99f, manager.transform("6,99 €"), 0f);
        assertEquals(1299.9f, manager.transform("R$ 1.299,90"), 0f);
    }
}
