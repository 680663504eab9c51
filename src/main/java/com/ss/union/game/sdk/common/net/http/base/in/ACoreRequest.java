/*
 * Each request registers under a random id in a static map while it runs, so it can be canceled by
 * id from any thread. execute hands the work to a shared cached thread pool. There, perform builds
 * the URL and headers, sends the request through HttpURLConnection, and wraps the outcome in a
 * CoreNetResponse. Subclasses choose the method and may write a body or read the answer another
 * way. Cancel marks the request, drops it from the map and disconnects its connection so that a
 * blocked call ends.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP work every request shares. The client's common headers and URL params go out with the
 * request's own; the request runs off the main thread and its answer comes back on the main
 * thread. A 2xx answer is a success with the JSON body (when it is one) as data, unless the
 * body's own code says the server failed; any other status is an HTTP error; a failed connection
 * is a network error.
 */
public abstract class ACoreRequest implements ICoreNetRequest {
    /**
     * Result codes put in the response: success for any 2xx answer, network error for a thrown
     * exception, HTTP error for any other status.
     */
    public static final int CODE_SUCCESS = 10000;
    public static final int CODE_NETWORK_ERROR = 10002;
    public static final int CODE_HTTP_ERROR = 10006;
    /**
     * Applied to both connecting and reading, so each stage gives up after 15 seconds.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    /**
     * The cached pool reuses idle threads and starts a new one when all threads are busy, so
     * concurrent requests never wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Map<String, ACoreRequest> RUNNING = new ConcurrentHashMap<>();

    private final ACoreNetClient client;
    private final String url;
    /**
     * Insertion order is kept, so a request's own entries go out in the order they were added,
     * after the client's common ones.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final String requestId = UUID.randomUUID().toString();
    private volatile boolean canceled;
    /**
     * Holds the connection in use so that cancel() on another thread can disconnect it.
     */
    private volatile HttpURLConnection connection;

    public interface Callback {
        void onResponse(CoreNetResponse<JSONObject, ACoreRequest> response);
    }

    protected ACoreRequest(ACoreNetClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public String requestId() {
        return requestId;
    }

    /**
     * Repeating a key replaces the earlier value, and it also overrides a common header with the
     * same name.
     */
    public ACoreRequest header(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public ACoreRequest param(String key, String value) {
        params.put(key, value);
        return this;
    }

    protected abstract String method();

    /**
     * Writes the request body; none by default.
     */
    protected void writeBody(HttpURLConnection connection) throws IOException {
    }

    /**
     * Reads a 2xx answer's body as text.
     */
    protected String readBody(HttpURLConnection connection) throws IOException {
        return readText(connection.getInputStream());
    }

    /**
     * Runs the request; a canceled request's callback is never called.
     */
    public void execute(final Callback callback) {
        // Registered before the task is queued so that cancel by id works even while the task
        // waits in the pool.
        RUNNING.put(requestId, this);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final CoreNetResponse<JSONObject, ACoreRequest> response = perform();
                RUNNING.remove(requestId);
                // The canceled check runs on the worker thread, before the response is posted to
                // the main thread.
                if (!canceled && callback != null) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                }
            }
        });
    }

    public void cancel() {
        canceled = true;
        RUNNING.remove(requestId);
        // The field is read once into a local because perform sets it on its worker thread.
        HttpURLConnection running = connection;
        if (running != null) {
            running.disconnect();
        }
    }

    public static void cancel(String requestId) {
        ACoreRequest request = RUNNING.get(requestId);
        if (request != null) {
            request.cancel();
        }
    }

    public static void cancelAll() {
        // The concurrent map lets cancel() remove entries while this loop walks it.
        for (ACoreRequest request : RUNNING.values()) {
            request.cancel();
        }
    }

    private CoreNetResponse<JSONObject, ACoreRequest> perform() {
        HttpURLConnection conn = null;
        try {
            // Any failure from here on, including a disconnect caused by cancel, ends in the catch
            // as a network error.
            conn = (HttpURLConnection) new URL(buildUrl()).openConnection();
            connection = conn;
            conn.setRequestMethod(method());
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            // Common headers go first and the request's own headers second, so the request's value
            // wins on a shared key.
            Map<String, String> allHeaders = new LinkedHashMap<>(client.commonHeaders());
            allHeaders.putAll(headers);
            for (Map.Entry<String, String> entry : allHeaders.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // The body is written before getResponseCode, which is what sends the request and
            // reads the status.
            writeBody(conn);
            int httpCode = conn.getResponseCode();
            String httpMessage = conn.getResponseMessage();
            Map<String, String> responseHeaders = responseHeaders(conn);
            // For a 404, for example, the error stream's text becomes the raw body and the code is
            // CODE_HTTP_ERROR. A 304 lands here too, since only 200 to 299 pass.
            if (httpCode < 200 || httpCode >= 300) {
                return new CoreNetResponse<JSONObject, ACoreRequest>(null, httpCode, httpMessage,
                        readText(conn.getErrorStream()), CODE_HTTP_ERROR, null, null, responseHeaders, this);
            }
            String body = readBody(conn);
            JSONObject json = parseJson(body);
            CoreNetResponse<JSONObject, ACoreRequest> response = new CoreNetResponse<JSONObject, ACoreRequest>(json,
                    httpCode, httpMessage, body, CODE_SUCCESS, null, null, responseHeaders, this);
            // A 2xx JSON body whose code field is not zero, such as {"code": 1001}, is marked as a
            // server error with its message and log_id. A missing code counts as 0, which means
            // success.
            if (json != null && json.optInt("code", 0) != 0) {
                response.serverError(json.optInt("code"), json.optString("message"), json.optString("log_id"));
            }
            return response;
        } catch (Exception e) {
            return new CoreNetResponse<JSONObject, ACoreRequest>(null, 0, null, null, CODE_NETWORK_ERROR, null, e, null, this);
        } finally {
            if (conn != null) {
                // Runs on every path, so the connection is released after both success and
                // failure.
                conn.disconnect();
            }
        }
    }

    private String buildUrl() throws IOException {
        Map<String, String> allParams = new LinkedHashMap<>(client.commonUrlParams());
        allParams.putAll(params);
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : allParams.entrySet()) {
            builder.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            separator = '&';
        }
        return builder.toString();
    }

    private static Map<String, String> responseHeaders(HttpURLConnection conn) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
            // The null key holds the status line and is skipped. For a repeated header, only the
            // first value is kept.
            if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                result.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        return result;
    }

    private static JSONObject parseJson(String body) {
        try {
            // Only bodies that start with '{' after trimming are parsed. Arrays, plain text or
            // broken JSON leave the data null.
            return body != null && body.trim().startsWith("{") ? new JSONObject(body) : null;
        } catch (Exception e) {
            return null;
        }
    }

    protected static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            // A missing stream, such as a failed status with no error body, reads as empty text.
            return "";
        }
        // try-with-resources closes the stream even when copying throws.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(stream, out);
            return out.toString("UTF-8");
        }
    }
}
