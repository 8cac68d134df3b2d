/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

/** Endpoints for reimbursement lists and details, image check, submit, push, status, revoke, remark (issue: expenses). */
public class ExpenseEndpoints implements EndpointGroup {

    @Override
    public void register(StandInServer server) {
    }
}
