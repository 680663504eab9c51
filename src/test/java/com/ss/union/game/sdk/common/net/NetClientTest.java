/*
 * Tests CoreNetClient against real local HTTP servers. One test fetches the network config from
 * ConfigServer and checks the parsed values and how partial updates merge. The other uses
 * throwaway HttpServers to show how an HTTP error, a server error code in the body and an
 * unreachable host each come back. The get helper turns the async callback into a blocking call:
 * it stores the response in an AtomicReference and drives the looper until a response is set.
 */
package com.ss.union.game.sdk.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.TestSupport;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.server.ConfigServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK's network client and the network config it fetches.
 */
@RunWith(RobolectricTestRunner.class)
public class NetClientTest {

    private static CoreNetResponse<JSONObject, ACoreRequest> get(String url) {
        final AtomicReference<CoreNetResponse<JSONObject, ACoreRequest>> answer = new AtomicReference<>();
        // The setter is the callback; waitUntil both idles the main looper and sleeps, so the
        // response arrives whether it is posted there or set from another thread.
        CoreNetClient.client().get(url).execute(answer::set);
        TestSupport.waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * A server of the test's own that answers every path with the given status and body, and
     * records the query and user agent it was sent.
     */
    private static HttpServer answering(final int status, final String body, final String[] seen) throws Exception {
        // Port 0 lets the OS choose a free port, which the test reads back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // seen is overwritten on each request, so it holds only the latest query and user
            // agent.
            seen[0] = exchange.getRequestURI().getQuery();
            seen[1] = exchange.getRequestHeaders().getFirst("User-Agent");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length, so the client reads the whole
            // body.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void configFetchFillsNetConfig() throws Exception {
        // The server is started to answer with country KR, age limit 19 and the personal-ad flag
        // on; the asserts below read those values back from NetConfig.
        ConfigServer server = TestSupport.startServer("KR", 19, true);
        CoreNetClient.init(RuntimeEnvironment.getApplication(), "10001");
        try {
            CoreNetResponse<JSONObject, ACoreRequest> response = get(LGUris.path(LGUris.NET_CONFIG));
            assertTrue(response.isSuccess());
            // A successful answer here has code 10000 and message "success".
            assertEquals(10000, response.code());
            assertEquals("success", response.message());
            ConfigManager.NetConfig.parse(response.data);
            assertEquals("KR", ConfigManager.NetConfig.getCountryCode());
            assertEquals("AS", ConfigManager.NetConfig.getContinentCode());
            assertEquals(19, ConfigManager.NetConfig.getAgeLimit());
            assertTrue(ConfigManager.NetConfig.getShouldShowPersonalAdWhenInit());
            String privacyUrl = ConfigManager.NetConfig.getPrivacyPolicyUrl();
            // The privacy URL from the config is fetched too, which shows the server serves that
            // page as well.
            assertTrue(get(privacyUrl).httpBody.contains("Privacy Policy"));

            // a key absent from the answer keeps its stored value
            ConfigManager.NetConfig.parse(new JSONObject("{\"data\":{\"country_code\":\"US\"}}"));
            assertEquals("US", ConfigManager.NetConfig.getCountryCode());
            assertEquals(19, ConfigManager.NetConfig.getAgeLimit());
            assertEquals(privacyUrl, ConfigManager.NetConfig.getPrivacyPolicyUrl());
        } finally {
            server.stop();
        }
    }

    @Test
    public void errorsAreToldApart() throws Exception {
        // With the stored address cleared, paths resolve against the default host, as the next
        // line checks; the requests below use explicit local URLs instead.
        TestSupport.pointAt("");
        assertTrue(LGUris.path("/x").startsWith("https://api-server.example"));
        CoreNetClient.init(RuntimeEnvironment.getApplication(), "10001");
        String[] seen = new String[2];

        HttpServer failing = answering(500, "boom", seen);
        try {
            CoreNetResponse<JSONObject, ACoreRequest> response = get("http://127.0.0.1:" + failing.getAddress().getPort() + "/c");
            // A non-success HTTP status comes back as an HTTP error, with the status as the code
            // and the raw body kept in httpBody.
            assertTrue(response.isHttpError());
            assertEquals(500, response.code());
            assertEquals("boom", response.httpBody);
            // The client adds app_id from CoreNetClient.init to the query, and its user agent
            // begins with the SDK name, its version and the same app id.
            assertEquals("app_id=10001", seen[0]);
            assertTrue(seen[1].startsWith("LGSDK/2.0.0.1 (app_id 10001"));
        } finally {
            failing.stop(0);
        }

        // HTTP 200 with a non-success code in the JSON counts as a server error; the code, message
        // and log_id are taken from the body.
        HttpServer refusing = answering(200, "{\"code\":1001,\"message\":\"bad app\",\"log_id\":\"L7\"}", seen);
        try {
            CoreNetResponse<JSONObject, ACoreRequest> response = get("http://127.0.0.1:" + refusing.getAddress().getPort() + "/c");
            assertTrue(response.isServerError());
            assertEquals(1001, response.code());
            assertEquals("bad app", response.message());
            assertEquals("L7", response.serverErrorLogId);
        } finally {
            refusing.stop(0);
        }

        // Nothing listens on port 1, so the connection fails; the client reports this as code
        // 10002 and keeps the exception in error.
        CoreNetResponse<JSONObject, ACoreRequest> unreachable = get("http://127.0.0.1:1/c");
        assertEquals(10002, unreachable.code());
        assertNotNull(unreachable.error);
    }
}
