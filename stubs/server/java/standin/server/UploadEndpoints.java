/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

/** Endpoints for the upload service's OSS configuration, OSS object store, STS token, BPO packets and ticket-package joins (issue: uploads). */
public class UploadEndpoints implements EndpointGroup {

    @Override
    public void register(StandInServer server) {
    }
}
