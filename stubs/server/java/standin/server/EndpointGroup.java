/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

/**
 * A set of endpoints that belong together (account, home, upload, ...). Each group is a class of
 * its own, listed in META-INF/services/standin.server.EndpointGroup; the server registers every
 * listed group when it starts.
 */
public interface EndpointGroup {
    void register(StandInServer server);
}
