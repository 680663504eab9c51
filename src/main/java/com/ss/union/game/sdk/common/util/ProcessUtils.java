/*
 * Decides whether this app is in the foreground by finding its own pid among the processes
 * ActivityManager reports.
 */
package com.ss.union.game.sdk.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    /**
     * True when this app's process is listed as running in the foreground.
     */
    public static boolean appIsForeground() {
        Context context = GlobalApplicationUtils.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If the service or the process list is missing, the app counts as in the background
        // instead of throwing.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only this process's entry decides the result. If the pid is not in the list, the
            // loop ends and the result is false.
            if (info.pid == Process.myPid()) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
