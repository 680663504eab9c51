/*
 * Stand-in for the IronSource ad mediation SDK (an ad service, not rebuilt): just the members the
 * SDK calls, named as IronSource names them. Nothing reaches an ad network: init succeeds, a load
 * is ready, a show opens and then closes (a rewarded one granting its placement's reward first),
 * and a banner is a plain coloured placeholder of the requested size with the word "Ad" on it.
 * Answers come on the main looper, as the SDK's do; what it is handed is written to the log.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;

public class IronSource {
    private static final String TAG = "IronSource";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static RewardedVideoManualListener rewardedListener;
    private static InterstitialListener interstitialListener;
    private static boolean rewardedReady;
    private static boolean interstitialReady;

    public static void init(Activity activity, String appKey, final InitializationListener listener) {
        // The app key is only logged and never checked, so any key, even an empty one, leads to
        // onInitializationComplete; IronSource itself initialises against the key and can fail.
        Log.i(TAG, "init " + appKey);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete();
            }
        });
    }

    /**
     * Consent is only logged here, whereas IronSource passes it on to the ad networks it mediates.
     */
    public static void setConsent(boolean consent) {
        Log.i(TAG, "setConsent " + consent);
    }

    public static void setMetaData(String key, String value) {
        Log.i(TAG, "setMetaData " + key + "=" + value);
    }

    public static void setManualLoadRewardedVideo(RewardedVideoManualListener listener) {
        rewardedListener = listener;
    }

    public static void loadRewardedVideo() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                rewardedReady = true;
                rewardedListener.onRewardedVideoAdReady();
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedReady;
    }

    public static void showRewardedVideo(final String placementName) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!rewardedReady) {
                    rewardedListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
                    return;
                }
                rewardedReady = false;
                // The reward name and amount are fixed at Virtual Item and 1 for every placement,
                // whereas IronSource takes them from the placement's configured reward.
                Placement placement = new Placement(placementName == null ? "DefaultRewardedVideo" : placementName, "Virtual Item", 1);
                rewardedListener.onRewardedVideoAdOpened();
                rewardedListener.onRewardedVideoAdStarted();
                rewardedListener.onRewardedVideoAdEnded();
                rewardedListener.onRewardedVideoAdRewarded(placement);
                rewardedListener.onRewardedVideoAdClosed();
            }
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!interstitialReady) {
                    interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
                    return;
                }
                interstitialReady = false;
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, String placementName) {
        Log.i(TAG, "loadBanner " + placementName);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (banner.destroyed) {
                    banner.listener.onBannerAdLoadFailed(new IronSourceError(612, "Banner is destroyed"));
                    return;
                }
                float density = banner.getResources().getDisplayMetrics().density;
                TextView placeholder = new TextView(banner.getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
                banner.addView(placeholder, new FrameLayout.LayoutParams((int) (banner.getSize().getWidth() * density),
                        (int) (banner.getSize().getHeight() * density)));
                banner.listener.onBannerAdLoaded();
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        Log.i(TAG, "destroyBanner");
        banner.destroyed = true;
        banner.removeAllViews();
    }
}
