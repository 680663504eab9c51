/*
 * Reports each user action on the page as the same AppLog event name, with an "action" field
 * telling them apart. The two switch handlers also send the switch's state before the click; all
 * other actions send only the action.
 */
package com.ss.union.game.sdk.core.event;

import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.json.JSONObject;

/**
 * The information-share page's events, sent through the SDK's AppLog.
 */
public class PrivacyEventLogger {
    private static final String EVENT = "lg_privacy_information_share";

    public static void onPageShow() {
        send("page_show", null);
    }

    public static void onPrivacyPolicyClick() {
        send("privacy_policy_click", null);
    }

    public static void onBackClick() {
        send("back_click", null);
    }

    public static void onAdSwitchClick(boolean wasOn) {
        send("ad_switch_click", wasOn);
    }

    public static void onDataAnalysisSwitchClick(boolean wasOn) {
        send("data_analysis_switch_click", wasOn);
    }

    public static void onAlertShow() {
        send("alert_show", null);
    }

    public static void onAlertConfirm() {
        send("alert_confirm", null);
    }

    public static void onAlertCancel() {
        send("alert_cancel", null);
    }

    /**
     * wasOn, when given, is the switch's state before the click.
     */
    private static void send(String action, Boolean wasOn) {
        // Any exception while building or sending the params is swallowed, so logging cannot break
        // the click handler that called it.
        try {
            JSONObject params = new JSONObject();
            params.put("action", action);
            if (wasOn != null) {
                // The boolean is sent as a number: a click on a switch that was on gives
                // switch_before = 1, a click on one that was off gives 0.
                params.put("switch_before", wasOn ? 1 : 0);
            }
            AppLogManager.getInstance().onEventV3(EVENT, params);
        } catch (Exception ignore) {
        }
    }
}
