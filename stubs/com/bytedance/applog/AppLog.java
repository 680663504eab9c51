/*
 * Stand-in for the AppLog analytics library, which is not served: just what the SDK calls. It
 * reaches no server: init gives the device a did, an iid and an OAID, made once and kept in the
 * app's preferences; the AB config it reports is the one it has, empty with no server; events are
 * recorded with the header info and written to the log.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final String VERSION = "0.1.0-standin";
    private static final List<IDataObserver> dataObservers = new CopyOnWriteArrayList<>();
    private static final List<JSONObject> events = new ArrayList<>();
    private static final JSONObject abConfig = new JSONObject();
    private static IOaidObserver oaidObserver;
    private static Map<String, Object> headerInfo = new HashMap<>();
    private static InitConfig config;
    private static Activity activity;
    private static String did;
    private static String iid;
    private static String userId;

    public static void addDataObserver(IDataObserver observer) {
        dataObservers.add(observer);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    /**
     * Of the config, init reads only abEnable and oaidEnabled; the logger, the channel and the
     * other switches, which AppLog itself acts on, are stored and ignored here.
     */
    public static synchronized void init(Context context, InitConfig initConfig, Activity hostActivity) {
        config = initConfig;
        activity = hostActivity;
        SharedPreferences sp = context.getSharedPreferences("applog_standin", Context.MODE_PRIVATE);
        String oldDid = sp.getString("did", "");
        String oldIid = sp.getString("iid", "");
        boolean isNew = oldDid.isEmpty();
        if (isNew) {
            sp.edit().putString("did", UUID.randomUUID().toString())
                    .putString("iid", UUID.randomUUID().toString())
                    .putString("oaid", UUID.randomUUID().toString()).commit();
        }
        did = sp.getString("did", "");
        iid = sp.getString("iid", "");
        for (IDataObserver observer : dataObservers) {
            observer.onIdLoaded(did, iid, "");
            observer.onRemoteIdGet(isNew, oldDid, did, oldIid, iid, "", "");
            if (config.abEnable) {
                observer.onRemoteAbConfigGet(isNew, abConfig);
            }
        }
        if (config.oaidEnabled && oaidObserver != null) {
            oaidObserver.onOaidLoaded(new IOaidObserver.Oaid(sp.getString("oaid", "")));
        }
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static String getUserID() {
        return userId;
    }

    public static String getSdkVersion() {
        return VERSION;
    }

    public static synchronized void setHeaderInfo(HashMap<String, Object> info) {
        headerInfo = new HashMap<>(info);
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        try {
            JSONObject record = new JSONObject();
            record.put("event", event);
            record.put("params", params);
            record.put("header", new JSONObject(headerInfo));
            events.add(record);
            Log.i(TAG, "onEventV3 " + record);
        } catch (Exception e) {
            Log.w(TAG, "onEventV3 fail " + e);
        }
    }
}
