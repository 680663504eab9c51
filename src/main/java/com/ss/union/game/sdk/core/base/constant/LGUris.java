package com.ss.union.game.sdk.core.base.constant;

import android.text.TextUtils;

public final class LGUris {

    private final static String boeDomain = "staging-server.example";
    private final static String releaseDomain = "api-server.example";

    private final static String httpsPrefix = "https://";
    private final static String httpPrefix = "http://";
    /**
     * While env is null, getCurrentDomain returns releaseDomain.
     */
    private static ServerEnv env;


    public static String path(String path) {
        return httpsPrefix + getCurrentDomain() + path;
    }

    public static String getCurrentDomain() {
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
     * Maps the domain to "BOE" or "RELEASE", returns any other domain unchanged, and gives
     * "unknown" when it is empty.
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


    public static String onlineHost() {
        return "https://api-server.example";
    }

    private enum ServerEnv {
        ONLINE,
        BOE
    }
}
