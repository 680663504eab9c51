/*
 * A POST request that sends a string body as UTF-8 with the content type given to body, which must
 * be called before the request runs.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class ACoreRequestPost extends ACoreRequest {
    /**
     * These are the defaults when body is never called: a JSON content type and an empty body, so
     * zero bytes are sent.
     */
    private String contentType = "application/json; charset=utf-8";
    private String body = "";

    public ACoreRequestPost(ACoreNetClient client, String url) {
        super(client, url);
    }

    public ACoreRequestPost body(String contentType, String body) {
        this.contentType = contentType;
        this.body = body;
        return this;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected void writeBody(HttpURLConnection connection) throws IOException {
        // Output must be enabled before getOutputStream is called, and the header must be set
        // before the stream opens, because request properties cannot change once the connection is
        // made.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            // The bytes are always UTF-8, whatever charset contentType names.
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
    }
}
