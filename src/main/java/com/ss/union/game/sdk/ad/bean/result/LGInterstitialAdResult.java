package com.ss.union.game.sdk.ad.bean.result;

import android.app.Activity;

/**
 * Loaded interstitial. By its method notes, call isReady first and set the interaction callback
 * before showInterstitialAd.
 */
public interface LGInterstitialAdResult {

    /**
     * Reports show, show failure with code and message, click, and close.
     */
    public interface InteractionCallback {

        /**
         * 广告展示事件
         */
        void onInterstitialFullShow();

        /**
         * 广告展示错误事件
         */
        void onInterstitialFullShowFail(int errCode, String errMsg);

        /**
         * 广告点击事件
         */
        void onInterstitialFullClick();

        /**
         * 广告关闭事件
         */
        void onInterstitialFullClosed();
    }

    /**
     * 判断广告是否加载成功
     * 调用 showInterstitialAd 显示广告前需要判断广告是否已经加载成功。
     */
    boolean isReady();

    /**
     * 监听广告到达条件的事件
     * 在调用 showInterstitialAd 方法前，需要调用此方法设置回调
     * 详细说明参考 {@link LGInterstitialAdResult.InteractionCallback}
     */
    void setInteractionCallback(InteractionCallback interactionCallback);

    /**
     * 显示插屏广告
     * @param activity
     */
    void showInterstitialAd(Activity activity);
}
