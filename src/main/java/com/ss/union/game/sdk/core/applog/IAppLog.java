/*
 * Contract for the SDK's AppLog. init takes the activity, app id, channel and the two consent
 * flags, and onEventV3 sends an event whose params come either as a JSONObject or as text.
 * Listeners for id changes, oaid and AB config each have a register and unregister pair, and user
 * or device adult info can be updated with a local app id.
 */
package com.ss.union.game.sdk.core.applog;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The SDK's AppLog, as LGSDKCore.getAppLogManager() hands it to the game.
 */
public interface IAppLog {
    void init(Activity activity, String appId, String appLogChannel, boolean enablePlaySession, boolean hasAgreePersonalAd, boolean hasAgreeDataAnalysis);

    String getDid();

    String getIid();

    String getUserID();

    void onEventV3(String event, JSONObject eventParams);

    void onEventV3(String event, String eventParams);

    void registerIdUpdateListener(AppLogIdUpdateListener listener);

    void unRegisterIdUpdateListener(AppLogIdUpdateListener listener);

    void registerOaidListener(AppLogOaidListener listener);

    void unRegisterOaidListener(AppLogOaidListener listener);

    void registerAbConfigGetListener(AppLogAbConfigGetListener listener);

    void unRegisterAbConfigGetListener(AppLogAbConfigGetListener listener);

    String getVersion();

    void updateUserInfo(String openId, String extra, boolean isAdult, String localAppId);

    void updateDeviceAdultInfo(boolean isAdult, String localAppId);
}
