/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

/** Endpoints for bill exceptions, bill void/restore, recognition by bar code (issue: invoice folder). */
public class InvoiceFolderEndpoints implements EndpointGroup {

    @Override
    public void register(StandInServer server) {
    }
}
