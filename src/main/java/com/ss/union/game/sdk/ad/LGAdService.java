/*
 * Declares what a game calls to use ads: two privacy switches, plus one load method each for
 * banner, interstitial and rewarded ads. Each load method takes a host Activity, a request built
 * with that ad type's Builder, and a listener of its own type. The listener receives either a
 * result object, which the game later uses to show the ad, or an error code with a message. Each
 * listener interface goes with exactly one load method.
 */
package com.ss.union.game.sdk.ad;

import android.app.Activity;

import com.ss.union.game.sdk.ad.bean.request.LGBannerAdRequest;
import com.ss.union.game.sdk.ad.bean.request.LGInterstitialAdRequest;
import com.ss.union.game.sdk.ad.bean.request.LGRewardAdRequest;
import com.ss.union.game.sdk.ad.bean.result.LGBannerAdResult;
import com.ss.union.game.sdk.ad.bean.result.LGInterstitialAdResult;
import com.ss.union.game.sdk.ad.bean.result.LGRewardAdResult;

/**
 * Load methods return nothing, so a load's outcome reaches the game only through its listener's
 * onError or its type-specific loaded method.
 */
public interface LGAdService {

    /**
     * 是否开启个性化广告推荐服务的设置。
     * 首次启动游戏，游戏 SDK 会有隐私政策的弹出框，在弹窗中有个选项用以设置是否开启个性化的广告推荐服务。
     */
    void updateAdPersonalAdSwitch(boolean openPersonalAd);

    /**
     * 是否开启个性化数据分析的设置。
     * 首次启动游戏，游戏 SDK 会有隐私政策的弹出框，在弹窗中有个选项用以设置是否开启个性化的数据分析。
     */
    void updatePersonalDataAnalysis(boolean openPersonalDataAnalysis);

    /**
     * 横幅广告
     */
    void loadBannerAd(Activity hostActivity, LGBannerAdRequest adRequest, LGBannerAdLoadListener loadListener);

    /**
     * 广告回调
     */
    interface LGBannerAdLoadListener {

        /**
         * 广告加载成功
         */
        void onBannerAdLoaded(LGBannerAdResult adResult);

        /**
         * 加载失败
         */
        void onError(int code, String message);
    }

    /**
     * 插屏广告
     */
    void loadInterstitialAd(Activity hostActivity, LGInterstitialAdRequest adRequest, LGInterstitialAdLoadListener loadListener);

    /**
     * 广告回调
     */
    interface LGInterstitialAdLoadListener {

        /**
         * 广告加载成功
         */
        void onInterstitialAdLoaded(LGInterstitialAdResult adResult);

        /**
         * 加载失败
         */
        void onError(int code, String message);
    }

    /**
     * 激励广告
     */
    void loadRewardAd(Activity hostActivity, LGRewardAdRequest adRequest, LGRewardAdLoadListener loadListener);

    /**
     * 激励广告加载回调
     */
    interface LGRewardAdLoadListener {

        /**
         * 广告加载成功
         */
        void onRewardVideoAdLoad(LGRewardAdResult adResult);

        /**
         * 广告加载失败
         */
        void onError(int code, String message);
    }
}
