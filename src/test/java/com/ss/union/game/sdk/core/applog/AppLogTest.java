/*
 * Checks the AppLog manager's listeners and the events it sends. Listeners for ids, OAID and AB
 * config are registered before init, and each must hear exactly once. A listener registered after
 * the ids exist must hear them at once. Events are then sent and read back from the "AppLog" log
 * tag, checking how updateUserInfo shapes the lgsdk_header.
 */
package com.ss.union.game.sdk.core.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ss.union.game.sdk.TestSupport;
import com.ss.union.game.sdk.core.LGSDKCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * S7: ids, OAID and AB config reach their listeners; events with their header info.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    /**
     * Returns the newest "AppLog" message, or "" when there is none. This way a later `contains`
     * check fails its assertion instead of throwing on an empty list.
     */
    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppLog");
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void listenersAndEvents() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IAppLog appLog = LGSDKCore.getAppLogManager();
        List<String> early = new ArrayList<>();
        List<String> late = new ArrayList<>();
        List<String> oaids = new ArrayList<>();
        List<String> abConfigs = new ArrayList<>();
        appLog.registerIdUpdateListener((did, iid) -> early.add(did + "/" + iid));
        appLog.registerOaidListener(oaids::add);
        // a one-shot AB listener that unregisters itself in its callback
        appLog.registerAbConfigGetListener(new AppLogAbConfigGetListener() {
            @Override
            public void onRemoteAbConfigGet(boolean isNewUser, String abConfig) {
                appLog.unRegisterAbConfigGetListener(this);
            }
        });
        appLog.registerAbConfigGetListener((isNewUser, abConfig) -> abConfigs.add(abConfig));

        // Init fires the three kinds of listeners. After idling, each early listener has run
        // exactly once.
        appLog.init(host, "10001", "google_play", true, true, true);
        TestSupport.idle(0);
        assertNotNull(appLog.getDid());
        assertEquals(List.of(appLog.getDid() + "/" + appLog.getIid()), early);
        assertEquals(1, oaids.size());
        assertEquals(List.of("{}"), abConfigs);

        // a listener that comes later hears the ids at once, and once only
        appLog.registerIdUpdateListener((did, iid) -> late.add(did));
        TestSupport.idle(0);
        assertEquals(List.of(appLog.getDid()), late);
        assertEquals(1, early.size());

        // Parameters that are not JSON drop the event, and nothing containing its name is logged.
        appLog.onEventV3("bad_params", "not json");
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().noneMatch(l -> l.msg.contains("bad_params")));

        // With an empty open id and adult true, the header comes out as exactly
        // {"is_adult":1,"local_app_id":"10001"}, with no open_id key at all.
        appLog.updateUserInfo("", "extra", true, "10001");
        appLog.onEventV3("level_up", "{\"level\":3}");
        assertTrue(lastEvent(), lastEvent().contains("\"lgsdk_header\":{\"is_adult\":1,\"local_app_id\":\"10001\"}"));
        // With "open-7" and adult false, the next event carries "open_id":"open-7" and
        // "is_adult":0.
        appLog.updateUserInfo("open-7", "extra", false, "10001");
        appLog.onEventV3("level_up", "{\"level\":4}");
        assertTrue(lastEvent(), lastEvent().contains("\"open_id\":\"open-7\""));
        assertTrue(lastEvent(), lastEvent().contains("\"is_adult\":0"));
        // updateUserInfo leaves getUserID at null.
        assertNull(appLog.getUserID());
    }
}
