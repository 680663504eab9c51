/*
 * Converts dp to pixels by screen density, rounded to nearest: 10dp at density 2.75 gives
 * (int)(27.5 + 0.5) = 28.
 */
package com.ss.union.game.sdk.common.util;

public class UIUtils {

    public static int dip2Px(int dip) {
        float density = GlobalApplicationUtils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
