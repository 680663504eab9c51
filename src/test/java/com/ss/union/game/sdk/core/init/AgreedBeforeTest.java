/*
 * Runs SDK init with the privacy policy already stored as agreed, so no consent dialog appears.
 * The personal-ad dialog does appear, and the test answers it with "allow". After init succeeds,
 * the personal-ad switch is turned off, and the test checks that the change is saved and reaches
 * IronSource and the three analytics libraries. A local config server runs for the length of the
 * test and is stopped in `finally`.
 */
package com.ss.union.game.sdk.core.init;

import static com.ss.union.game.sdk.TestSupport.click;
import static com.ss.union.game.sdk.TestSupport.fragment;
import static com.ss.union.game.sdk.TestSupport.waitForFragment;
import static com.ss.union.game.sdk.TestSupport.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ss.union.game.sdk.TestSupport;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.privacy.PersonalAdFragment;
import com.ss.union.game.sdk.core.privacy.PersonalPrivacyNonUSFragment;
import com.ss.union.game.sdk.core.privacy.manager.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.server.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * S1 on a run after agreement (no consent dialog), the personal-ad dialog allowed, and S5.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreedBeforeTest {

    /**
     * Needs an exact match on the message for the given tag in Robolectric's captured log.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void noConsentDialogThenPersonalAdsAllowedAndSwitched() throws Exception {
        ConfigServer server = TestSupport.startServer("DE", 16, true);
        try {
            // The stored agreement means the non-US consent fragment is skipped, which is checked
            // below.
            SPUtils.getInstance().put("key_is_user_agree_privacy_policy", true);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            LGSDKCore.init(host, null);

            // Allowing personal ads lets init finish, and the switch then reads true, along with
            // the flag that records the dialog was shown.
            click(waitForFragment(host, PersonalAdFragment.class).getView(), "id_lg_fragment_personal_ad_allow");
            waitUntil(LGSDKCore::isSdkInitSuccess);
            assertNull(fragment(host, PersonalPrivacyNonUSFragment.class));
            assertTrue(LGSDKCore.fetchCurrentPersonalAdsSwitchState());
            assertTrue(LGPrivacyPolicyManager.hasShowPersonalAdDialog());

            // S5: the switch is saved and reaches the ads and the analytics
            LGSDKCore.configPersonalAdsSwitchIsOn(false);
            TestSupport.idle(0);
            assertFalse(LGSDKCore.fetchCurrentPersonalAdsSwitchState());
            assertTrue(logged("IronSource", "setConsent false"));
            assertTrue(logged("LGSDK-AppsFlyer", "updateAdPersonalAdSwitch false"));
            assertTrue(logged("LGSDK-Facebook", "updateAdPersonalAdSwitch false"));
            assertTrue(logged("LGSDK-Firebase", "updateAdPersonalAdSwitch false"));
        } finally {
            server.stop();
        }
    }
}
