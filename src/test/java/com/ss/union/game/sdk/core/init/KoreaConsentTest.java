package com.ss.union.game.sdk.core.init;

import static com.ss.union.game.sdk.TestSupport.click;
import static com.ss.union.game.sdk.TestSupport.fragment;
import static com.ss.union.game.sdk.TestSupport.view;
import static com.ss.union.game.sdk.TestSupport.waitForFragment;
import static com.ss.union.game.sdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.TestSupport;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.privacy.PersonalAdFragment;
import com.ss.union.game.sdk.core.privacy.PersonalPrivacySouthKoreaFragment;
import com.ss.union.game.sdk.core.privacy.manager.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.server.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * S1 in South Korea: both items must be agreed, "all" ticks or clears both; then the personal-ad
 * dialog, refused.
 */
@RunWith(RobolectricTestRunner.class)
public class KoreaConsentTest {

    @Test
    public void allItemsAgreedThenPersonalAdsRefused() throws Exception {
        ConfigServer server = TestSupport.startServer("KR", 14, true);
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AtomicBoolean heard = new AtomicBoolean();
            LGSDKCore.init(host, () -> heard.set(true));
            View root = waitForFragment(host, PersonalPrivacySouthKoreaFragment.class).getView();
            TextView content = view(root, "id_lg_privacy_policy_south_korea_content");
            assertTrue(content.getText().toString().endsWith("at least 14 years old to play."));
            TextView continueButton = view(root, "id_lg_privacy_policy_south_korea_continue");

            click(root, "id_lg_privacy_policy_south_korea_radio_agree_tc_iv");
            click(root, "id_lg_privacy_policy_south_korea_continue");
            assertNotNull(fragment(host, PersonalPrivacySouthKoreaFragment.class));

            // with one item agreed "all" ticks both, a second tap clears both
            click(root, "id_lg_privacy_policy_south_korea_radio_all_agree_container");
            assertEquals(Color.BLACK, continueButton.getCurrentTextColor());
            click(root, "id_lg_privacy_policy_south_korea_radio_all_agree_container");
            click(root, "id_lg_privacy_policy_south_korea_continue");
            assertNotNull(fragment(host, PersonalPrivacySouthKoreaFragment.class));

            click(root, "id_lg_privacy_policy_south_korea_radio_all_agree_container");
            click(root, "id_lg_privacy_policy_south_korea_continue");
            assertNull(fragment(host, PersonalPrivacySouthKoreaFragment.class));
            assertFalse(LGSDKCore.isSdkInitSuccess());

            View adRoot = waitForFragment(host, PersonalAdFragment.class).getView();
            click(adRoot, "id_lg_fragment_personal_ad_refused");
            waitUntil(heard::get);
            assertTrue(LGSDKCore.isSdkInitSuccess());
            assertFalse(LGPrivacyPolicyManager.personalAdHasAgree());
            assertTrue(LGPrivacyPolicyManager.hasShowPersonalAdDialog());
            assertTrue(ShadowLog.getLogsForTag("IronSource").stream().anyMatch(l -> l.msg.equals("setConsent false")));
        } finally {
            server.stop();
        }
    }
}
