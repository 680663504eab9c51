/*
 * Wraps the AppLog library behind IAppLog as one shared instance. init configures AppLog with
 * consent-dependent collection and attaches a data observer and an OAID observer, and the other
 * methods forward id queries, events and header info to AppLog. Observer callbacks are reposted to
 * the main thread, where they notify three listener lists. Id and OAID listeners are one-shot:
 * each notification copies the list, clears it, then calls the copies, and registering while the
 * value is already known fires that notification at once. A-B config listeners stay until removed
 * and receive every non-null config.
 */
package com.ss.union.game.sdk.core.applog;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AppLogManager implements IAppLog {
    private static final String LGSDK_HEADER_KEY = "lgsdk_header";
    private static final String OPEN_ID_KEY = "open_id";
    private static final String IS_ADULT_KEY = "is_adult";
    private static final String LOCAL_APP_ID_KEY = "local_app_id";
    private static AppLogManager INSTANCE = new AppLogManager();
    private final List<AppLogIdUpdateListener> idUpdateListeners = new ArrayList<>();
    private final List<AppLogOaidListener> oaidListeners = new ArrayList<>();
    private final List<AppLogAbConfigGetListener> abConfigListeners = new ArrayList<>();
    /**
     * Last non-empty OAID seen by handleOaid. It is null until one arrives and is never cleared,
     * so later OAID listeners can be served from it.
     */
    private String oaid;

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Activity activity, String appId, String appLogChannel, boolean enablePlaySession, boolean hasAgreePersonalAd, boolean hasAgreeDataAnalysis) {
        try {
            LogUtils.log("appLog init() -- start：" + appId + ",appLogChannel:" + appLogChannel
                    + ",enablePlaySession:" + enablePlaySession
                    + " hasAgreePersonalAd: " + hasAgreePersonalAd
                    + " hasAgreeDataAnalysis: " + hasAgreeDataAnalysis);
            InitConfig config = new InitConfig(appId, appLogChannel);

            //设置是否开启 play_session
            config.setEnablePlay(enablePlaySession);
            //开启AB测试相关能力
            config.setAbEnable(true);
            //设置自动启动
            config.setAutoStart(true);
            //丢弃 AppLog 内部日志
            config.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable throwable) {
                }
            });
            // 按数据分析授权设置自动埋点采集
            config.setAutoTrackEnabled(hasAgreeDataAnalysis);
            //按数据分析授权设置是否获取 IMEI
            config.setImeiEnable(hasAgreeDataAnalysis);
            //按数据分析授权设置是否获取 MAC
            config.setMacEnable(hasAgreeDataAnalysis);
            //按数据分析授权设置是否获取 OAID
            config.setOaidEnabled(hasAgreeDataAnalysis);
            // 设置观察者回调
            AppLog.addDataObserver(new AppLogDataObserver());

            // Both observers are attached before AppLog.init, so they are in place when AppLog
            // starts reporting ids and OAID.
            AppLog.setOaidObserver(new AppLogOaidObserver());
            AppLog.init(activity, config, activity);
            LogUtils.log("appLog init() -- done");
        } catch (Exception e) {
            LogUtils.log(e, "appLog init fail");
        }
    }

    @Override
    public String getDid() {
        return AppLog.getDid();
    }

    @Override
    public String getIid() {
        return AppLog.getIid();
    }

    @Override
    public String getUserID() {
        return AppLog.getUserID();
    }


    @Override
    public void onEventV3(String event, JSONObject eventParams) {
        AppLog.onEventV3(event, eventParams);
    }

    /**
     * If the string does not parse as JSON, the event is logged and dropped rather than sent
     * without parameters.
     */
    @Override
    public void onEventV3(String event, String eventParams) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(eventParams);
        } catch (Exception e) {
            LogUtils.log(e, "onEventV3 StringToJSONObject fail:" + "eventName:" + event + "extra:" + eventParams);
            return;
        }
        AppLog.onEventV3(event, jsonObject);
    }

    @Override
    public void registerIdUpdateListener(AppLogIdUpdateListener listener) {
        idUpdateListeners.add(listener);
        // 在已经初始化完成 did、iid的情况下，注册监听 应当触发一次监听
        if (!TextUtils.isEmpty(getDid()) && !TextUtils.isEmpty(getIid())) {
            // notifyIdListeners fires and clears every pending listener, not only the one just
            // added. A listener added before both ids exist waits for handleIdLoaded or
            // handleIdChanged.
            notifyIdListeners();
        }
    }

    @Override
    public void unRegisterIdUpdateListener(AppLogIdUpdateListener listener) {
        idUpdateListeners.remove(listener);
    }

    @Override
    public void registerOaidListener(AppLogOaidListener listener) {
        oaidListeners.add(listener);
        // 在已经初始化完成 oaid 的情况下，注册监听 应当触发一次监听
        if (!TextUtils.isEmpty(oaid)) {
            // Serves the cached OAID. As with ids, all pending OAID listeners fire and are
            // removed.
            notifyOaidListeners(oaid);
        }
    }

    @Override
    public void unRegisterOaidListener(AppLogOaidListener listener) {
        oaidListeners.remove(listener);
    }

    @Override
    public void registerAbConfigGetListener(AppLogAbConfigGetListener listener) {
        if (listener == null) {
            return;
        }
        abConfigListeners.add(listener);
    }

    @Override
    public void unRegisterAbConfigGetListener(AppLogAbConfigGetListener listener) {

        if (listener == null) {
            return;
        }
        abConfigListeners.remove(listener);
    }

    @Override
    public String getVersion() {
        return AppLog.getSdkVersion();
    }

    @Override
    public void updateUserInfo(String openId, String extra, boolean isAdult, String localAppId) {
        try {
            JSONObject lgsdkHeader = new JSONObject();
            if (!TextUtils.isEmpty(openId)) {
                lgsdkHeader.put(OPEN_ID_KEY, openId);
            }
            lgsdkHeader.put(IS_ADULT_KEY, isAdult ? 1 : 0);
            lgsdkHeader.put(LOCAL_APP_ID_KEY, localAppId);
            HashMap<String, Object> lgsdkHeaderHashMap = new HashMap<>();
            lgsdkHeaderHashMap.put(LGSDK_HEADER_KEY, lgsdkHeader);
            AppLog.setHeaderInfo(lgsdkHeaderHashMap);
        } catch (Throwable e) {
            LogUtils.log(e, "用户成年信息AppLog同步失败");
        }
    }

    @Override
    public void updateDeviceAdultInfo(boolean isAdult, String localAppId) {
        try {
            JSONObject lgsdkHeader = new JSONObject();
            lgsdkHeader.put(IS_ADULT_KEY, isAdult ? 1 : 0);
            lgsdkHeader.put(LOCAL_APP_ID_KEY, localAppId);
            HashMap<String, Object> lgsdkHeaderHashMap = new HashMap<>();
            lgsdkHeaderHashMap.put(LGSDK_HEADER_KEY, lgsdkHeader);
            AppLog.setHeaderInfo(lgsdkHeaderHashMap);
        } catch (Throwable e) {
            LogUtils.log(e, "设备成年信息AppLog同步失败");
        }
    }


    /**
     * Receives AppLog's id and config callbacks and moves the handling to the main thread, where
     * the listener lists are read.
     */
    class AppLogDataObserver implements IDataObserver {
        @Override
        public void onIdLoaded(final String newDid, final String newIid, final String ssid) {

            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    handleIdLoaded(newDid, newIid, ssid);
                }
            });
        }

        /**
         * The ids passed in are only logged. The readiness check and the values given to listeners
         * come from getDid and getIid, so while AppLog reports an empty iid, nobody is called and
         * every listener stays registered.
         */
        private void handleIdLoaded(String newDid, String newIid, String ssid) {
            LogUtils.log("onIdLoaded did:" + newDid + " iid:" + newIid + " ssid:" + ssid);
            if (!TextUtils.isEmpty(getDid()) && !TextUtils.isEmpty(getIid())) {
                notifyIdListeners();
            }

        }

        @Override
        public void onRemoteIdGet(final boolean changed, final String oldDid, final String newDid, final String oldIid, final String newIid, final String oldSsid, final String newSsid) {

            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    handleIdChanged(changed, oldDid, newDid, oldIid, newIid, oldSsid, newSsid);
                }
            });
        }

        /**
         * Runs whether or not changed is true, so a remote id refresh notifies whatever listeners
         * registered since the last notification.
         */
        private void handleIdChanged(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
            LogUtils.log("changed: " + changed + " onIdChanged did:" + oldDid + " newDid:" + newDid + " iid:" + oldIid + " newIid:" + newIid + " ssid:" + oldSsid + " newSsid:" + newSsid);
            if (!TextUtils.isEmpty(getDid()) && !TextUtils.isEmpty(getIid())) {
                notifyIdListeners();
            }
        }
        @Override
        public void onAbVidsChange(String vids, String extVids) {

        }

        @Override
        public void onRemoteConfigGet(boolean changed, JSONObject config) {

        }

        @Override
        public void onRemoteAbConfigGet(final boolean isNewUser, final JSONObject abConfig) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    dispatchAbConfig(isNewUser, abConfig);
                }
            });
        }

        private void dispatchAbConfig(boolean isNewUser, JSONObject abConfig) {
            // A null config is skipped. Listeners receive the config as a JSON string. The loop
            // walks a snapshot, so a listener may unregister itself or register another meanwhile.
            if (abConfig == null) {
                return;
            }
            for (AppLogAbConfigGetListener listener : abConfigListeners.toArray(new AppLogAbConfigGetListener[0])) {
                listener.onRemoteAbConfigGet(isNewUser, abConfig.toString());
            }
        }
    }

    class AppLogOaidObserver implements IOaidObserver {
        @Override
        public void onOaidLoaded(final Oaid oaid) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    handleOaid(oaid);
                }
            });
        }

        private void handleOaid(Oaid oaid) {
            LogUtils.log("oaid: " + (oaid == null ? null : oaid.id));
            // A null result or empty id is dropped without touching the cached oaid, so an earlier
            // value survives.
            if (oaid == null || TextUtils.isEmpty(oaid.id)) {
                return;
            }
            AppLogManager.this.oaid = oaid.id;
            notifyOaidListeners(oaid.id);
        }
    }

    /**
     * Clearing before the loop means a listener that registers again from inside onOaidLoaded
     * stays registered for the next OAID instead of being removed.
     */
    private void notifyOaidListeners(String oaid) {
        if (oaidListeners == null || oaidListeners.size() <= 0) {
            return;
        }
        AppLogOaidListener[] listeners = oaidListeners.toArray(new AppLogOaidListener[0]);
        oaidListeners.clear();
        for (AppLogOaidListener listener : listeners) {
            listener.onOaidLoaded(oaid);
        }
    }

    /**
     * Same one-shot pattern as notifyOaidListeners. Each listener gets the ids read from AppLog
     * when it is called, not the values from the triggering callback.
     */
    private void notifyIdListeners() {
        if (idUpdateListeners == null || idUpdateListeners.size() <= 0) {
            return;
        }
        AppLogIdUpdateListener[] listeners = idUpdateListeners.toArray(new AppLogIdUpdateListener[0]);
        idUpdateListeners.clear();
        for (AppLogIdUpdateListener listener : listeners) {
            listener.onIdChanged(getDid(), getIid());
        }

    }
}
