/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as an endpoint sees it: the path without leading or doubled slashes, the query and
 * form parameters together, and the JSON body if one was sent.
 */
public final class Call {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final JsonElement json;
    private final HttpExchange exchange;

    private Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        path = normalize(exchange.getRequestURI().getPath());
        decodeInto(exchange.getRequestURI().getRawQuery(), params);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = read(exchange.getRequestBody());
        if (type.contains("json") && !body.trim().isEmpty()) {
            json = JsonParser.parseString(body);
        } else {
            json = null;
            if (type.contains("x-www-form-urlencoded")) {
                decodeInto(body, params);
            }
        }
    }

    static Call parse(HttpExchange exchange) throws IOException {
        return new Call(exchange);
    }

    /** "/a//b.json" and "a/b.json" are the same path "a/b.json". */
    static String normalize(String path) {
        return path.replaceAll("/+", "/").replaceFirst("^/", "");
    }

    /** A query or form parameter, null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The JSON body as an object, an empty one when none was sent. */
    public JsonObject body() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    private static void decodeInto(String encoded, Map<String, String> into) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
