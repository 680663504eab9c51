package com.ss.union.game.sdk.common.util;

import android.widget.Toast;

public class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Shows a short toast; the toast is made on the main thread whatever thread calls.
     */
    public void toast(final String msg) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalApplicationUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
