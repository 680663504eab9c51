/*
 * Static helpers for privacy consent. Two of them open the terms or privacy URL from network
 * config in an in-app browser, sharing a one-second guard against repeated taps. Others store the
 * consent flags via SPUtils, and some of these also forward the choice to ad config, analytics and
 * the core initializer. The last two classify the user by the country code from network config.
 */
package com.ss.union.game.sdk.core.privacy.manager;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.ad.AdPersonalConfig;
import com.ss.union.game.sdk.core.analytics.AnalyticsEventsProvider;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.CoreInitializer;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;

/**
 * 个人隐私政策manager，管理地区/网络配置/同意情况存储
 */
public class LGPrivacyPolicyManager {
    private static final String KEY_PERSONAL_AD_HAS_USER_AGREE = "key_personal_ad_has_user_agree";
    private static final String KEY_PERSONAL_PRIVACY_DATA_ANALYSIS_HAS_USER_AGREE = "key_personal_privacy_data_analysis_has_user_agree";
    private static final String KEY_PERSONAL_AD_HAS_SHOW = "key_personal_ad_dialog_has_show";

    /**
     * Window in milliseconds within which a further open request is ignored.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击间隔
    /**
     * Shared by both open methods, so opening one page also blocks the other for a second.
     */
    private static long clickTime;

    /**
     * 打开服务条款页
     */
    public static void openTermsAndConditionsPage(BaseFragment<?, ?> fragment) {
        // The guard runs before the URL check, so a tap that ends in the no-network toast still
        // starts a new window.
        if (preventDuplicateClick()) return;
        String url = ConfigManager.NetConfig.getTermsAndConditionsUrl();
        // A null or empty URL shows a toast and opens nothing.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_tips"));
            return;
        }
        // Without a fragment, the browser is opened on its own.
        if (fragment != null) {
            fragment.navigation(BrowserNoJsFragment.newInstance(url));
        } else {
            BrowserNoJsFragment.open(url);
        }
    }

    /**
     * 打开隐私策略页
     */
    public static void openPrivacyPolicyPage(BaseFragment<?, ?> fragment) {
        if (preventDuplicateClick()) return;
        String url = ConfigManager.NetConfig.getPrivacyPolicyUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_tips"));
            return;
        }
        if (fragment != null) {
            fragment.navigation(BrowserNoJsFragment.newInstance(url));
        } else {
            BrowserNoJsFragment.open(url);
        }
    }

    //保存：个性化广告对话框，已经展示过
    public static void saveShowPersonalAdDialog() {
        SPUtils.getInstance().put(KEY_PERSONAL_AD_HAS_SHOW, true);
    }

    //是否已经展示过个性化广告隐私弹窗
    public static boolean hasShowPersonalAdDialog() {
        return SPUtils.getInstance().getBoolean(KEY_PERSONAL_AD_HAS_SHOW, false);
    }

    //保存：个性化广告开关
    public static void savePersonalAdHasAgree(boolean agree, boolean needTrace) {
        // With needTrace false, only the stored preference changes; ad config and analytics are
        // left as they are.
        if (needTrace) {
            AdPersonalConfig.setPersonalAdEnabled(agree);
            AnalyticsEventsProvider.getInstance().updateAdPersonalAdSwitch(agree);
        }
        SPUtils.getInstance().put(KEY_PERSONAL_AD_HAS_USER_AGREE, agree);
    }

    //个性化广告开关，用户是否同意
    public static boolean personalAdHasAgree() {
        return SPUtils.getInstance().getBoolean(KEY_PERSONAL_AD_HAS_USER_AGREE, false);
    }

    //数据分析功能，用户是否同意（默认同意）
    public static boolean personalDataAnalysisHasAgree() {
        // Defaults to true, so data analysis counts as agreed until the user saves a choice.
        return SPUtils.getInstance().getBoolean(KEY_PERSONAL_PRIVACY_DATA_ANALYSIS_HAS_USER_AGREE, true);
    }

    //保存：用户选择过同意或者不同意数据分析
    public static void savePersonalDataAnalysisHasAgree(boolean agree) {
        // The choice is stored before the initializer is notified, and ad config and analytics get
        // it after.
        SPUtils.getInstance().put(KEY_PERSONAL_PRIVACY_DATA_ANALYSIS_HAS_USER_AGREE, agree);
        if (agree) {
            CoreInitializer.onAgree();
        } else {
            CoreInitializer.onDisagree();
        }
        AdPersonalConfig.setDataAnalysisEnabled(agree);
        AnalyticsEventsProvider.getInstance().updatePersonalDataAnalysis(agree);
    }

    //用户是否已经选择同意
    public static boolean hasUserAgreePersonalPrivacy() {
        return SPUtils.getInstance().getBoolean("key_is_user_agree_privacy_policy", false);
    }

    //保存：用户同意个性化隐私
    public static void userAgreePersonalPrivacy() {
        // The initializer is notified before the flag is stored under the literal key read by
        // hasUserAgreePersonalPrivacy.
        CoreInitializer.onAgree();
        SPUtils.getInstance().put("key_is_user_agree_privacy_policy", true);
    }

    //用户是否不在美国
    public static boolean userIsInNonUS() {
        String countryCode = ConfigManager.NetConfig.getCountryCode();
        // A missing country code does not equal "US", so it counts as outside the US.
        return !"US".equals(countryCode);
    }

    //用户是否在韩国
    public static boolean userIsInSouthKorea() {
        String countryCode = ConfigManager.NetConfig.getCountryCode();
        // A missing country code counts as outside South Korea.
        return "KR".equals(countryCode);
    }

    private static boolean preventDuplicateClick() {
        long currentTime = System.currentTimeMillis();
        // With clickTime 10000 and now 10500, the gap of 500 is under 1000, so the tap is ignored
        // and clickTime stays unchanged; the window is always measured from the last accepted tap.
        if (currentTime - clickTime < FAST_CLICK_DELAY_TIME) {
            return true;
        }
        clickTime = System.currentTimeMillis();
        return false;
    }
}
