/*
 * The constructor reads the whole body once, then fills params from the query and, for a form or
 * untyped body, from the body, so a body field replaces a query field of the same name; text that
 * fails to decode stays raw.
 */
package com.weltatra.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the stand-in game server (stands for nothing outside): its path (duplicate
 * slashes collapsed), its raw query, and the fields of the query and of a form body
 * (application/x-www-form-urlencoded, UTF-8) in one map, the body's after the query's.
 */
public class Request {

    public final String method;
    public final String path;
    public final String query;
    public final String body;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The request headers (e.g. the SDK's "User-Agent1": "&app_id=..&channel=.."). */
    public final com.sun.net.httpserver.Headers headers;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        query = exchange.getRequestURI().getRawQuery();
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        headers = exchange.getRequestHeaders();
        parseForm(query);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(body);
        }
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (!name.isEmpty()) {
                params.put(decode(name), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** The field as sent, "" when absent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The field read back from Base64 (Codec.encode/encodeParam/encrypt), "" when absent. */
    public String b64(String name) {
        return GameServer.b64(param(name));
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params;
    }
}
