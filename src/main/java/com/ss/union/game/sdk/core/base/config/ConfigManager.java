/*
 * Holds two kinds of settings. AppConfig keeps app-level values read from Android resources in
 * static fields. NetConfig stores values from the server's config response in the SPUtils store
 * and reads them back from there. init must run before the AppConfig getters mean anything; until
 * then they return false or "". NetConfig needs no init, because it reads the store on every call.
 */
package com.ss.union.game.sdk.core.base.config;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;

import org.json.JSONObject;

public class ConfigManager {


    /**
     * Synchronized so that concurrent init calls do not interleave their re-reads of the static
     * fields.
     */
    public static synchronized void init() {
        AppConfig.parse();
    }

    public static final class AppConfig {
        private static boolean mIsDebug = false;
        private static String mChannel = "";
        private static String mAppId = "";
        private static String mAppLogId = "";
        private static String mIronSourceAppKey = "";
        private static String mAppsFlyerDevKey = "";

        private static void parse() {
            // Each lookup passes the current value as its fallback, so a missing resource keeps
            // the earlier value. On the first parse that is false or "". Calling init again
            // re-reads every key.
            mIsDebug = ResourceUtils.getBoolean("lg_debug_switch", mIsDebug);
            mChannel = ResourceUtils.getString("lg_app_channel", mChannel);
            mAppId = ResourceUtils.getString("lg_app_id", mAppId);
            mAppLogId = ResourceUtils.getString("lg_applog_id", mAppLogId);
            mIronSourceAppKey = ResourceUtils.getString("lg_ironSource_appKey", mIronSourceAppKey);
            mAppsFlyerDevKey = ResourceUtils.getString("lg_appsflyer_devKey", mAppsFlyerDevKey);
        }

        public static boolean isDebug() {
            return mIsDebug;
        }

        public static String appChannel() {
            return mChannel;
        }

        public static String appLogId() {
            return mAppLogId;
        }

        public static String appId() {
            return mAppId;
        }

        public static String ironSourceAppKey() {
            return mIronSourceAppKey;
        }

        public static String appsFlyerDevKey() {
            return mAppsFlyerDevKey;
        }
    }

    public static final class NetConfig {
        public static final String KEY_LG_OPTION_COUNTRY_CODE = "lg_option_country_code";
        public static final String KEY_LG_OPTION_CONTINENT_CODE = "lg_option_continent_code";
        public static final String KEY_LG_OPTION_AGE_LIMIT = "lg_option_age_limit";
        public static final String KEY_LG_OPTION_PERONAL_AD_SWITCH = "lg_option_peronal_ad_switch";
        public static final String KEY_LG_OPTION_CLAUSE_AND_CONDITION_URL = "lg_option_clause_and_condition_url";
        public static final String KEY_LG_OPTION_PRIVACY_PROTOCOL_URL = "lg_option_privacy_protocol_url";


        /**
         * Throws if the response has no "data" object; nothing is stored in that case. Each optX
         * call falls back to the value already stored, so an absent field keeps its old value. For
         * example, data {"age_limit":16} changes only the age limit.
         */
        public static void parse(JSONObject res) throws Exception {
            JSONObject json = res.getJSONObject("data");

            getSp().put(KEY_LG_OPTION_COUNTRY_CODE, json.optString("country_code", getCountryCode()));
            getSp().put(KEY_LG_OPTION_CONTINENT_CODE, json.optString("continent_code", getContinentCode()));
            getSp().put(KEY_LG_OPTION_AGE_LIMIT, json.optInt("age_limit", getAgeLimit()));
            // The server field "enable_customize_ad_popup" is stored under the personal-ad key and
            // read back through getShouldShowPersonalAdWhenInit.
            getSp().put(KEY_LG_OPTION_PERONAL_AD_SWITCH, json.optBoolean("enable_customize_ad_popup", getShouldShowPersonalAdWhenInit()));

            getSp().put(KEY_LG_OPTION_CLAUSE_AND_CONDITION_URL, json.optString("clause_and_condition_url", getTermsAndConditionsUrl()));
            getSp().put(KEY_LG_OPTION_PRIVACY_PROTOCOL_URL, json.optString("privacy_protocol_url", getPrivacyPolicyUrl()));
        }

        /**
         * Before any successful parse, these getters return their defaults: "" for strings, 0 for
         * the age limit, false for the switch.
         */
        public static String getCountryCode() {
            return getSp().getString(KEY_LG_OPTION_COUNTRY_CODE, "");
        }

        public static String getContinentCode() {
            return getSp().getString(KEY_LG_OPTION_CONTINENT_CODE, "");
        }

        public static int getAgeLimit() {
            return getSp().getInt(KEY_LG_OPTION_AGE_LIMIT, 0);
        }

        public static boolean getShouldShowPersonalAdWhenInit() {
            return getSp().getBoolean(KEY_LG_OPTION_PERONAL_AD_SWITCH, false);
        }

        public static String getPrivacyPolicyUrl() {
            return getSp().getString(KEY_LG_OPTION_PRIVACY_PROTOCOL_URL, "");
        }

        public static String getTermsAndConditionsUrl() {
            return getSp().getString(KEY_LG_OPTION_CLAUSE_AND_CONDITION_URL, "");
        }


        /**
         * Fetched afresh on each call rather than cached, so every read and write goes through
         * SPUtils.getInstance().
         */
        private static SPUtils getSp() {
            return SPUtils.getInstance();
        }
    }

}
