/*
 * Stand-in for the IronSource ad mediation SDK (an ad service, not rebuilt): just the members the
 * SDK calls, named as IronSource names them.
 */
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
