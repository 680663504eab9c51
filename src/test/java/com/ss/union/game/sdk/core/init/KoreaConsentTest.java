/*
 * Runs the South Korean consent screen, where continuing needs both the terms item and the policy
 * item agreed. Each tap updates the item states and the colour of the continue button, and the
 * button's black colour marks it as usable. Taps on continue while it is unusable leave the
 * fragment in place. Once both items are agreed, the fragment closes, but init completes only
 * after the personal-ad dialog that follows is answered. The init callback sets a flag that the
 * test waits on.
 */
package com.ss.union.game.sdk.core.init;

import static com.ss.union.game.sdk.TestSupport.click;
import static com.ss.union.game.sdk.TestSupport.fragment;
import static com.ss.union.game.sdk.TestSupport.view;
import static com.ss.union.game.sdk.TestSupport.waitForFragment;
import static com.ss.union.game.sdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.TestSupport;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;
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
        // The age of 14 given to the server is the one that shows up in the consent text checked
        // below.
        ConfigServer server = TestSupport.startServer("KR", 14, true);
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AtomicBoolean heard = new AtomicBoolean();
            LGSDKCore.init(host, () -> heard.set(true));
            View root = waitForFragment(host, PersonalPrivacySouthKoreaFragment.class).getView();
            TextView content = view(root, "id_lg_privacy_policy_south_korea_content");
            assertTrue(content.getText().toString().endsWith("at least 14 years old to play."));
            TextView continueButton = view(root, "id_lg_privacy_policy_south_korea_continue");

            // a tap on the terms link opens the page and leaves the box unticked; Robolectric's
            // text layout can't place a touch on a link, so the tap is made as LinkMovementMethod
            // makes it: the link selected and clicked, then the view's own click
            TextView tcText = view(root, "id_lg_privacy_policy_south_korea_radio_agree_tc_tv");
            Spannable tc = (Spannable) tcText.getText();
            ClickableSpan link = tc.getSpans(0, tc.length(), ClickableSpan.class)[0];
            // The link is selected before it is clicked, which is the order LinkMovementMethod
            // uses. Then performClick delivers the view's own click, and that click must not tick
            // the terms box.
            Selection.setSelection(tc, tc.getSpanStart(link), tc.getSpanEnd(link));
            link.onClick(tcText);
            tcText.performClick();
            // Closing the browser page returns to the consent fragment, which is still showing.
            click(waitForFragment(host, BrowserNoJsFragment.class).getView(), "id_lg_browser_back");
            click(root, "id_lg_privacy_policy_south_korea_radio_agree_pp_iv");
            // Only the policy item is ticked, so continue is not black and stays unusable.
            assertNotEquals(Color.BLACK, continueButton.getCurrentTextColor());

            click(root, "id_lg_privacy_policy_south_korea_radio_agree_tc_iv");
            click(root, "id_lg_privacy_policy_south_korea_radio_agree_pp_iv");
            // These taps tick the terms item and untick the policy item, leaving one item agreed.
            // The continue tap is therefore ignored and the fragment stays.
            click(root, "id_lg_privacy_policy_south_korea_continue");
            assertNotNull(fragment(host, PersonalPrivacySouthKoreaFragment.class));

            // with one item agreed "all" ticks both, a second tap clears both
            click(root, "id_lg_privacy_policy_south_korea_radio_all_agree_container");
            assertEquals(Color.BLACK, continueButton.getCurrentTextColor());
            click(root, "id_lg_privacy_policy_south_korea_radio_all_agree_container");
            click(root, "id_lg_privacy_policy_south_korea_continue");
            // The second tap on "all" cleared both items, so continue is ignored again.
            assertNotNull(fragment(host, PersonalPrivacySouthKoreaFragment.class));

            click(root, "id_lg_privacy_policy_south_korea_radio_all_agree_container");
            click(root, "id_lg_privacy_policy_south_korea_continue");
            // With both items ticked, continue closes the fragment. Init is still not reported as
            // successful, because the personal-ad dialog comes next.
            assertNull(fragment(host, PersonalPrivacySouthKoreaFragment.class));
            assertFalse(LGSDKCore.isSdkInitSuccess());

            View adRoot = waitForFragment(host, PersonalAdFragment.class).getView();
            click(adRoot, "id_lg_fragment_personal_ad_refused");
            // The refusal completes init and fires the callback. Personal ads stay unagreed, and
            // IronSource is told setConsent false and do_not_sell=true.
            waitUntil(heard::get);
            assertTrue(LGSDKCore.isSdkInitSuccess());
            assertFalse(LGPrivacyPolicyManager.personalAdHasAgree());
            assertTrue(LGPrivacyPolicyManager.hasShowPersonalAdDialog());
            assertTrue(ShadowLog.getLogsForTag("IronSource").stream().anyMatch(l -> l.msg.equals("setConsent false")));
            assertTrue(ShadowLog.getLogsForTag("IronSource").stream().anyMatch(l -> l.msg.equals("setMetaData do_not_sell=true")));
        } finally {
            server.stop();
        }
    }
}
