/*
 * Connects the SDK's ad calls to the IronSource mediation library. Initialization runs against the
 * Activity that ActivityUtils reports as topmost; SdkInitializer's result is logged and then
 * relayed to the caller's callback, which may be null. One privacy switch maps to IronSource
 * consent and to the do_not_sell metadata flag. The three load methods only forward to the loader
 * for their ad format. Every method is private and static, and the class keeps no state of its
 * own.
 */
package com.ss.union.game.sdk.ad.is;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ss.union.game.sdk.ad.LGAdService;
import com.ss.union.game.sdk.ad.bean.request.LGBannerAdRequest;
import com.ss.union.game.sdk.ad.bean.request.LGInterstitialAdRequest;
import com.ss.union.game.sdk.ad.bean.request.LGRewardAdRequest;
import com.ss.union.game.sdk.ad.is.loader.BannerAdLoader;
import com.ss.union.game.sdk.ad.is.loader.InterstitialAdLoader;
import com.ss.union.game.sdk.ad.is.loader.RewardAdLoader;
import com.ss.union.game.sdk.ad.is.init.SdkInitializer;
import com.ss.union.game.sdk.ad.is.log.AdLogger;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.core.ad.callback.ILGAdInitCallback;

class ISAdManager {

    private static void init(final ILGAdInitCallback callback) {
        AdLogger.log("receive init request");
        // Init takes no Activity parameter, so the Activity given to SdkInitializer comes from
        // ActivityUtils instead of the caller.
        ActivityUtils.runOnTopActivity(new ActivityUtils.ActivityAction() {
            @Override
            public void run(Activity activity) {
                AdLogger.log("start init with " + activity.getClass().getSimpleName());
                SdkInitializer.initialize(activity, new ILGAdInitCallback() {

                    @Override
                    public void initSuccess() {
                        AdLogger.log("initSuccess");
                        // The caller's callback is optional; with a null callback initialization
                        // still runs, and only the log records whether it succeeded.
                        if (callback != null) {
                            callback.initSuccess();
                        }
                    }

                    @Override
                    public void initFailure(int code, String msg) {
                        AdLogger.log("initFailure code = " + code + " msg = " + msg);
                        if (callback != null) {
                            callback.initFailure(code, msg);
                        }
                    }
                });
            }
        });
    }

    private static void updateAdPersonalAdSwitch(boolean openPersonalAd) {
        // Catching Throwable means any error from the IronSource calls is logged with its stack
        // trace instead of reaching the game.
        try {
            AdLogger.log("updateAdPersonalAdSwitch = " + openPersonalAd);
            // One flag drives both settings: true gives consent and sets do_not_sell to "false",
            // while false withdraws consent and sets do_not_sell to "true".
            IronSource.setConsent(openPersonalAd);
            if (openPersonalAd){
                IronSource.setMetaData("do_not_sell","false");//CCPA 卖
            }else {
                IronSource.setMetaData("do_not_sell","true");//CCPA 不卖
            }
        } catch (Throwable e) {
            AdLogger.log("updateAdPersonalAdSwitch fail \n" + Log.getStackTraceString(e));
        }
    }

    private static void updatePersonalDataAnalysis(boolean openPersonalDataAnalysis) {
        try {
            AdLogger.log("updatePersonalDataAnalysis = " + openPersonalDataAnalysis);
        } catch (Throwable e) {
            AdLogger.log("updatePersonalDataAnalysis fail \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Each loader receives the same Activity, request and listener that LGAdService declares, so
     * the game's listener is called by the loader with no wrapping added here.
     */
    private static void loadRewardAd(Activity hostActivity, LGRewardAdRequest adRequest, LGAdService.LGRewardAdLoadListener loadListener) {
        RewardAdLoader.load(hostActivity, adRequest, loadListener);
    }

    private static void loadInterstitialAd(Activity hostActivity, LGInterstitialAdRequest adRequest, LGAdService.LGInterstitialAdLoadListener loadListener) {
        InterstitialAdLoader.load(hostActivity, adRequest, loadListener);
    }

    private static void loadBannerAd(Activity hostActivity, LGBannerAdRequest adRequest, LGAdService.LGBannerAdLoadListener loadListener) {
        BannerAdLoader.load(hostActivity, adRequest, loadListener);
    }

}
