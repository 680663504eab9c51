/*
 * Static helpers, with no per-instance state, that report device, app and network facts and
 * perform a few device actions through a Context and ConnectivityManager stored by init. init must
 * run before most methods, because they dereference mContext, and the network checks report false
 * while mConnManager is still null. getInternetConnectionStatus turns the two connectivity checks
 * into a numeric code. saveSettingNote and getSettingNote store and read string values in private
 * SharedPreferences files named by the caller.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;

public class DeviceInfo extends AppActivity {

    /**
     * Set only by init. copyText casts it to Activity, so for that call it must be an Activity.
     */
    static Context mContext;

    /**
     * Cached once by init so that each connectivity check avoids another service lookup.
     */
    static ConnectivityManager mConnManager;

    public static final int REQUEST_READ_PHONE_STATE = 1;

    public static int checkIsGoogle(){
        return 1;
    }

    public static void init (Context c) {
        mContext = c;
        mConnManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static void facebookHashKey() {
        // Computes a SHA digest of every signing certificate of the named package and logs each
        // one Base64-encoded; nothing is returned, and a missing package or algorithm is silently
        // ignored.
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    "com.txy.mineral.gg",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getAppID() {
        return Config.appId;
    }

    public static String getAppName() {
        PackageManager pm = mContext.getPackageManager();
        return mContext.getApplicationInfo().loadLabel(pm).toString();
    }

    public static String getAssetPaths(final String path) {
        try {
            // Joins the entry names under an asset directory with commas, e.g. entries a.png and
            // b.png give "a.png,b.png"; an empty directory also yields "".
            return TextUtils.join(",", mContext.getAssets().list(path));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static int getChannelID() {
        return Config.channelId;
    }

    public static String getGAID() {
        AdvertisingIdClient.Info adInfo = null;
        // Every failure is logged and leaves adInfo null, so callers get an empty string instead
        // of an exception.
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
        } catch (IOException e) {
            Log.e("getGAID","IOException");
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("getGAID","GooglePlayServicesNotAvailableException");
        } catch (Exception e){
            Log.e("getGAID","Exception:"+e.toString());
        }

        String gaid = "";
        if (null != adInfo) {
            gaid = adInfo.getId();
            Log.w("getGAID","gaid:"+gaid);
        }
        return gaid;
    }

    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }

        // Above API 28 this returns the Android ID instead. Below that READ_PHONE_STATE must be
        // granted, or an empty string comes back: API 26 to 28 use getImei, older ones
        // getDeviceId.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return DeviceInfo.getAndroidId();
        } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return tm.getImei();
        }
        return tm.getDeviceId();
    }

    public static int getInternetConnectionStatus() {
        // Wi-Fi must be tested first because isInternetConnectionAvailable also returns true on
        // Wi-Fi; the result is 1 for Wi-Fi, 2 for a connected mobile network, and 0 for neither.
        if (isLocalWiFiAvailable()) {
            return 1;
        } else if (isInternetConnectionAvailable()) {
            return 2;
        } else {
            return 0;
        }
    }

    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE); //获取WIFI服务
        if (wifi == null) {
            return "";
        }

        WifiInfo info = wifi.getConnectionInfo(); //获取连接信息
        // A null MAC is mapped to "" so callers always receive a string.
        String mac = info.getMacAddress(); //获取Mac地址
        if (mac == null) {
            return "";
        }

        return mac;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static int getPID() {
        return Config.pid;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }


    public static String getSettingNote(Context context, String name, String key) {
        // name selects the preferences file; the result is null when the key was never saved.
        SharedPreferences sp = context.getSharedPreferences(name, MODE_PRIVATE);
        return sp.getString(key, null);
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getVersionCode() {
        try {
            PackageManager pm = mContext.getPackageManager();
            // Looks up this app's own package; any failure yields 0.
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isInternetConnectionAvailable() {
        if (null == mConnManager) {
            return false;
        }

        if (isLocalWiFiAvailable()) {
            return true;
        }

        // getNetworkInfo returns null on a device without a mobile network, and the resulting
        // exception is swallowed so the method falls through to false.
        try {
            NetworkInfo.State gprs = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            return NetworkInfo.State.CONNECTED == gprs;
        }catch (Exception e){}

        return false;
    }

    public static boolean isLocalWiFiAvailable() {
        if (null == mConnManager) {
            return false;
        }

        // getNetworkInfo returns null on a device without Wi-Fi.
        NetworkInfo wifi = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && NetworkInfo.State.CONNECTED == wifi.getState();
    }

    public static void openUrl(String url) {
        // Any app that handles ACTION_VIEW for the URI may open it; if none exists, startActivity
        // throws ActivityNotFoundException to the caller.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(it);
    }

    public static void saveSettingNote(Context context, String key, Map info) {
        // Here key names the preferences file, not an entry. Every map key and value is cast to
        // String, so other types throw ClassCastException before anything is written.
        SharedPreferences sp = context.getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry entry : (Set<Map.Entry>) info.entrySet()) {
            editor.putString((String) entry.getKey(), (String) entry.getValue());
        }
        // commit writes synchronously, so the values are on disk before the method returns.
        editor.commit();
    }

    public static void vibrateLong() {
        Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 400 ms, compared with 15 ms in vibrateShort.
        vib.vibrate(400);
    }

    public static void vibrateShort() {
        Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(15);
    }

    public static void copyText(final String str) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(str);
                Toast.makeText(mContext, "已复制到剪贴板了!", Toast.LENGTH_LONG).show();
            }
        });
    }
}
