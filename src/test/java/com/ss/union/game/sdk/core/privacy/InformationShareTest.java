/*
 * Drives the information-share settings, both as their own activity and as the older dialog
 * fragment. Turning a switch on saves at once, while turning it off first shows a confirm
 * fragment. In that fragment the right button keeps the choice and the left button saves the off
 * state. The saved state is read back through LGPrivacyPolicyManager. The test also checks the log
 * lines from Firebase and AppLog.
 */
package com.ss.union.game.sdk.core.privacy;

import static com.ss.union.game.sdk.TestSupport.click;
import static com.ss.union.game.sdk.TestSupport.waitForFragment;
import static com.ss.union.game.sdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ss.union.game.sdk.TestSupport;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.privacy.manager.LGPrivacyPolicyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * S4: the information-share settings, as an activity and as the older dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationShareTest {

    /**
     * Waits for the confirm fragment shown before a switch goes off and returns its view.
     */
    private static View alert(Activity host) {
        return waitForFragment(host, PersonalPrivacyAlertFragment.class).getView();
    }

    @Test
    public void switchesSaveOnAndAskBeforeOff() {
        // The stored country code is US, so init finishes without a consent screen.
        TestSupport.pointAt("127.0.0.1:1");
        SPUtils.getInstance().put(ConfigManager.NetConfig.KEY_LG_OPTION_COUNTRY_CODE, "US");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LGSDKCore.init(game, null);
        waitUntil(LGSDKCore::isSdkInitSuccess);

        LGSDKCore.openInformationShareSettingPage();
        TestSupport.idle(0);
        // The SDK only records the start request, so the test takes that intent and builds the
        // settings activity from it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<PersonalPrivacyInformationShareActivity> controller =
                Robolectric.buildActivity(PersonalPrivacyInformationShareActivity.class, intent).setup();
        Activity page = controller.get();
        View root = page.getWindow().getDecorView();

        // on saves at once
        assertFalse(LGPrivacyPolicyManager.personalAdHasAgree());
        // Personal ads start unagreed, and switching them on is saved without any prompt.
        click(root, "lg_privacy_information_share_advertisement_switch");
        assertTrue(LGPrivacyPolicyManager.personalAdHasAgree());

        // off asks first: cancel keeps, confirm saves
        click(root, "lg_privacy_information_share_data_ana_switch");
        // Data analysis starts agreed. The right button cancels the prompt, so the stored value
        // stays true.
        click(alert(page), "id_lg_fragment_privacy_alert_right_text");
        assertTrue(LGPrivacyPolicyManager.personalDataAnalysisHasAgree());
        click(root, "lg_privacy_information_share_data_ana_switch");
        // The left button confirms, which saves false. Firebase logs the change, and AppLog logs
        // an event with "action":"alert_confirm".
        click(alert(page), "id_lg_fragment_privacy_alert_left_text");
        assertFalse(LGPrivacyPolicyManager.personalDataAnalysisHasAgree());
        assertTrue(ShadowLog.getLogsForTag("LGSDK-Firebase").stream().anyMatch(l -> l.msg.equals("updatePersonalDataAnalysis false")));
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.contains("\"action\":\"alert_confirm\"")));

        // the older dialog behaves alike
        PersonalPrivacyInformationShareFragment.show();
        View older = waitForFragment(page, PersonalPrivacyInformationShareFragment.class).getView();
        click(older, "lg_privacy_information_share_advertisement_switch");
        // The older dialog uses the same confirm fragment, and the left button saves personal ads
        // as off.
        click(alert(page), "id_lg_fragment_privacy_alert_left_text");
        assertFalse(LGPrivacyPolicyManager.personalAdHasAgree());
        click(older, "lg_privacy_information_share_data_ana_switch");
        // Data analysis is off at this point, so switching it on saves at once.
        assertTrue(LGPrivacyPolicyManager.personalDataAnalysisHasAgree());
        // AppLog was started once, at the game's start
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("appLog init() -- start")).count());
        click(older, "lg_privacy_information_share_header_back");
        assertEquals(null, TestSupport.fragment(page, PersonalPrivacyInformationShareFragment.class));

        click(root, "lg_privacy_information_share_header_back");
        // Back in the older dialog removes only the fragment, while back on the page finishes the
        // activity.
        assertTrue(page.isFinishing());
    }
}
