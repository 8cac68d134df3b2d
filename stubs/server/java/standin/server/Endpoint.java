/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

/**
 * Answers the requests to one path.
 */
public interface Endpoint {
    Reply handle(Call call) throws Exception;
}
