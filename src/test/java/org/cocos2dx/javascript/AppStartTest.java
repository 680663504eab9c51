/*
 * Runs one first start against a config server answering for country DE, age limit 16 and no ad
 * popup, and takes the consent dialog from launch to init success. The steps run in a fixed order,
 * each relying on the dialog state the one before left. The server is stopped in finally, so a
 * failing assertion still shuts it down.
 */
package org.cocos2dx.javascript;

import static com.ss.union.game.sdk.TestSupport.click;
import static com.ss.union.game.sdk.TestSupport.fragment;
import static com.ss.union.game.sdk.TestSupport.idle;
import static com.ss.union.game.sdk.TestSupport.waitForFragment;
import static com.ss.union.game.sdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ss.union.game.sdk.TestSupport;
import com.ss.union.game.sdk.core.LGApplication;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;
import com.ss.union.game.sdk.core.privacy.PersonalPrivacyNonUSFragment;
import com.ss.union.game.sdk.core.privacy.manager.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.server.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * G1 and S1: the app starts as the manifest declares, and a first run outside the US asks for
 * consent before init succeeds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstRunOutsideUsAsksConsentThenInitSucceeds() throws Exception {
        ConfigServer server = TestSupport.startServer("DE", 16, false);
        try {
            assertTrue(RuntimeEnvironment.getApplication() instanceof LGApplication);
            // setup takes the activity through create, start and resume, so the SDK start-up it
            // sets off is already under way when the dialog is awaited.
            ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
            AppActivity activity = controller.get();
            PersonalPrivacyNonUSFragment dialog = waitForFragment(activity, PersonalPrivacyNonUSFragment.class);
            // Init must still be pending while the dialog is up.
            assertFalse(LGSDKCore.isSdkInitSuccess());

            // turning the device resizes the dialog for landscape
            RuntimeEnvironment.setQualifiers("+land");
            // The new qualifiers take effect only once the configuration change is delivered to
            // the activity.
            controller.configurationChange(activity.getResources().getConfiguration());
            View dialogView = TestSupport.view(dialog.getView(), "id_lg_privacy_policy_non_us_dialog");
            // The width must be 440 dp in pixels, rounded to the nearest: at density 1.5 that is
            // (int)(660 + 0.5) = 660, and at 2.625 it is (int)(1155 + 0.5) = 1155.
            assertEquals((int) (440 * activity.getResources().getDisplayMetrics().density + 0.5f), dialogView.getLayoutParams().width);

            // before init success the privacy page is refused
            LGSDKCore.openPrivacyPolicyPage();
            idle(0);
            assertNull(fragment(activity, BrowserNoJsFragment.class));

            // continue unticked keeps the dialog; ticked it closes and init goes on
            click(dialog.getView(), "id_lg_privacy_policy_non_us_continue");
            assertNotNull(fragment(activity, PersonalPrivacyNonUSFragment.class));
            click(dialog.getView(), "id_lg_privacy_policy_non_us_radio");
            click(dialog.getView(), "id_lg_privacy_policy_non_us_continue");
            assertNull(fragment(activity, PersonalPrivacyNonUSFragment.class));

            // Init success, the log line and the device id are awaited rather than asserted at
            // once, since they need not be in place when the click returns.
            waitUntil(LGSDKCore::isSdkInitSuccess);
            assertTrue(LGPrivacyPolicyManager.hasUserAgreePersonalPrivacy());
            waitUntil(() -> ShadowLog.getLogsForTag("LGSDK--").stream().anyMatch(l -> l.msg.equals("sdk init success")));
            // agreeing started the data modules
            waitUntil(() -> AppLogManager.getInstance().getDid() != null);
            assertEquals("2.0.0.1", LGSDKCore.getSdkVersion());
        } finally {
            server.stop();
        }
    }
}
