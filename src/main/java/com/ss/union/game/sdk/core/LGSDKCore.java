/*
 * Static facade that games call to start the SDK, open its privacy screens, set personal-ad
 * consent and get its analytics, AppLog and ad services. Initialization and each screen or consent
 * action are posted to the main thread. Those actions check SdkInitProvider's success flag when
 * the posted task runs, and if init has not succeeded they log and do nothing. The state queries
 * and service getters run on the calling thread.
 */
package com.ss.union.game.sdk.core;

import android.content.Context;
import android.util.Log;

import com.ss.union.game.sdk.ad.LGAdService;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.ad.LGAdServiceImpl;
import com.ss.union.game.sdk.core.analytics.AnalyticsEventsProvider;
import com.ss.union.game.sdk.core.analytics.ILogEvents;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.IAppLog;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;
import com.ss.union.game.sdk.core.logging.SdkLogger;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.init.provider.SdkInitProvider;
import com.ss.union.game.sdk.core.privacy.PersonalPrivacyInformationShareActivity;
import com.ss.union.game.sdk.core.privacy.manager.LGPrivacyPolicyManager;

public class LGSDKCore {
    /**
     * 初始化SDK
     */
    public static void init(final Context context, final LGSdkInitCallback callback) {
        // Returns before initialization runs. The outcome arrives through callback, and
        // isSdkInitSuccess can still be false right after this call.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                SdkInitProvider.init(context, callback);
            }
        });
    }

    /**
     * sdk 是否初始化完成
     */
    public static boolean isSdkInitSuccess() {
        return SdkInitProvider.isInitSuccess();
    }

    /**
     * 打开隐私政策页面（注意，此接口只能在sdk init 成功回调后才可调用）
     */
    public static void openPrivacyPolicyPage() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, not when the method is called.
                if (isSdkInitSuccess()) {
                    LGPrivacyPolicyManager.openPrivacyPolicyPage(null);
                } else {
                    SdkLogger.log("show PrivacyPolicyPage fail, sdk not init success");
                }
            }
        });
    }

    /**
     * 打开用户协议页面（注意，此接口只能在sdk init 成功回调后才可调用）
     */
    public static void openTermsAndConditionsPage() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (isSdkInitSuccess()) {
                    LGPrivacyPolicyManager.openTermsAndConditionsPage(null);
                } else {
                    SdkLogger.log("show TermsAndConditionsPage fail, sdk not init success");
                }
            }
        });
    }

    /**
     * 打开个人隐私信息收集、展示页面（注意，此接口只能在sdk init 成功回调后才可调用）
     */
    public static void openInformationShareSettingPage() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (isSdkInitSuccess()) {
                    PersonalPrivacyInformationShareActivity.start();
                } else {
                    SdkLogger.log("show informationSahreSettingPage fail, sdk not init success");
                }
            }
        });
    }

    /**
     * 配置个人广告开关
     */
    public static void configPersonalAdsSwitchIsOn(final boolean isAgree) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (isSdkInitSuccess()) {
                    // Before init succeeds the requested value is dropped, not kept for later.
                    LGPrivacyPolicyManager.savePersonalAdHasAgree(isAgree, true);
                } else {
                    SdkLogger.log("configPersonalAdsSwitchIsOn fail, sdk not init success");
                }
            }
        });
    }

    /**
     * 查询当前的个人广告开关状态
     */
    public static boolean fetchCurrentPersonalAdsSwitchState() {
        // Any Throwable is logged with its stack trace and reported as false, so a failure looks
        // the same as a switch that is off.
        try {
            return LGPrivacyPolicyManager.personalAdHasAgree();
        } catch (Throwable e) {
            SdkLogger.log("fetchCurrentPersonalAdsSwitchState fail\n" + Log.getStackTraceString(e));
            return false;
        }
    }

    // 获取分析统计的能力
    public static ILogEvents getAnalyticsManager() {
        // These getters return shared instances without checking whether init has succeeded.
        return AnalyticsEventsProvider.getInstance();
    }


    // 获取数据收集的能力
    public static IAppLog getAppLogManager() {
        return AppLogManager.getInstance();
    }

    // 获取广告的能力
    public static LGAdService getAdService() {
        return LGAdServiceImpl.getInstance();
    }

    /**
     * 返回SDK版本号
     */
    public static String getSdkVersion() {
        // The SDK's own version. It is separate from the AppLog version returned by
        // AppLogManager.getVersion.
        return SDKVersion.LG_SDK_VERSION_NAME;
    }
}
