/*
 * Runs init for a US user whose config fetch fails, so the stored country code and page URLs are
 * kept and no consent fragment is shown. It then opens the privacy and terms pages, which show up
 * as browser fragments. `openedUrls` reads which URL each of those pages loaded. The test checks
 * the one-second throttle between opens, closing a page with back, and the toast shown when a
 * stored URL is empty.
 */
package com.ss.union.game.sdk.core.privacy;

import static com.ss.union.game.sdk.TestSupport.idle;
import static com.ss.union.game.sdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ss.union.game.sdk.TestSupport;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/**
 * S1 for a US user whose config fetch fails (stored config kept, no dialog), then S2 and S3.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPagesTest {

    /**
     * Collects the last URL loaded by each browser fragment, in the fragment manager's order. The
     * list holds one entry for each open page.
     */
    private static List<String> openedUrls(Activity host) {
        return host.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BrowserNoJsFragment)
                .map(f -> shadowOf((WebView) TestSupport.view(f.getView(), "id_lg_browser_web_view")).getLastLoadedUrl())
                .collect(Collectors.toList());
    }

    @Test
    public void pagesOpenTheConfigUrls() throws Exception {
        TestSupport.pointAt("127.0.0.1:1");
        SPUtils sp = SPUtils.getInstance();
        sp.put(ConfigManager.NetConfig.KEY_LG_OPTION_COUNTRY_CODE, "US");
        // These stored URLs are the ones the pages must open, because the config fetch cannot
        // replace them.
        sp.put(ConfigManager.NetConfig.KEY_LG_OPTION_PRIVACY_PROTOCOL_URL, "http://127.0.0.1:1/privacy.html");
        sp.put(ConfigManager.NetConfig.KEY_LG_OPTION_CLAUSE_AND_CONDITION_URL, "http://127.0.0.1:1/terms.html");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LGSDKCore.init(host, null);
        waitUntil(LGSDKCore::isSdkInitSuccess);
        assertEquals("US", ConfigManager.NetConfig.getCountryCode());

        LGSDKCore.openPrivacyPolicyPage();
        LGSDKCore.openTermsAndConditionsPage();
        idle(0);
        // the second call came within 1 s and was ignored
        assertEquals(List.of("http://127.0.0.1:1/privacy.html"), openedUrls(host));
        WebView webView = TestSupport.view(host.getFragmentManager().getFragments().get(0).getView(), "id_lg_browser_web_view");
        // The browser page loads with JavaScript turned off.
        assertFalse(webView.getSettings().getJavaScriptEnabled());

        Thread.sleep(1100); // the throttle reads the wall clock
        LGSDKCore.openTermsAndConditionsPage();
        idle(0);
        assertEquals(List.of("http://127.0.0.1:1/privacy.html", "http://127.0.0.1:1/terms.html"), openedUrls(host));

        TestSupport.click(host.getFragmentManager().getFragments().get(1).getView(), "id_lg_browser_back");
        // Back on the terms page removes it, leaving only the privacy page.
        assertEquals(1, openedUrls(host).size());

        Thread.sleep(1100); // the throttle reads the wall clock
        sp.put(ConfigManager.NetConfig.KEY_LG_OPTION_PRIVACY_PROTOCOL_URL, "");
        LGSDKCore.openPrivacyPolicyPage();
        idle(0);
        // With the stored privacy URL empty, only the toast appears. No page opens and no consent
        // fragment is added.
        assertEquals("Network unavailable, please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, openedUrls(host).size());
        assertNull(host.getFragmentManager().findFragmentByTag(PersonalPrivacyNonUSFragment.class.getName()));
    }
}
