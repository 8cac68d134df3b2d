/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

/** Endpoints for the main screen's home configuration, rights, home data, taxi, city updates and version check (issue: main screen). */
public class HomeEndpoints implements EndpointGroup {

    @Override
    public void register(StandInServer server) {
    }
}
