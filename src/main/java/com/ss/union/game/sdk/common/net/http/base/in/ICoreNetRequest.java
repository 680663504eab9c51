package com.ss.union.game.sdk.common.net.http.base.in;

/**
 * A network request, known by the id that cancel acts on.
 */
public interface ICoreNetRequest {
    String requestId();
}
