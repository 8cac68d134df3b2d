/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

/**
 * A reply: an HTTP status and a JSON body. Most endpoints answer in the app's LzyResponse shape,
 * {"code":200,"message":"...","info":...}; a code other than 200 is a business failure whose
 * message the app shows.
 */
public final class Reply {
    public static final int SUCCESS = 200;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final int status;
    public final String body;

    private Reply(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public static Reply ok(Object info) {
        return lzy(SUCCESS, "操作成功", info);
    }

    public static Reply fail(int code, String message) {
        return lzy(code, message, null);
    }

    /** A body in a shape of its own (not wrapped), with HTTP 200. */
    public static Reply json(Object body) {
        return status(200, body);
    }

    public static Reply status(int status, Object body) {
        return new Reply(status, GSON.toJson(body));
    }

    private static Reply lzy(int code, String message, Object info) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("info", GSON.toJsonTree(info));
        return new Reply(200, GSON.toJson(reply));
    }
}
