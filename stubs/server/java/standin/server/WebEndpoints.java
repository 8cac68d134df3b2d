/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

/** Endpoints for the common web page's lists, searches and travel order details (issue: web page and pickers). */
public class WebEndpoints implements EndpointGroup {

    @Override
    public void register(StandInServer server) {
    }
}
