/*
 * Stand-in for the IronSource ad mediation SDK (an ad service, not rebuilt): just the members the
 * SDK calls, named as IronSource names them.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    BannerListener listener;
    boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public ISBannerSize getSize() {
        return size;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }
}
