/*
 * Declares the contract for a network client: set it up once with a context and user agent, create
 * one request object per verb or download for a URL, keep maps of common headers and URL
 * parameters, and cancel requests by id or all together.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import android.content.Context;

import java.util.Map;

public abstract class ACoreNetClient {

    public abstract void init(Context context, String userAgent);

    public abstract ACoreRequestPost post(String url);

    public abstract ACoreRequestGet get(String url);

    public abstract ACoreRequestHead head(String url);

    public abstract ACoreRequestTrace trace(String url);

    public abstract ACoreRequestDownload download(String url);

    public abstract void addCommonHeader(String key, String value);

    public abstract void removeCommonHeader(String key);

    public abstract Map<String, String> commonHeaders();

    public abstract void addCommonParam(String key, String value);

    public abstract void removeCommonParam(String key);

    public abstract Map<String, String> commonUrlParams();

    public abstract void cancel(String requestId);

    public abstract void cancelAll();

}
