/*
 * Builds full request URLs as scheme + domain + path. getCurrentDomain picks the domain: a local
 * server stored in SPUtils wins; otherwise env chooses, and a null env selects the release domain.
 * The scheme follows the same local-server check, and getServerEnv turns the chosen domain into a
 * label.
 */
package com.ss.union.game.sdk.core.base.constant;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SPUtils;

public final class LGUris {

    private final static String boeDomain = "staging-server.example";
    private final static String releaseDomain = "api-server.example";

    private final static String httpsPrefix = "https://";
    private final static String httpPrefix = "http://";

    /**
     * The SDK's network config.
     */
    public final static String NET_CONFIG = "/game/sdk/v1/net_config";

    /**
     * SPUtils key of a server on this machine ("host:port"). Read at each request: while it holds
     * one, every path goes there over plain http; while it is empty nothing changes.
     */
    public final static String KEY_LOCAL_SERVER = "lg_local_server";
    /**
     * Null selects the release domain in getCurrentDomain.
     */
    private static ServerEnv env;


    public static String path(String path) {
        return (TextUtils.isEmpty(localServer()) ? httpsPrefix : httpPrefix) + getCurrentDomain() + path;
    }

    private static String localServer() {
        return SPUtils.getInstance().getString(KEY_LOCAL_SERVER, "");
    }

    public static String getCurrentDomain() {
        String localServer = localServer();
        if (!TextUtils.isEmpty(localServer)) {
            return localServer;
        }
        if (env == null) {
            return releaseDomain;
        }

        switch (env) {
            case BOE:
                return boeDomain;
            case ONLINE:
            default:
                return releaseDomain;

        }
    }

    /**
     * Returns "BOE" or "RELEASE" for the two built-in domains. Any other domain, that is a local
     * server, comes back as its own "host:port" string.
     */
    public static String getServerEnv() {
        String domain = getCurrentDomain();
        if (!TextUtils.isEmpty(domain)) {
            if (boeDomain.equals(domain)) {
                return "BOE";
            } else if (releaseDomain.equals(domain)) {
                return "RELEASE";
            }
            return domain;
        }

        return "unknown";
    }


    /**
     * A fixed https release host that ignores both the local server and env.
     */
    public static String onlineHost() {
        return "https://api-server.example";
    }

    private enum ServerEnv {
        ONLINE,
        BOE
    }
}
