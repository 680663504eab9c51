/*
 * Launches AppActivity against a config server started with the chosen answers, then loops until
 * LGSDKCore reports init success. Each pass waits for init success or for one of the listed
 * consent dialogs. It then uses shown to find which dialog is attached, prints its texts with
 * printTexts and taps its controls in order. Nothing is asserted; the printed lines are the
 * result.
 */
package org.cocos2dx.javascript;

import static com.ss.union.game.sdk.TestSupport.click;
import static com.ss.union.game.sdk.TestSupport.fragment;
import static com.ss.union.game.sdk.TestSupport.waitUntil;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.TestSupport;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.privacy.PersonalAdFragment;
import com.ss.union.game.sdk.core.privacy.PersonalPrivacyNonUSFragment;
import com.ss.union.game.sdk.core.privacy.PersonalPrivacySouthKoreaFragment;
import com.ss.union.game.sdk.server.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not a test (surefire runs it only when named): starts the config
 * server stand-in, launches the app as the manifest declares, prints the consent dialog that comes
 * up, answers it as a user who agrees, and prints the SDK's init result. -Dcountry, -DageLimit and
 * -DadPopup set what the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Missing properties give DE, 16 and false. Integer.getInteger also falls back to 16 for a
        // value that is not a whole number, and Boolean.getBoolean is true only for the text true.
        ConfigServer server = TestSupport.startServer(System.getProperty("country", "DE"),
                Integer.getInteger("ageLimit", 16), Boolean.getBoolean("adPopup"));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("activity: " + activity.getClass().getName());
        // Each row holds a dialog's tag (its class name) and then the view ids to tap in that
        // order. shown scans the rows top to bottom, so if two dialogs are attached at once the
        // earlier row is answered first.
        String[][] steps = {
                {PersonalPrivacyNonUSFragment.class.getName(), "id_lg_privacy_policy_non_us_radio", "id_lg_privacy_policy_non_us_continue"},
                {PersonalPrivacySouthKoreaFragment.class.getName(), "id_lg_privacy_policy_south_korea_radio_all_agree_container", "id_lg_privacy_policy_south_korea_continue"},
                {PersonalAdFragment.class.getName(), "id_lg_fragment_personal_ad_allow"}};
        while (!LGSDKCore.isSdkInitSuccess()) {
            waitUntil(() -> LGSDKCore.isSdkInitSuccess() || shown(activity, steps) != null);
            String[] step = shown(activity, steps);
            // Null means the wait ended on init success, or the dialog was gone again by this
            // second check; the while condition then either ends the loop or waits again.
            if (step == null) {
                continue;
            }
            View root = activity.getFragmentManager().findFragmentByTag(step[0]).getView();
            System.out.println("dialog shown: " + step[0]);
            printTexts(root);
            for (int i = 1; i < step.length; i++) {
                System.out.println("user taps " + step[i]);
                click(root, step[i]);
            }
        }
        System.out.println("SDK init success: " + LGSDKCore.isSdkInitSuccess());
        server.stop();
    }

    private static String[] shown(AppActivity activity, String[][] steps) {
        for (String[] step : steps) {
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(step[0]);
            if (fragment != null && fragment.isAdded()) {
                return step;
            }
        }
        return null;
    }

    /**
     * Prints every non-empty text depth first, button labels included since Button extends
     * TextView. An empty TextView is no ViewGroup, so it prints nothing.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  | " + ((TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
