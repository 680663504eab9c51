/*
 * Builds the single shared HTTP client in init. Its User-Agent carries the SDK version, app id and
 * Android release, and app_id is added to every request's URL params. client() returns null until
 * init has run, and a second init replaces the client.
 */
package com.ss.union.game.sdk.common.net;

import android.content.Context;
import android.os.Build;

import com.ss.union.game.sdk.common.net.http.HttpCoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreNetClient;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;

/**
 * The SDK's network entry: init creates the client, client() hands it out for requests.
 */
public class CoreNetClient {
    private static volatile ACoreNetClient sClient;

    public static void init(Context context, String appId) {
        ACoreNetClient client = new HttpCoreNetClient();
        client.init(context, "LGSDK/" + SDKVersion.LG_SDK_VERSION_NAME + " (app_id " + appId
                + "; Android " + Build.VERSION.RELEASE + ")");
        client.addCommonParam("app_id", appId);
        sClient = client;
    }

    public static ACoreNetClient client() {
        return sClient;
    }
}
