/*
 * Tracks the app's activities in a list whose last entry is treated as the top activity, and
 * rebroadcasts Application lifecycle events to its own callback registry. init must run once with
 * a usable context. It seeds the list by reading the framework's activity records through
 * reflection, then registers one Application callback that keeps the list updated and forwards
 * each event to a snapshot of the registered LifecycleCallbacks. Foreground tracking is registered
 * as one of those callbacks; it counts started minus stopped activities and notifies
 * ForegroundListeners when the count crosses between zero and one. The remaining helpers start
 * activities, read or change orientation, unwrap contexts and run an action on the top activity.
 */
package com.ss.union.game.sdk.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActivityUtils {
    /**
     * Null until init or getTopActivity fills it. An activity may appear more than once, because
     * the resume handler only skips re-adding the current top.
     */
    private static List<Activity> activities;
    private static volatile boolean initialized;
    /**
     * Guarded by the class lock in register, unregister and snapshot. Dispatch iterates a copied
     * array, so callbacks may register or unregister during an event without disturbing the loop
     * in progress.
     */
    private static List<LifecycleCallbacks> lifecycleCallbacks = new ArrayList<>();

    /**
     * Synchronized, so concurrent calls register the Application callback once. If both the
     * argument and the global context are null, it returns without setting initialized, which lets
     * a later call retry.
     */
    public static synchronized void init(Context context) {
        if (initialized) return;
        if (context == null) {
            context = GlobalApplicationUtils.getContext();
        }
        if (context == null) return;
        activities = collectActivities();
        // The cast requires getApplicationContext() to return an Application; any other type
        // throws ClassCastException here, before anything is registered.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LifecycleCallbacks[] lifecycleCallbacksArray = getLifecycleCallbacksArray();
                if (lifecycleCallbacksArray != null && lifecycleCallbacksArray.length > 0) {
                    for (LifecycleCallbacks cb : lifecycleCallbacksArray) {
                        if (cb != null) cb.onActivityCreated(activity, savedInstanceState);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LifecycleCallbacks[] lifecycleCallbacksArray = getLifecycleCallbacksArray();
                if (lifecycleCallbacksArray != null && lifecycleCallbacksArray.length > 0) {
                    for (LifecycleCallbacks cb : lifecycleCallbacksArray) {
                        if (cb != null) cb.onActivityStarted(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Appends unless the activity is already last. With [A, B] and B still alive,
                // resuming A gives [A, B, A], which is why removal elsewhere drops every entry.
                // The size check short-circuits first, so getTopActivity never re-collects from
                // inside this handler.
                if (ActivityUtils.activities.size() <= 0 || ActivityUtils.getTopActivity() != activity) {
                    ActivityUtils.activities.add(activity);
                }
                LifecycleCallbacks[] lifecycleCallbacksArray = getLifecycleCallbacksArray();
                if (lifecycleCallbacksArray != null && lifecycleCallbacksArray.length > 0) {
                    for (LifecycleCallbacks cb : lifecycleCallbacksArray) {
                        if (cb != null) cb.onActivityResumed(activity);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Only finishing activities are removed on pause, every entry of them. Ones
                // destroyed without finishing are removed in onActivityDestroyed.
                if (activity.isFinishing()) {
                    ActivityUtils.activities.removeAll(Collections.singleton(activity));
                }
                LifecycleCallbacks[] lifecycleCallbacksArray = getLifecycleCallbacksArray();
                if (lifecycleCallbacksArray != null && lifecycleCallbacksArray.length > 0) {
                    for (LifecycleCallbacks cb : lifecycleCallbacksArray) {
                        if (cb != null) cb.onActivityPaused(activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LifecycleCallbacks[] lifecycleCallbacksArray = getLifecycleCallbacksArray();
                if (lifecycleCallbacksArray != null && lifecycleCallbacksArray.length > 0) {
                    for (LifecycleCallbacks cb : lifecycleCallbacksArray) {
                        if (cb != null) cb.onActivityStopped(activity);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LifecycleCallbacks[] lifecycleCallbacksArray = getLifecycleCallbacksArray();
                if (lifecycleCallbacksArray != null && lifecycleCallbacksArray.length > 0) {
                    for (LifecycleCallbacks cb : lifecycleCallbacksArray) {
                        if (cb != null) cb.onActivitySaveInstanceState(activity, outState);
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // An activity can be listed more than once; every entry of it is dropped.
                if (ActivityUtils.activities.contains(activity)) {
                    ActivityUtils.activities.removeAll(Collections.singleton(activity));
                }
                LifecycleCallbacks[] lifecycleCallbacksArray = getLifecycleCallbacksArray();
                if (lifecycleCallbacksArray != null && lifecycleCallbacksArray.length > 0) {
                    for (LifecycleCallbacks cb : lifecycleCallbacksArray) {
                        if (cb != null) cb.onActivityDestroyed(activity);
                    }
                }
            }
        });
        // Runs after the Application callback is registered, so the tracker's own
        // LifecycleCallbacks receive events through that dispatcher. initialized is set only after
        // both steps complete.
        initForegroundTracking();
        initialized = true;
    }

    /**
     * An empty or missing list is rebuilt by reflection before reading. The order of that rebuild
     * follows the iteration of the framework's map, not resume order.
     */
    public static Activity getTopActivity() {
        if (activities == null || activities.size() <= 0) {
            activities = collectActivities();
        }
        if (activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    /**
     * Unlike getTopActivity, it never rebuilds the list, so it returns null before init or while
     * the list is empty.
     */
    public static Activity getBottomActivity() {
        if (activities != null && activities.size() > 0) {
            return activities.get(0);
        }
        return null;
    }

    /**
     * Reaches the current ActivityThread through reflection, reads its mActivities map and pulls
     * the activity field out of each record. Any Throwable stops the walk and returns the
     * activities gathered so far, possibly none.
     */
    private static List<Activity> collectActivities() {
        List<Activity> activities = new LinkedList<Activity>();
        try {
            @SuppressLint("PrivateApi") Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            Field mActivitiesField = activityThreadClass.getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Map mActivities = (Map) mActivitiesField.get(currentActivityThread);
            for (Object activityRecord : mActivities.entrySet()) {
                Object value = ((Map.Entry) activityRecord).getValue();
                Field activityField = value.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(value);
                activities.add(activity);
            }
        } catch (Throwable ignore) {
        }
        return activities;
    }

    /**
     * 退出Activity堆栈中堆积的所有Activity
     */
    public static void exit() {
        // Only calls finish() on each entry; the list is not cleared here. Entries leave it
        // through the pause and destroy handlers.
        if (activities != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
        }
    }

    /**
     * Null is accepted here; the dispatch loops skip null entries.
     */
    public static synchronized void registerActivityLifecycleCallbacks(LifecycleCallbacks callback) {
        lifecycleCallbacks.add(callback);
    }

    public static synchronized void unregisterActivityLifecycleCallbacks(LifecycleCallbacks callback) {
        lifecycleCallbacks.remove(callback);
    }

    /**
     * Returns null rather than an empty array when nothing is registered, which is why every
     * caller checks for null.
     */
    private static synchronized LifecycleCallbacks[] getLifecycleCallbacksArray() {
        if (lifecycleCallbacks == null || lifecycleCallbacks.size() <= 0) {
            return null;
        }
        LifecycleCallbacks[] lifecycleCallbacksArray = new LifecycleCallbacks[lifecycleCallbacks.size()];
        return lifecycleCallbacks.toArray(lifecycleCallbacksArray);
    }

    /**
     * Empty adapter, so subclasses override only the events they need.
     */
    public abstract static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Number of started activities not yet stopped, seeded by initForegroundTracking. Each
     * listener event is fired only on the transition between 0 and 1.
     */
    private static int foregroundCount = 0;
    private static List<ForegroundListener> foregroundListeners = new ArrayList<>();

    private static void initForegroundTracking() {
        // If init runs while one activity is visible and the app reports foreground, the count
        // starts at 1, so that activity's later stop brings it to 0 and fires onBackground.
        if (getTopActivity() == null) {
            foregroundCount = 0;
        } else if (ProcessUtils.appIsForeground()) {
            foregroundCount = 1;
        } else {
            foregroundCount = 0;
        }
        registerActivityLifecycleCallbacks(new LifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                // Example: A starts (1, onForeground(A)), B starts (2), A stops (1), B stops (0,
                // onBackground).
                foregroundCount++;
                if (foregroundCount == 1) {
                    ForegroundListener[] foregroundListenersArray = getForegroundListenersArray();
                    if (foregroundListenersArray != null && foregroundListenersArray.length > 0) {
                        for (ForegroundListener cb : foregroundListenersArray) {
                            if (cb != null) cb.onForeground(activity);
                        }
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                foregroundCount--;
                if (foregroundCount == 0) {
                    ForegroundListener[] foregroundListenersArray = getForegroundListenersArray();
                    if (foregroundListenersArray != null && foregroundListenersArray.length > 0) {
                        for (ForegroundListener cb : foregroundListenersArray) {
                            if (cb != null) cb.onBackground();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same copy-under-lock snapshot as the lifecycle callbacks, again returning null when there
     * are no listeners.
     */
    private static synchronized ForegroundListener[] getForegroundListenersArray() {
        if (foregroundListeners == null || foregroundListeners.size() <= 0) {
            return null;
        }
        ForegroundListener[] foregroundListenersArray = new ForegroundListener[foregroundListeners.size()];
        return foregroundListeners.toArray(foregroundListenersArray);
    }

    /**
     * Unlike registerActivityLifecycleCallbacks, this ignores null.
     */
    public static synchronized void registerForegroundListener(ForegroundListener callback) {
        if (callback != null) {
            foregroundListeners.add(callback);
        }
    }

    public static synchronized void unregisterForegroundListener(ForegroundListener callback) {
        foregroundListeners.remove(callback);
    }

    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground();
    }

    public interface IActivityStartListener {
        void onSuccess();

        void onFail(Throwable e);
    }

    /**
     * Returns true only when both arguments are non-null and startActivity did not throw. Null
     * arguments return false without calling the listener, while a thrown error goes to onFail.
     */
    public static boolean startActivity(Context context, Intent intent, IActivityStartListener listener) {
        try {
            if (context != null && intent != null) {
                if (unwrap(context) == null) {
                    // starting from a non-Activity context requires a new task
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                if (listener != null) listener.onSuccess();
                return true;
            }
        } catch (Throwable e) {
            if (listener != null) listener.onFail(e);
        }
        return false;
    }

    /**
     * 判断是否竖屏
     */
    public static boolean isPortrait(Context context) {
        // Any orientation other than portrait, including landscape or undefined, yields false.
        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 获取Context对应的Activity
     */
    public static Activity unwrap(Context context) {
        // Follows getBaseContext() through wrappers until it reaches an Activity or a non-wrapper.
        // A theme wrapper around an Activity yields that Activity, while a context whose chain
        // holds no Activity yields null.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * 更新所在页面方向
     *
     * @param activity
     * @param newOrientation
     * @return 老的方向
     */
    public static int replaceOrientation(Activity activity, int newOrientation) {
        // Returns the previously requested orientation so the caller can restore it later. Setting
        // is skipped when the value is unchanged.
        try {
            int origOrientation = activity.getRequestedOrientation();

            if (origOrientation != newOrientation) {
                activity.setRequestedOrientation(newOrientation);
            }
            return origOrientation;
        } catch (Exception e) {
            LogUtils.log("ActivityUtils", "replaceOrientation fail: " + e.getMessage());
            e.printStackTrace();
            // Any exception, including a null activity, is logged and reported as portrait instead
            // of being rethrown.
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * When an activity is available the action runs at once on the calling thread. Otherwise the
     * call reposts itself every 1000 ms through MainThreadExecutor, with no retry limit, until a
     * top activity exists. A null action is ignored only once an activity is found.
     */
    public static void runOnTopActivity(final ActivityAction action) {
        Activity activity = getTopActivity();
        if (activity == null) {
            LogUtils.log("runOnTopActivity topActivity is null delay 1000");
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnTopActivity(action);
                }
            }, 1000);
        } else {
            LogUtils.log("runOnTopActivity activity is not null " + activity.getClass().getSimpleName());
            if (action != null) {
                action.run(activity);
            }
        }
    }

    public interface ActivityAction {
        void run(Activity activity);
    }
}
