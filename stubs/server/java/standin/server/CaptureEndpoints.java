/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

import com.google.gson.JsonElement;

/**
 * Endpoints for invoice capture: the ticket-package count the source sheet asks for (the home
 * config's querySelectBillNumUrl), the bills in the invoice folder that no reimbursement holds yet.
 * Seed "capture": {folder [{billId, applyReimbNo}]}; a bill without applyReimbNo can be selected.
 */
public class CaptureEndpoints implements EndpointGroup {

    @Override
    public void register(StandInServer server) {
        server.register("capture/querySelectBillNum.json", call -> {
            int selectable = 0;
            for (JsonElement bill : server.data().getAsJsonObject("capture").getAsJsonArray("folder")) {
                JsonElement reimbursement = bill.getAsJsonObject().get("applyReimbNo");
                if (reimbursement == null || reimbursement.isJsonNull()) {
                    selectable++;
                }
            }
            return Reply.ok(selectable);
        });
    }
}
