/*
 * Helpers for Robolectric tests. startServer and pointAt send the SDK's requests to a local
 * ConfigServer by storing its address in SPUtils. waitUntil drives the main looper until an async
 * result appears. fragment and waitForFragment find an added fragment by using its class name as
 * the tag. view and click find views by resource id name, and click also runs the looper so that
 * posted work completes.
 */
package com.ss.union.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.server.ConfigServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the config server stand-in, running the main looper, finding and clicking
 * the SDK's views by name.
 */
public class TestSupport {

    /**
     * Starts the config server stand-in and points the SDK at it.
     */
    public static ConfigServer startServer(String countryCode, int ageLimit, boolean adPopup) throws Exception {
        ConfigServer server = new ConfigServer(countryCode, ageLimit, adPopup);
        pointAt(server.start());
        return server;
    }

    public static void pointAt(String address) {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance().put(LGUris.KEY_LOCAL_SERVER, address);
    }

    /**
     * Runs the main looper (with its clock) until the condition holds, for 10 s at most.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // 10_000_000_000 ns is 10 s. Each pass moves the looper clock on by 50 ms and then sleeps
        // 10 ms of real time, so work on other threads, such as HTTP replies, can finish.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle(long millis) {
        // idleFor advances the paused main looper's clock and runs each task that falls due within
        // it; idle(0) runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(type.getName());
        // A fragment that is found but no longer added counts as absent, so a dismissed dialog
        // gives null.
        return fragment != null && fragment.isAdded() ? (T) fragment : null;
    }

    public static <T extends Fragment> T waitForFragment(final Activity activity, final Class<T> type) {
        waitUntil(() -> fragment(activity, type) != null);
        return fragment(activity, type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, String idName) {
        // The cast is unchecked, so asking for the wrong view type fails only at the caller's
        // assignment.
        return (T) root.findViewById(ResourceUtils.getIdByName(idName));
    }

    public static void click(View root, String idName) {
        view(root, idName).performClick();
        // idle(0) runs the tasks the click posted, so their effects are visible when click
        // returns.
        idle(0);
    }
}
