/*
 * Wraps IronSource's single interstitial slot. load records the caller's listener and placement,
 * installs one shared listener and asks IronSource to load. When an ad is ready, that listener
 * hands a new result to the recorded load listener. Showing a result makes it the current one, so
 * later show, click, close and failure events go to its interaction callback. Static loading and
 * playing flags refuse a second load or show until IronSource reports the first one over.
 */
package com.ss.union.game.sdk.ad.is.loader;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ss.union.game.sdk.ad.LGAdService;
import com.ss.union.game.sdk.ad.bean.request.LGInterstitialAdRequest;
import com.ss.union.game.sdk.ad.bean.result.LGInterstitialAdResult;
import com.ss.union.game.sdk.ad.is.log.AdLogger;
import com.ss.union.game.sdk.core.ad.constants.ADErrorCode;

/**
 * Loads IronSource interstitials one at a time; IronSource's callbacks go to the loading
 * listener, then to the result being shown.
 */
public class InterstitialAdLoader {
    /**
     * Cleared only by the ready or load-failed event.
     */
    private static boolean loading;
    private static boolean playing;
    private static LGAdService.LGInterstitialAdLoadListener loadListener;
    /**
     * Copied into the result when the ad is ready, so the result carries the placement of the
     * latest load.
     */
    private static String placementName;
    /**
     * Replaced on each show and not cleared on close.
     */
    private static InterstitialResult showing;

    public static void load(Activity activity, LGInterstitialAdRequest request, LGAdService.LGInterstitialAdLoadListener listener) {
        if (request == null) {
            listener.onError(ADErrorCode.AD_PARAM_ERROR.code, ADErrorCode.AD_PARAM_ERROR.msg);
            return;
        }
        if (loading) {
            listener.onError(ADErrorCode.AD_IS_LOADING.code, ADErrorCode.AD_IS_LOADING.msg);
            return;
        }
        AdLogger.log("load interstitial ad " + request.adPlacementName());
        loading = true;
        loadListener = listener;
        placementName = request.adPlacementName();
        // The listener is installed before loading so that the ready or failed event reaches it
        // and clears the flag.
        IronSource.setInterstitialListener(LISTENER);
        IronSource.loadInterstitial();
    }

    private static class InterstitialResult implements LGInterstitialAdResult {
        private final String placement;
        private InteractionCallback callback;

        InterstitialResult(String placement) {
            this.placement = placement;
        }

        @Override
        public boolean isReady() {
            // Asks IronSource's global state rather than this object, so the answer covers
            // whatever interstitial IronSource currently holds.
            return IronSource.isInterstitialReady();
        }

        @Override
        public void setInteractionCallback(InteractionCallback interactionCallback) {
            callback = interactionCallback;
        }

        @Override
        public void showInterstitialAd(Activity activity) {
            // A show while another is playing fails on this result's callback and never reaches
            // IronSource. The flag clears on close or on show failure.
            if (playing) {
                if (callback != null) {
                    callback.onInterstitialFullShowFail(ADErrorCode.AD_IS_PLAYING.code, ADErrorCode.AD_IS_PLAYING.msg);
                }
                return;
            }
            playing = true;
            // Set before showing so that events fired during showInterstitial already find this
            // result's callback.
            showing = this;
            IronSource.showInterstitial(placement);
        }
    }

    /**
     * The callback of the result being shown, or null.
     */
    private static LGInterstitialAdResult.InteractionCallback callback() {
        return showing == null ? null : showing.callback;
    }

    private static final InterstitialListener LISTENER = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            loading = false;
            // The load listener is null only if no load has run yet.
            if (loadListener != null) {
                loadListener.onInterstitialAdLoaded(new InterstitialResult(placementName));
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            loading = false;
            if (loadListener != null) {
                loadListener.onError(error.getErrorCode(), error.getErrorMessage());
            }
        }

        // Opening is not forwarded; the caller's show event comes from show-succeeded.
        @Override
        public void onInterstitialAdOpened() {
        }

        @Override
        public void onInterstitialAdClosed() {
            // Clearing the flag here lets the next show go ahead.
            playing = false;
            LGInterstitialAdResult.InteractionCallback callback = callback();
            if (callback != null) {
                callback.onInterstitialFullClosed();
            }
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            LGInterstitialAdResult.InteractionCallback callback = callback();
            if (callback != null) {
                callback.onInterstitialFullShow();
            }
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            playing = false;
            LGInterstitialAdResult.InteractionCallback callback = callback();
            if (callback != null) {
                callback.onInterstitialFullShowFail(error.getErrorCode(), error.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdClicked() {
            LGInterstitialAdResult.InteractionCallback callback = callback();
            if (callback != null) {
                callback.onInterstitialFullClick();
            }
        }
    };
}
