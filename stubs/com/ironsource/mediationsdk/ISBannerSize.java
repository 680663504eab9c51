/*
 * Stand-in for the IronSource ad mediation SDK (an ad service, not rebuilt): just the members the
 * SDK calls, named as IronSource names them.
 */
package com.ironsource.mediationsdk;

/**
 * A banner size in dp.
 */
public class ISBannerSize {
    private final int width;
    private final int height;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
