/*
 * Tests the shared utilities the SDK relies on. logging covers the console switch, disk logging,
 * listeners that remove themselves, pretty-printed JSON and XML, and the size cap of the in-memory
 * log cache. The resource test covers lookups of missing names. activityTracking drives
 * Robolectric activities through their lifecycles to check the top activity, the foreground and
 * background events, a deferred runOnTopActivity and startActivity from a non-activity context.
 */
package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ss.union.game.sdk.TestSupport;
import com.ss.union.game.sdk.common.callback.ILogListener;
import com.ss.union.game.sdk.common.util.logger.LogConstant;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * S9 and the common rules the jobs rest on: logging, resources by name, activity tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void logging() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        // Disk.log writes into the sys directory set here, which is where the test reads the file
        // back.
        FileUtils.init(".LGSDK/", ".sys/");
        final List<String[]> heard = new ArrayList<>();
        LogUtils.registerLogListener((tag, msg, logStr) -> heard.add(new String[]{tag, msg, logStr}));
        // a one-shot listener that unregisters itself in its callback
        LogUtils.registerLogListener(new ILogListener() {
            @Override
            public void log(String tag, String msg, String logStr) {
                // The removal happens during the first dispatch, so the test also covers a
                // listener list that changes while it is being called.
                LogUtils.unRegisterLogListener(this);
            }
        });

        // off: nothing reaches the console listeners, but disk logging still writes
        assertFalse(LogUtils.isOpenLog());
        LogUtils.log("Tag", "hidden");
        LogUtils.Disk.log("to disk %d", 7);
        // Listener calls run when the looper idles; after that, heard must still be empty.
        TestSupport.idle(0);
        assertTrue(heard.isEmpty());
        String disk = new String(Files.readAllBytes(new File(FileUtils.getSysDir(), LogConstant.DISK_LOG_FILE_NAME).toPath()), StandardCharsets.UTF_8);
        assertTrue(disk, disk.contains("to disk 7"));

        // the switch only turns on
        LogUtils.updateLogSwitch(true);
        LogUtils.updateLogSwitch(false);
        assertTrue(LogUtils.isOpenLog());

        LogUtils.log("Tag", "shown");
        TestSupport.idle(0);
        assertEquals("Tag", heard.get(0)[0]);
        assertEquals("shown", heard.get(0)[1]);
        // The formatted line ends with the tag in 【】 brackets, a full-width colon and the message,
        // and the same line is the newest cache entry.
        assertTrue(heard.get(0)[2].endsWith("【Tag】：shown\n"));
        assertEquals(heard.get(0)[2], LogUtils.logsCache.getLast());

        LogUtils.json("{\"a\":{\"b\":1}}");
        LogUtils.xml("<a><b>1</b></a>");
        TestSupport.idle(0);
        // JSON is reindented four spaces per level, so the nested "b" is eight spaces in.
        assertTrue(heard.get(1)[1], heard.get(1)[1].contains("\n    \"a\": {\n        \"b\": 1"));
        // XML gets the same four-space indent for a child element.
        assertTrue(heard.get(2)[1], heard.get(2)[1].contains("\n    <b>1</b>"));

        // With entries already cached, these 10001 logs push the cache past its cap. It ends with
        // 10000 entries and n10000 last, so the oldest entries are the ones dropped.
        for (int i = 0; i < 10001; i++) {
            LogUtils.log("n" + i);
        }
        TestSupport.idle(0);
        assertEquals(10000, LogUtils.logsCache.size());
        assertTrue(LogUtils.logsCache.getLast().endsWith("：n10000\n"));
    }

    @Test
    public void resourcesByNameFallBackToDefault() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        // app_name exists in the test resources, so its real value is used instead of the default.
        assertEquals("Mineral", ResourceUtils.getString("app_name", "none"));
        assertEquals("none", ResourceUtils.getString("no_such_string", "none"));
        assertEquals("", ResourceUtils.getString("no_such_string"));
        // A missing bool gives the default passed in; a missing drawable gives 0, which Android
        // never uses as a real resource id.
        assertTrue(ResourceUtils.getBoolean("no_such_bool", true));
        assertEquals(0, ResourceUtils.getDrawableIdByName("no_such_drawable"));
    }

    @Test
    public void activityTracking() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        ActivityUtils.init(app);
        // a second init, from another entry point, changes nothing: one resume is heard once
        ActivityUtils.init(app);
        final List<Activity> resumed = new ArrayList<>();
        ActivityUtils.registerActivityLifecycleCallbacks(new ActivityUtils.LifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumed.add(activity);
            }
        });
        final List<String> events = new ArrayList<>();
        ActivityUtils.registerForegroundListener(new ActivityUtils.ForegroundListener() {
            @Override
            public void onForeground(Activity activity) {
                events.add("foreground");
            }

            @Override
            public void onBackground() {
                events.add("background");
            }
        });

        // runOnTopActivity waits until there is one
        final List<Activity> ranOn = new ArrayList<>();
        // With no activity yet, the action is held, not dropped, and runs on the first activity
        // once the looper idles.
        ActivityUtils.runOnTopActivity(ranOn::add);
        assertTrue(ranOn.isEmpty());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        TestSupport.idle(1000);
        assertEquals(1, ranOn.size());
        assertSame(first.get(), ranOn.get(0));
        assertEquals(List.of(first.get()), resumed);

        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        assertSame(second.get(), ActivityUtils.getTopActivity());
        // second is finishing and paused when first resumes, so first is top again; second's later
        // stop and destroy leave that unchanged.
        second.get().finish();
        second.pause();
        first.restart().resume();
        second.stop().destroy();
        assertSame(first.get(), ActivityUtils.getTopActivity());
        first.pause().stop();
        // Only one foreground and one background event arrive across all these switches, because
        // at least one activity stays started until first stops at the end.
        assertEquals(List.of("foreground", "background"), events);
        first.destroy();
        // With the last activity destroyed there is no top activity.
        assertNull(ActivityUtils.getTopActivity());

        // a lower activity resumes while listed, then is destroyed without finishing
        ActivityController<Activity> lower = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> upper = Robolectric.buildActivity(Activity.class).setup();
        lower.pause().stop().restart().resume();
        lower.pause().stop().destroy();
        // lower resumed last, but destroying it removes it from the list, so upper is reported as
        // top again.
        assertSame(upper.get(), ActivityUtils.getTopActivity());

        Intent intent = new Intent(app, Activity.class);
        assertTrue(ActivityUtils.startActivity(app, intent, null));
        // Started from the application context, startActivity adds FLAG_ACTIVITY_NEW_TASK to the
        // same Intent object, as Android needs for a start from a non-activity context.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertSame(intent, shadowOf(app).getNextStartedActivity());
    }
}
