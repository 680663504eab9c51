/*
 * An ACoreRequest sent with the HTTP method TRACE; client and url go unchanged to its constructor.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

public class ACoreRequestTrace extends ACoreRequest {

    public ACoreRequestTrace(ACoreNetClient client, String url) {
        super(client, url);
    }

    @Override
    protected String method() {
        return "TRACE";
    }
}
