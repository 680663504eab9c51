/*
 * A HEAD request whose only override is the HTTP method name it sends.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

public class ACoreRequestHead extends ACoreRequest {

    public ACoreRequestHead(ACoreNetClient client, String url) {
        super(client, url);
    }

    @Override
    protected String method() {
        return "HEAD";
    }
}
