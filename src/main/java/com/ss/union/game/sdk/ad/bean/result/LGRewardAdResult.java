/*
 * A loaded rewarded ad, handed over by LGRewardAdLoadListener.onRewardVideoAdLoad. The game
 * registers one InteractionCallback on it, confirms readiness, and then shows the ad in an
 * Activity. That callback reports showing, a show failure with code and message, clicks and
 * closing, and it delivers the reward as an LGRewardAdVerify.
 */
package com.ss.union.game.sdk.ad.bean.result;

import android.app.Activity;

public interface LGRewardAdResult {

    public interface InteractionCallback {

        /**
         * 激励验证回调
         */
        void onRewardVerify(LGRewardAdVerify verify);

        /**
         * 激励广告执行成功
         */
        void onRewardedAdShow();

        /**
         * 激励广告执行失败
         */
        void onRewardedAdShowFail(int errCode, String errMsg);

        /**
         * 激励广告点击
         */
        void onRewardClick();

        /**
         * 激励广告关闭
         */
        void onRewardedAdClosed();
    }

    /**
     * 判断广告是否加载成功
     * 调用 showRewardAd 显示广告前需要判断广告是否已经加载成功。
     */
    boolean isReady();

    /**
     * 监听广告到达条件的事件
     * 在调用 showRewardAd 方法前，需要调用此方法设置回调
     * 详细说明参考 {@link LGRewardAdResult.InteractionCallback}
     */
    void setInteractionCallback(InteractionCallback interactionCallback);

    /**
     * 展示激励广告
     */
    void showRewardAd(Activity activity);
}
