package com.ss.union.game.sdk.ad.bean.result;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Loaded banner. bannerWidth and bannerHeight give the size actually delivered, not the
 * ExpectedSize requested. show either fills a given ViewGroup or places the banner on an activity
 * by gravity and top margin.
 */
public interface LGBannerAdResult {

    /**
     * Registered with setInteractionCallback. A failed show is reported through onAdShowFail with
     * code and message.
     */
    public interface InteractionCallback {
        /**
         * This method is called when an ad is clicked.
         */
        void onAdClicked();

        /**
         * This method is called when the user leaves the application as a result of the ad.
         */
        void onAdLeftApplication();

        /**
         * This method is called when the ad is dismissed from being a full screen view.
         */
        void onAdScreenDismissed();

        /**
         * This method is called when the ad is presented as a full screen view.
         */
        void onAdScreenPresented();

        /**
         * This method is called after the ad was successfully shown.
         */
        void onAdShow();

        /**
         * This method is called when the ad failed to show.
         */
        void onAdShowFail(int errCode, String errMsg);
    }

    /**
     * 达到的宽度
     * <p>
     * 横幅广告真实宽度
     */
    int bannerWidth();

    /**
     * 达到的高度
     * <p>
     * 横幅广告真实高度
     */
    int bannerHeight();

    /**
     * 设置横幅广告交互回调
     */
    void setInteractionCallback(InteractionCallback callback);

    /**
     * 显示横幅广告
     * @param hostView
     */
    void show(ViewGroup hostView);

    /**
     * 显示横幅广告
     * @param gravity
     * @param topMargin
     */
    void show(Activity activity, int gravity, int topMargin);

    void remove();
}
