/*
 * Keeps the headers and URL params shared by all requests in concurrent maps, and creates a
 * request object bound to this client for each HTTP method. Each request reads copies of those
 * maps when it runs. Cancel calls go to ACoreRequest's static registry of running requests.
 */
package com.ss.union.game.sdk.common.net.http;

import android.content.Context;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequest;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestDownload;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestHead;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestTrace;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's ACoreNetClient over HttpURLConnection.
 */
public class HttpCoreNetClient extends ACoreNetClient {
    /**
     * Concurrent maps let headers and params change while requests on worker threads read them.
     */
    private final Map<String, String> headers = new ConcurrentHashMap<>();
    private final Map<String, String> params = new ConcurrentHashMap<>();

    @Override
    public void init(Context context, String userAgent) {
        // The context is not used; only the User-Agent header is stored.
        addCommonHeader("User-Agent", userAgent);
    }

    @Override
    public ACoreRequestPost post(String url) {
        return new ACoreRequestPost(this, url);
    }

    @Override
    public ACoreRequestGet get(String url) {
        return new ACoreRequestGet(this, url);
    }

    @Override
    public ACoreRequestHead head(String url) {
        return new ACoreRequestHead(this, url);
    }

    @Override
    public ACoreRequestTrace trace(String url) {
        return new ACoreRequestTrace(this, url);
    }

    @Override
    public ACoreRequestDownload download(String url) {
        return new ACoreRequestDownload(this, url);
    }

    @Override
    public void addCommonHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public void removeCommonHeader(String key) {
        headers.remove(key);
    }

    @Override
    public Map<String, String> commonHeaders() {
        // Returns a copy, so a request's snapshot does not change while it merges in its own
        // headers.
        return new HashMap<>(headers);
    }

    @Override
    public void addCommonParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public void removeCommonParam(String key) {
        params.remove(key);
    }

    @Override
    public Map<String, String> commonUrlParams() {
        // Also a copy. The request puts its own params on top, so a key set in both places ends up
        // with the request's value.
        return new HashMap<>(params);
    }

    @Override
    public void cancel(String requestId) {
        // The registry is static, so this also reaches requests made through other clients.
        ACoreRequest.cancel(requestId);
    }

    @Override
    public void cancelAll() {
        ACoreRequest.cancelAll();
    }
}
