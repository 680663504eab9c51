/*
 * Controls an activity window's status bar: a transparent bar with content laid out beneath it,
 * clearing the fullscreen flag, and the icon colour. Visibility flags are OR-ed onto the decor
 * view's current bits or masked out of them, so unrelated bits stay as they were.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * Lays the content out behind a transparent status bar.
     */
    public static void openImmersion(Activity activity) {
        Window window = activity.getWindow();
        // Without this flag the window does not draw the bar's background, and setStatusBarColor
        // has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // These layout flags let content extend under the bar while keeping insets stable. OR-ing
        // with the current value keeps any flags already set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void showStatusBar(Activity activity) {
        // Only the fullscreen window flag is cleared; visibility flags set by openImmersion stay
        // in place.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * With lightMode the status bar draws dark icons for a light page.
     */
    public static void statusBarLightMode(Activity activity, boolean lightMode) {
        statusBarLightMode(activity.getWindow(), lightMode);
    }

    public static void statusBarLightMode(Window window, boolean lightMode) {
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // The mask clears the light-status-bar bit alone, so the icons turn light again and
            // every other bit is kept.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * The system's status bar height in pixels, or 0 when the system names none.
     */
    public static int getStatusBarHeight() {
        Resources resources = GlobalApplicationUtils.getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the framework has no such dimen, so the check returns 0 and
        // no lookup is attempted.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
