/*
 * A fresh plain Activity goes to DeviceInfo.init before each test, since most DeviceInfo calls
 * here are static and take no context. Facts are set through Settings or Robolectric shadows and
 * read back through DeviceInfo. Actions are judged by what they leave behind: the started intent,
 * the vibrator's latest duration, the clipboard text, a toast and a log line.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * G6 to G8: device facts, settings notes and device actions for the game's JS.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo.init(activity);
    }

    @Test
    public void deviceFacts() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // At API 35, getIMEI gives the Android id just written, the same value as getAndroidId.
        assertEquals("a1b2c3", DeviceInfo.getAndroidId());
        assertEquals("a1b2c3", DeviceInfo.getIMEI());
        assertEquals(Build.BRAND, DeviceInfo.getBrand());
        assertEquals(Build.MODEL, DeviceInfo.getModel());
        assertEquals(Build.VERSION.RELEASE, DeviceInfo.getVersion());
        // getSdkVersion reports the API level the test runs at, 35 here.
        assertEquals(35, DeviceInfo.getSdkVersion());
        assertEquals("Mineral", DeviceInfo.getAppName());
        assertEquals(1, DeviceInfo.getVersionCode());
        // getAssetPaths must list the names under the given asset folder joined by commas; the
        // empty path is the assets root.
        assertEquals(TextUtils.join(",", activity.getAssets().list("")), DeviceInfo.getAssetPaths(""));
        assertEquals(Config.appId, DeviceInfo.getAppID());
        assertEquals(Config.channelId, DeviceInfo.getChannelID());
        assertEquals(Config.pid, DeviceInfo.getPID());
        assertEquals(1, DeviceInfo.checkIsGoogle());
        assertNotNull(DeviceInfo.getMacAddress());
        // the advertising id can't be had on the main thread
        assertEquals("", DeviceInfo.getGAID());

        // below API 26 the device id too is read only with the phone-state permission
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        // Without the permission, the answer at API 25 is an empty string, not the Android id.
        assertEquals("", DeviceInfo.getIMEI());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        // With the permission granted, the telephony manager's device id comes back.
        assertEquals("358240051111110", DeviceInfo.getIMEI());
        // Restores API 35, the level the assertions above were written for.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    @Test
    public void networkStatusCodes() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        network(cm, ConnectivityManager.TYPE_WIFI, true);
        assertEquals(1, DeviceInfo.getInternetConnectionStatus());
        network(cm, ConnectivityManager.TYPE_WIFI, false);
        network(cm, ConnectivityManager.TYPE_MOBILE, true);
        assertTrue(DeviceInfo.isInternetConnectionAvailable());
        assertEquals(2, DeviceInfo.getInternetConnectionStatus());
        network(cm, ConnectivityManager.TYPE_MOBILE, false);
        assertEquals(0, DeviceInfo.getInternetConnectionStatus());
        // a device without Wi-Fi
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        network(cm, ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(2, DeviceInfo.getInternetConnectionStatus());
    }

    /**
     * Detailed and plain states are set to match, with subtype 0 and available true, so only the
     * connected flag tells the entries apart.
     */
    private static void network(ConnectivityManager cm, int type, boolean connected) {
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void settingNotesReadBack() {
        DeviceInfo.saveSettingNote(activity, "game_notes", Collections.singletonMap("music", "off"));
        assertEquals("off", DeviceInfo.getSettingNote(activity, "game_notes", "music"));
        // A key never saved reads back as null, not as an empty string.
        assertNull(DeviceInfo.getSettingNote(activity, "game_notes", "never_saved"));
    }

    @Test
    public void deviceActions() throws Exception {
        // openUrl must start an ACTION_VIEW intent that carries the URL unchanged as its data.
        DeviceInfo.openUrl("https://example.org/page");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/page", started.getDataString());

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        DeviceInfo.vibrateLong();
        // The shadow keeps only the latest vibrate duration: 400 ms for the long one, then 15 ms
        // for the short one.
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        DeviceInfo.vibrateShort();
        assertEquals(15, shadowOf(vibrator).getMilliseconds());

        DeviceInfo.copyText("invite-code-7");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code-7", clipboard.getText().toString());
        // Copying also shows a toast; only its presence is checked.
        assertNotNull(ShadowToast.getTextOfLatestToast());

        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // One signature is installed on the app's package info, so exactly one KeyHash: log line
        // is expected.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        DeviceInfo.facebookHashKey();
        assertEquals(1, ShadowLog.getLogsForTag("KeyHash:").size());
    }
}
