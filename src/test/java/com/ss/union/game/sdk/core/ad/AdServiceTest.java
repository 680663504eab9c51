/*
 * Checks the ad service a game receives, with the IronSource side behind it. The first test
 * initialises the core and the ad service, then drives reward, interstitial and banner ads through
 * load, show and remove. Every listener writes what it hears into the shared `heard` list, and the
 * test compares that list against an expected order. `TestSupport.idle(0)` runs the posted work
 * between steps. The second test builds the service around a class name that does not resolve and
 * checks the error it reports.
 */
package com.ss.union.game.sdk.core.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.ss.union.game.sdk.TestSupport;
import com.ss.union.game.sdk.ad.LGAdService;
import com.ss.union.game.sdk.ad.bean.request.LGBannerAdRequest;
import com.ss.union.game.sdk.ad.bean.request.LGInterstitialAdRequest;
import com.ss.union.game.sdk.ad.bean.request.LGRewardAdRequest;
import com.ss.union.game.sdk.ad.bean.result.LGBannerAdResult;
import com.ss.union.game.sdk.ad.bean.result.LGInterstitialAdResult;
import com.ss.union.game.sdk.ad.bean.result.LGRewardAdResult;
import com.ss.union.game.sdk.ad.bean.result.LGRewardAdVerify;
import com.ss.union.game.sdk.ad.is.views.BannerContainerView;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.ad.callback.ILGAdInitCallback;
import com.ss.union.game.sdk.core.ad.constants.ADErrorCode;
import com.ss.union.game.sdk.core.init.GameSdkCoreInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * S8: the ad service a game gets, through the IronSource side.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
    /**
     * Records callback events in the order they arrive, such as "init", "error 3" or "show". Each
     * phase clears it after its assertion, so a phase only sees its own events. JUnit builds a new
     * instance for each test, so the list starts empty in each one.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Successful loads go into the caller's list, and errors go into `heard` as "error <code>".
     * This lets one assertion check both which loads failed and the order they failed in.
     */
    private LGAdService.LGRewardAdLoadListener rewardListener(final List<LGRewardAdResult> loaded) {
        return new LGAdService.LGRewardAdLoadListener() {
            @Override
            public void onRewardVideoAdLoad(LGRewardAdResult adResult) {
                loaded.add(adResult);
            }

            @Override
            public void onError(int code, String message) {
                heard.add("error " + code);
            }
        };
    }

    @Test
    public void adsLoadAndShow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The core is initialised with the activity before the ad service is taken and its own
        // init is run.
        GameSdkCoreInit.init(host);
        LGAdService ads = LGSDKCore.getAdService();
        LGAdServiceImpl.getInstance().init(new ILGAdInitCallback() {
            @Override
            public void initSuccess() {
                heard.add("init");
            }

            @Override
            public void initFailure(int code, String msg) {
                heard.add("init fail " + code);
            }
        });
        // Runs the posted tasks so the init callback has fired before the assertion reads `heard`.
        TestSupport.idle(0);
        assertEquals(List.of("init"), heard);
        heard.clear();

        // reward: a null request, a second load while loading, then a show with its reward
        List<LGRewardAdResult> rewards = new ArrayList<>();
        ads.loadRewardAd(host, null, rewardListener(rewards));
        ads.loadRewardAd(host, new LGRewardAdRequest.Builder().adPlacementName("level_end").build(), rewardListener(rewards));
        // The null request fails with AD_PARAM_ERROR and starts nothing. The "level_end" request
        // starts a load. This third request arrives while that load is still running, so it fails
        // with AD_IS_LOADING. Only one result reaches `rewards`.
        ads.loadRewardAd(host, new LGRewardAdRequest.Builder().build(), rewardListener(rewards));
        TestSupport.idle(0);
        assertEquals(List.of("error " + ADErrorCode.AD_PARAM_ERROR.code, "error " + ADErrorCode.AD_IS_LOADING.code), heard);
        heard.clear();
        // The single result comes from the "level_end" request, which is why the verify callback
        // reports that placement name.
        LGRewardAdResult reward = rewards.get(0);
        assertTrue(reward.isReady());
        reward.setInteractionCallback(new LGRewardAdResult.InteractionCallback() {
            @Override
            public void onRewardVerify(LGRewardAdVerify verify) {
                heard.add("reward " + verify.placementName + " " + verify.rewardAmount);
            }

            @Override
            public void onRewardedAdShow() {
                heard.add("show");
            }

            @Override
            public void onRewardedAdShowFail(int errCode, String errMsg) {
                heard.add("fail " + errCode);
            }

            @Override
            public void onRewardClick() {
            }

            @Override
            public void onRewardedAdClosed() {
                heard.add("closed");
            }
        });
        reward.showRewardAd(host);
        // The second show comes while the first is playing. Its AD_IS_PLAYING failure heads the
        // expected list, ahead of "show", "reward level_end 1.0" and "closed" from the first show.
        reward.showRewardAd(host);
        TestSupport.idle(0);
        assertEquals(List.of("fail " + ADErrorCode.AD_IS_PLAYING.code, "show", "reward level_end 1.0", "closed"), heard);
        heard.clear();

        // interstitial
        ads.loadInterstitialAd(host, new LGInterstitialAdRequest.Builder().build(), new LGAdService.LGInterstitialAdLoadListener() {
            @Override
            public void onInterstitialAdLoaded(LGInterstitialAdResult adResult) {
                adResult.setInteractionCallback(new LGInterstitialAdResult.InteractionCallback() {
                    @Override
                    public void onInterstitialFullShow() {
                        heard.add("show");
                    }

                    @Override
                    public void onInterstitialFullShowFail(int errCode, String errMsg) {
                        heard.add("fail");
                    }

                    @Override
                    public void onInterstitialFullClick() {
                    }

                    @Override
                    public void onInterstitialFullClosed() {
                        heard.add("closed");
                    }
                });
                // The ad is shown from inside the load callback. The expected list holds only
                // "show" and "closed", so no load error and no show failure occurs.
                adResult.showInterstitialAd(host);
            }

            @Override
            public void onError(int code, String message) {
                heard.add("error " + code);
            }
        });
        TestSupport.idle(0);
        assertEquals(List.of("show", "closed"), heard);

        // banner on the activity, then removed
        final List<LGBannerAdResult> banners = new ArrayList<>();
        // The 320x90 size is requested, and the loaded banner must report exactly those
        // dimensions.
        ads.loadBannerAd(host, new LGBannerAdRequest.Builder().expectedSize(LGBannerAdRequest.ExpectedSize.LGBannerSizeEnum320x90).build(),
                new LGAdService.LGBannerAdLoadListener() {
                    @Override
                    public void onBannerAdLoaded(LGBannerAdResult adResult) {
                        banners.add(adResult);
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
        TestSupport.idle(0);
        LGBannerAdResult banner = banners.get(0);
        assertEquals(320, banner.bannerWidth());
        assertEquals(90, banner.bannerHeight());
        // the request class came first here; the 320x50 constant is set all the same
        assertEquals(50, LGBannerAdRequest.ExpectedSize.LGBannerSizeEnum320x50.height);
        ViewGroup content = host.findViewById(android.R.id.content);
        banner.show(host, Gravity.TOP, 0);
        // The second show moves the existing banner rather than adding one. The loop below counts
        // one container. The offset 12, given with Gravity.BOTTOM, ends up as the container's top
        // margin.
        banner.show(host, Gravity.BOTTOM, 12);
        // shown again, the banner moved: one container on the screen, the banner still filled
        int containers = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            containers += content.getChildAt(i) instanceof BannerContainerView ? 1 : 0;
        }
        assertEquals(1, containers);
        // The container is taken as the last child of the content view, on top of the activity's
        // own views.
        BannerContainerView container = (BannerContainerView) content.getChildAt(content.getChildCount() - 1);
        // The container's first child must still hold exactly one view, so the move did not empty
        // the banner or add a second copy.
        assertEquals(1, ((ViewGroup) container.getChildAt(0)).getChildCount());
        assertEquals(12, ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin);
        // After remove, no BannerContainerView is left among the content view's children.
        banner.remove();
        for (int i = 0; i < content.getChildCount(); i++) {
            assertTrue(!(content.getChildAt(i) instanceof BannerContainerView));
        }
    }

    @Test
    public void missingAdImplementationAnswersNotFound() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The class name given does not resolve, so the service answers through the listener with
        // NOT_FOUND_AD_IMPL. No idle step runs before the assertion, so that error arrives during
        // the call itself.
        new LGAdServiceImpl("com.ss.union.game.sdk.ad.is.Missing").loadRewardAd(host,
                new LGRewardAdRequest.Builder().build(), rewardListener(new ArrayList<>()));
        assertEquals(List.of("error " + ADErrorCode.NOT_FOUND_AD_IMPL.code), heard);
    }
}
