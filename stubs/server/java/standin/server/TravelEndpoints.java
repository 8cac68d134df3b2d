/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

/** Endpoints for travel portals, seat classes and pre-orders (issue: travel). */
public class TravelEndpoints implements EndpointGroup {

    @Override
    public void register(StandInServer server) {
    }
}
