/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on a loopback port, standing in for the app's servers. Its data is the
 * in-memory copy of seed.json; endpoints are registered by path by the EndpointGroup classes.
 *
 * Use: StandInServer server = StandInServer.start(); server.pointApp(); ... server.stop();
 * (or StandInServer.shared() for one server per JVM, with reset() to reload the seed).
 */
public final class StandInServer {
    /** Host name in the app's URL settings: loopback, but not an IP (ApiUrl routes IP hosts elsewhere). */
    public static final String HOST = "localhost";
    private static StandInServer shared;

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-server");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;
    private volatile JsonObject data;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(executor);
        reset();
        for (EndpointGroup group : ServiceLoader.load(EndpointGroup.class, StandInServer.class.getClassLoader())) {
            group.register(this);
        }
    }

    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.http.start();
        return server;
    }

    /** One running server for the whole JVM, started on first use. */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = start();
        }
        return shared;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        synchronized (StandInServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "localhost:<port>", the form of the app's bare-domain settings. */
    public String hostPort() {
        return HOST + ":" + port();
    }

    /** "http://localhost:<port>/", the form of the app's base-URL settings. */
    public String baseUrl() {
        return "http://" + hostPort() + "/";
    }

    /** Answers path (e.g. "appRh/user/login/login.json") with endpoint; leading slashes do not matter. */
    public void register(String path, Endpoint endpoint) {
        endpoints.put(Call.normalize(path), endpoint);
    }

    /** The live data, as loaded from seed.json and changed by the endpoints since. */
    public JsonObject data() {
        return data;
    }

    /** Reloads the data from seed.json. */
    public void reset() {
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** Points the app's URL settings at this server (the app must be created: SPUtils needs it). */
    public void pointApp() {
        SPUtils sp = SPUtils.getInstance();
        sp.put("baseUrl", baseUrl(), true);
        sp.put("account_easy", baseUrl(), true);
        sp.put("enterpriseUrl", baseUrl(), true);
        sp.put("zyj_url", hostPort(), true);
        SPUtils.getInstance("LOOK").put("domainName", hostPort(), true);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = Call.parse(exchange);
            Endpoint endpoint = endpoints.get(call.path);
            reply = endpoint != null ? endpoint.handle(call)
                    : Reply.status(404, "no endpoint for " + call.method + " " + call.path);
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
