/*
 * Wraps IronSource's manually loaded rewarded video. load stores the caller's listener and
 * placement, installs one shared manual-load listener and asks IronSource to load. When a video is
 * ready, that listener gives the stored load listener a new result for that placement. Showing a
 * result makes it the current one, so open, reward, click, close and failure events from
 * IronSource reach its interaction callback. Static loading and playing flags refuse a second load
 * or show until IronSource reports the first one over.
 */
package com.ss.union.game.sdk.ad.is.loader;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import com.ss.union.game.sdk.ad.LGAdService;
import com.ss.union.game.sdk.ad.bean.request.LGRewardAdRequest;
import com.ss.union.game.sdk.ad.bean.result.LGRewardAdResult;
import com.ss.union.game.sdk.ad.bean.result.LGRewardAdVerify;
import com.ss.union.game.sdk.ad.is.log.AdLogger;
import com.ss.union.game.sdk.core.ad.constants.ADErrorCode;

/**
 * Loads IronSource rewarded videos one at a time; IronSource's callbacks go to the loading
 * listener, then to the result being shown.
 */
public class RewardAdLoader {
    /**
     * Cleared only by the ready or load-failed event, so a load is refused while one is pending.
     */
    private static boolean loading;
    private static boolean playing;
    private static LGAdService.LGRewardAdLoadListener loadListener;
    private static String placementName;
    /**
     * Replaced on each show and kept after close, so events after a close still go to the last
     * shown result.
     */
    private static RewardResult showing;

    public static void load(Activity activity, LGRewardAdRequest request, LGAdService.LGRewardAdLoadListener listener) {
        if (request == null) {
            listener.onError(ADErrorCode.AD_PARAM_ERROR.code, ADErrorCode.AD_PARAM_ERROR.msg);
            return;
        }
        if (loading) {
            listener.onError(ADErrorCode.AD_IS_LOADING.code, ADErrorCode.AD_IS_LOADING.msg);
            return;
        }
        AdLogger.log("load reward ad " + request.adPlacementName());
        loading = true;
        loadListener = listener;
        placementName = request.adPlacementName();
        // The manual-load listener is installed before each load so that ready and failed events
        // reach it.
        IronSource.setManualLoadRewardedVideo(LISTENER);
        IronSource.loadRewardedVideo();
    }

    private static class RewardResult implements LGRewardAdResult {
        private final String placement;
        private InteractionCallback callback;

        RewardResult(String placement) {
            this.placement = placement;
        }

        @Override
        public boolean isReady() {
            // Asks IronSource's global availability, not this object's own state.
            return IronSource.isRewardedVideoAvailable();
        }

        @Override
        public void setInteractionCallback(InteractionCallback interactionCallback) {
            callback = interactionCallback;
        }

        @Override
        public void showRewardAd(Activity activity) {
            // A second show while one plays fails on this result's callback only. IronSource is
            // not called, and the flag stays set until close or show failure.
            if (playing) {
                if (callback != null) {
                    callback.onRewardedAdShowFail(ADErrorCode.AD_IS_PLAYING.code, ADErrorCode.AD_IS_PLAYING.msg);
                }
                return;
            }
            playing = true;
            // Set before showing so that events fired during the show already reach this result.
            showing = this;
            IronSource.showRewardedVideo(placement);
        }
    }

    /**
     * The callback of the result being shown, or null.
     */
    private static LGRewardAdResult.InteractionCallback callback() {
        return showing == null ? null : showing.callback;
    }

    private static final RewardedVideoManualListener LISTENER = new RewardedVideoManualListener() {
        @Override
        public void onRewardedVideoAdReady() {
            loading = false;
            if (loadListener != null) {
                // The new result takes the placement of the latest load.
                loadListener.onRewardVideoAdLoad(new RewardResult(placementName));
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(IronSourceError error) {
            loading = false;
            if (loadListener != null) {
                loadListener.onError(error.getErrorCode(), error.getErrorMessage());
            }
        }

        // The caller's show event fires when the video opens.
        @Override
        public void onRewardedVideoAdOpened() {
            LGRewardAdResult.InteractionCallback callback = callback();
            if (callback != null) {
                callback.onRewardedAdShow();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            playing = false;
            LGRewardAdResult.InteractionCallback callback = callback();
            if (callback != null) {
                callback.onRewardedAdClosed();
            }
        }

        // Availability changes, start and end are not forwarded. Load outcomes come only from the
        // ready and load-failed events.
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
        }

        @Override
        public void onRewardedVideoAdStarted() {
        }

        @Override
        public void onRewardedVideoAdEnded() {
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            LGRewardAdResult.InteractionCallback callback = callback();
            if (callback != null) {
                // The reward details, such as reward name and amount, come from the placement
                // IronSource passes here, not from the placement stored at load time.
                callback.onRewardVerify(new LGRewardAdVerify(placement.getPlacementName(), placement.getRewardName(), placement.getRewardAmount()));
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            // Clearing the flag on show failure lets the caller try to show again.
            playing = false;
            LGRewardAdResult.InteractionCallback callback = callback();
            if (callback != null) {
                callback.onRewardedAdShowFail(error.getErrorCode(), error.getErrorMessage());
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            LGRewardAdResult.InteractionCallback callback = callback();
            if (callback != null) {
                callback.onRewardClick();
            }
        }
    };
}
