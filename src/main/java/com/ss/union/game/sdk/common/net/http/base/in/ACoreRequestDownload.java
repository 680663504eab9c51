/*
 * Replaces the text read of a GET with a file copy: the response stream is written to the file set
 * through target, so the body is never kept in memory as text.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * A GET whose 2xx body is written to the target file instead of being read as text.
 */
public class ACoreRequestDownload extends ACoreRequest {
    /**
     * Must be set through target before the request runs, since readBody uses it at once.
     */
    private File target;

    public ACoreRequestDownload(ACoreNetClient client, String url) {
        super(client, url);
    }

    public ACoreRequestDownload target(File target) {
        this.target = target;
        return this;
    }

    @Override
    protected String method() {
        return "GET";
    }

    @Override
    protected String readBody(HttpURLConnection connection) throws IOException {
        // Missing parent folders are made first so FileOutputStream can open the path; if mkdirs
        // fails, the open throws an IOException instead.
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Both streams close whether the copy ends or throws, and an existing file is overwritten,
        // not appended to.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
        // A download has no text body, so null is returned in its place.
        return null;
    }
}
