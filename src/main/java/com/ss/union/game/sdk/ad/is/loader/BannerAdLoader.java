/*
 * Creates an IronSource banner layout at the request's width and height, loads it for the
 * request's placement, and hands the caller a result object once IronSource reports the load. The
 * static loading flag refuses a second load until the first one succeeds or fails. The result owns
 * the banner view: show places it either in a caller's view group or in a container positioned by
 * gravity over the activity content, and remove takes it off screen and frees it. Click and screen
 * events from IronSource go to whatever interaction callback the result holds when they fire.
 */
package com.ss.union.game.sdk.ad.is.loader;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ss.union.game.sdk.ad.LGAdService;
import com.ss.union.game.sdk.ad.bean.request.LGBannerAdRequest;
import com.ss.union.game.sdk.ad.bean.result.LGBannerAdResult;
import com.ss.union.game.sdk.ad.is.log.AdLogger;
import com.ss.union.game.sdk.ad.is.views.BannerContainerView;
import com.ss.union.game.sdk.core.ad.constants.ADErrorCode;

/**
 * Loads IronSource banners of the requested size, one load at a time.
 */
public class BannerAdLoader {
    /**
     * This is true from the start of a load until IronSource's loaded or load-failed event. It is
     * static, so only one banner loads at a time across every caller of this class.
     */
    private static boolean loading;

    public static void load(Activity activity, LGBannerAdRequest request, final LGAdService.LGBannerAdLoadListener listener) {
        // A null request fails before the flag is set, so it never blocks later loads.
        if (request == null) {
            listener.onError(ADErrorCode.AD_PARAM_ERROR.code, ADErrorCode.AD_PARAM_ERROR.msg);
            return;
        }
        if (loading) {
            listener.onError(ADErrorCode.AD_IS_LOADING.code, ADErrorCode.AD_IS_LOADING.msg);
            return;
        }
        AdLogger.log("load banner ad " + request.adPlacementName());
        loading = true;
        LGBannerAdRequest.ExpectedSize size = request.expectedSize();
        // Each load makes a new layout at the expected size. For example, 320 by 50 asks
        // IronSource for a 320x50 banner.
        final IronSourceBannerLayout banner = IronSource.createBanner(activity, new ISBannerSize(size.width, size.height));
        // The result is built before the listener so that the listener can forward events to a
        // callback set on the result later.
        final BannerResult result = new BannerResult(banner);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                loading = false;
                listener.onBannerAdLoaded(result);
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                loading = false;
                listener.onError(error.getErrorCode(), error.getErrorMessage());
            }

            @Override
            public void onBannerAdClicked() {
                // The callback is read when the event fires, so a callback set after loading still
                // gets the event. With no callback set, the event is dropped.
                if (result.callback != null) {
                    result.callback.onAdClicked();
                }
            }

            @Override
            public void onBannerAdScreenPresented() {
                if (result.callback != null) {
                    result.callback.onAdScreenPresented();
                }
            }

            @Override
            public void onBannerAdScreenDismissed() {
                if (result.callback != null) {
                    result.callback.onAdScreenDismissed();
                }
            }

            @Override
            public void onBannerAdLeftApplication() {
                if (result.callback != null) {
                    result.callback.onAdLeftApplication();
                }
            }
        });
        // The listener is attached before loading starts, so the loaded or failed event, which
        // clears the loading flag, reaches it.
        IronSource.loadBanner(banner, request.adPlacementName());
    }

    private static class BannerResult implements LGBannerAdResult {
        private final IronSourceBannerLayout banner;
        private InteractionCallback callback;

        BannerResult(IronSourceBannerLayout banner) {
            this.banner = banner;
        }

        @Override
        public int bannerWidth() {
            // Reads the width of the ISBannerSize the layout was created with.
            return banner.getSize().getWidth();
        }

        @Override
        public int bannerHeight() {
            return banner.getSize().getHeight();
        }

        @Override
        public void setInteractionCallback(InteractionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(ViewGroup hostView) {
            // A view can have only one parent, and addView fails on a child that already has one.
            // Detaching first lets show be called again with a new host.
            detach();
            hostView.addView(banner);
            if (callback != null) {
                callback.onAdShow();
            }
        }

        /**
         * Puts the banner on the activity's content in a container placed by gravity and top
         * margin; the container leaves the screen when remove() empties it.
         */
        @Override
        public void show(Activity activity, int gravity, int topMargin) {
            detach();
            // Each call makes a new container. Its empty listener takes it off the screen and
            // destroys the banner.
            final BannerContainerView container = new BannerContainerView(activity);
            container.setMargins(0, topMargin);
            container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            container.setRemoveListener(new BannerContainerView.ContainerEmptyListener() {
                @Override
                public void onEmpty() {
                    ViewParent parent = container.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(container);
                    }
                    // Because the container's empty callback destroys the banner here, remove()
                    // skips destroyBanner when the banner sat in a container, so the banner is
                    // destroyed once.
                    IronSource.destroyBanner(banner);
                }
            });
            container.addView(banner);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
            if (callback != null) {
                callback.onAdShow();
            }
        }

        @Override
        public void remove() {
            // The parent is read before removal so that the check below still knows whether it was
            // a container.
            ViewParent parent = banner.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(banner);
            }
            // A banner that was in a caller's view group, or was never shown, is destroyed here.
            // Inside a container, the removal above empties the container and its listener
            // destroys the banner.
            if (!(parent instanceof BannerContainerView)) {
                IronSource.destroyBanner(banner);
            }
        }

        /**
         * Takes the banner from where it is shown before it is shown again. A container it leaves
         * goes off the screen without freeing the banner, which only remove() does.
         */
        private void detach() {
            ViewParent parent = banner.getParent();
            if (parent instanceof BannerContainerView) {
                BannerContainerView container = (BannerContainerView) parent;
                // The listener is cleared first so that emptying the container below does not
                // destroy a banner that is about to be shown again.
                container.setRemoveListener(null);
                ViewParent screen = container.getParent();
                if (screen instanceof ViewGroup) {
                    ((ViewGroup) screen).removeView(container);
                }
            }
            // This covers both cases, a container's child and a plain host's child, and leaves the
            // banner with no parent for the next addView.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(banner);
            }
        }
    }
}
