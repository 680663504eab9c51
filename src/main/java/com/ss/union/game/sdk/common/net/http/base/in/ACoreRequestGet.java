/*
 * A GET request whose only override is the HTTP method name it sends.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

public class ACoreRequestGet extends ACoreRequest {

    public ACoreRequestGet(ACoreNetClient client, String url) {
        super(client, url);
    }

    @Override
    protected String method() {
        return "GET";
    }
}
