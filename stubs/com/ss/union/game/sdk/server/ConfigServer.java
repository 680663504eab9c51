/*
 * Stand-in for the SDK's config server (a game's server, not rebuilt): a small HTTP server on
 * 127.0.0.1 that answers the network config path from the settings it is started with (a country
 * code, an age limit, the ad-popup flag), its two URLs pointing at two plain HTML pages it serves
 * itself.
 */
package com.ss.union.game.sdk.server;

import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ConfigServer {
    private final String countryCode;
    private final int ageLimit;
    private final boolean adPopup;
    private HttpServer server;

    public ConfigServer(String countryCode, int ageLimit, boolean adPopup) {
        this.countryCode = countryCode;
        this.ageLimit = ageLimit;
        this.adPopup = adPopup;
    }

    /**
     * Starts on a free port of 127.0.0.1 and gives "127.0.0.1:port", the value for
     * LGUris.KEY_LOCAL_SERVER.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext(LGUris.NET_CONFIG, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JSONObject data = new JSONObject()
                            .put("country_code", countryCode)
                            .put("continent_code", continentOf(countryCode))
                            .put("age_limit", ageLimit)
                            .put("enable_customize_ad_popup", adPopup)
                            .put("clause_and_condition_url", base + "/terms.html")
                            .put("privacy_protocol_url", base + "/privacy.html");
                    send(exchange, "application/json", new JSONObject().put("code", 0).put("data", data).toString());
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        server.createContext("/terms.html", page("Terms and Conditions"));
        server.createContext("/privacy.html", page("Privacy Policy"));
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static String continentOf(String countryCode) {
        switch (countryCode) {
            case "US":
            case "CA":
                return "NA";
            case "KR":
            case "JP":
                return "AS";
            default:
                return "EU";
        }
    }

    private static HttpHandler page(final String title) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>The game's " + title + ".</p></body></html>");
            }
        };
    }

    private static void send(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
