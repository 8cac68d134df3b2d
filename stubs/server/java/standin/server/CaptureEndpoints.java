/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

/** Endpoints for invoice capture: the ticket-package count (issue: invoice capture). */
public class CaptureEndpoints implements EndpointGroup {

    @Override
    public void register(StandInServer server) {
    }
}
