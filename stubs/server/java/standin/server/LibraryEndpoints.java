/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

import com.google.gson.JsonObject;

/**
 * The update check that an app on the cydavio library points UpdateUtils at (issue 11): the newest
 * published version from the "library" data, its apk served from this server.
 */
public class LibraryEndpoints implements EndpointGroup {
    static final String APK = "library/apk/worldscan.apk";

    @Override
    public void register(StandInServer server) {
        server.register("library/update/check.json", call -> {
            JsonObject version = library(server).getAsJsonObject("version").deepCopy();
            version.addProperty("updateUrl", "http://" + call.header("Host") + "/" + APK);
            return Reply.json(version);
        });
        server.register(APK, call -> Reply.json(library(server).get("apk")));
    }

    private static JsonObject library(StandInServer server) {
        return server.data().getAsJsonObject("library");
    }
}
