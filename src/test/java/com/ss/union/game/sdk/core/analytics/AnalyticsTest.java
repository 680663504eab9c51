/*
 * Checks that the analytics libraries start from the stored privacy choices and follow later
 * changes to them. Setup writes the stored agreement flags before the core starts. The checks then
 * read the Android log captured by Robolectric's ShadowLog, along with the state that AppsFlyer
 * and Facebook report. The order matters: the start state is checked first, then data analysis is
 * agreed, then events are sent, then data analysis is withdrawn.
 */
package com.ss.union.game.sdk.core.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.ss.union.game.sdk.TestSupport;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.init.GameSdkCoreInit;
import com.ss.union.game.sdk.core.privacy.manager.LGPrivacyPolicyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * S6: the analytics libraries start with the stored choices, AppsFlyer only while data analysis is
 * agreed; events and switches reach AppsFlyer, Facebook and Firebase.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Needs an exact match on the message, so a line that only contains the text does not count.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void eventsAndSwitchesReachAllThree() {
        // an earlier run agreed, then withdrew data analysis; personal ads stayed off
        TestSupport.pointAt("127.0.0.1:1");
        SPUtils.getInstance().put("key_is_user_agree_privacy_policy", true);
        SPUtils.getInstance().put("key_personal_privacy_data_analysis_has_user_agree", false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdkCoreInit.init(host);
        TestSupport.idle(0);
        // Data analysis is stored as withdrawn, so AppsFlyer starts stopped. Personal ads were
        // never agreed, so Facebook's advertiser-id collection is off and Firebase logs the
        // personal-ad switch as false.
        assertTrue(AppsFlyerLib.getInstance().isStopped());
        assertFalse(FacebookSdk.getAdvertiserIDCollectionEnabled());
        assertTrue(logged("LGSDK-Firebase", "updateAdPersonalAdSwitch false"));

        LGPrivacyPolicyManager.savePersonalDataAnalysisHasAgree(true);
        TestSupport.idle(0);
        // Saving agreement and idling restarts AppsFlyer, with no new init call.
        assertFalse(AppsFlyerLib.getInstance().isStopped());
        ILogEvents analytics = LGSDKCore.getAnalyticsManager();

        // The ten-minute event goes out under the name fb_mobile_rate. Facebook's log line also
        // carries the number 1 before the name.
        analytics.logLive10MinEvent();
        assertTrue(logged("LGSDK-AppsFlyer", "Get sendEvent Requestfb_mobile_rate"));
        assertTrue(logged("LGSDK-Facebook", "Get sendEvent Request 1 fb_mobile_rate"));
        assertTrue(logged("LGSDK-Firebase", "Get sendEvent Requestfb_mobile_rate"));

        Bundle properties = new Bundle();
        properties.putInt("level", 3);
        analytics.onEvent("level_up", properties);
        assertTrue(logged("LGSDK-AppsFlyer", "Get sendEvent Requestlevel_up"));
        // For level_up, Facebook's log line carries 3 before the name, where the live event
        // carried 1.
        assertTrue(logged("LGSDK-Facebook", "Get sendEvent Request 3 level_up"));
        assertTrue(logged("LGSDK-Firebase", "Get sendEvent Requestlevel_up"));
        // both loggers were ready
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("logger is null")));

        // The withdrawal is logged by AppsFlyer and Firebase, and for Facebook it shows up as
        // automatic event logging switched off.
        analytics.updatePersonalDataAnalysis(false);
        assertTrue(logged("LGSDK-AppsFlyer", "updatePersonalDataAnalysis false"));
        assertTrue(logged("LGSDK-Firebase", "updatePersonalDataAnalysis false"));
        assertFalse(FacebookSdk.getAutoLogAppEventsEnabled());
    }
}
