/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The invoice folder: a bill's exceptions, voiding and restoring a bill, the count of bills that can
 * be chosen for an expense, and the recognition of an uploaded image by its bar code (the bill code of
 * a BPO packet, see UploadEndpoints; the pack join is UploadEndpoints' joinPack.json).
 *
 * Seed "invoiceFolder": {recognitionPolls (queries of a bar code before its image is recognised),
 * bills [{billId, reimbId ("" = not on a reimbursement), isAbandoned (0/1), errorInfo [{errorDes,
 * responseMsg, checkStatus, isWarn}]}]}. State added: polls {barcode: queries so far}; a recognised
 * image becomes a bill {billId, barcode, reimbId "", isAbandoned 0, errorInfo []}.
 */
public class InvoiceFolderEndpoints implements EndpointGroup {
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.register("invoiceFolder/billExceptions.json", this::exceptions);
        server.register("invoiceFolder/updateBillDelStatus.json", this::delStatus);
        server.register("invoiceFolder/querySelectBillNum.json", this::selectableCount);
        server.register("app/h5/reimb/queryBillIdByBarCode.json", this::billIdByBarCode);
    }

    /** POST JSON {billId, reimbId}: UnusualBean {isAbandoned, errorInfo [...]}. */
    private Reply exceptions(Call call) {
        JsonObject folder = folder();
        synchronized (folder) {
            JsonObject bill = bill(folder, str(call.body(), "billId"));
            if (bill == null) {
                return Reply.fail(404, "票据不存在");
            }
            JsonObject info = new JsonObject();
            info.add("isAbandoned", bill.get("isAbandoned"));
            info.add("errorInfo", bill.get("errorInfo"));
            return Reply.ok(info);
        }
    }

    /** POST JSON {billId, status}: "2" voids the bill, "0" restores it. */
    private Reply delStatus(Call call) {
        String status = str(call.body(), "status");
        if (!"2".equals(status) && !"0".equals(status)) {
            return Reply.fail(400, "状态不正确");
        }
        JsonObject folder = folder();
        synchronized (folder) {
            JsonObject bill = bill(folder, str(call.body(), "billId"));
            if (bill == null) {
                return Reply.fail(404, "票据不存在");
            }
            bill.addProperty("isAbandoned", "2".equals(status) ? 1 : 0);
            return Reply.ok(null);
        }
    }

    /** POST: how many bills may be chosen for an expense (valid and not on a reimbursement). */
    private Reply selectableCount(Call call) {
        JsonObject folder = folder();
        synchronized (folder) {
            int count = 0;
            for (JsonElement e : folder.getAsJsonArray("bills")) {
                JsonObject bill = e.getAsJsonObject();
                if (bill.get("isAbandoned").getAsInt() == 0 && str(bill, "reimbId").isEmpty()) {
                    count++;
                }
            }
            return Reply.ok(count);
        }
    }

    /**
     * POST ?token= JSON {barcode}: the bill id once the image of that bill code is recognised, "" while
     * it is not yet (the first recognitionPolls queries of a bar code).
     */
    private Reply billIdByBarCode(Call call) {
        if (!server.data().getAsJsonObject("sessions").has(String.valueOf(call.param("token")))) {
            return Reply.fail(401, "登录已失效");
        }
        String barcode = str(call.body(), "barcode");
        if (!packetHasBill(barcode)) {
            return Reply.fail(404, "票据不存在");
        }
        JsonObject folder = folder();
        synchronized (folder) {
            String billId = "B-" + barcode;
            if (bill(folder, billId) == null) {
                if (!folder.has("polls")) {
                    folder.add("polls", new JsonObject());
                }
                JsonObject polls = folder.getAsJsonObject("polls");
                int n = polls.has(barcode) ? polls.get(barcode).getAsInt() + 1 : 1;
                polls.addProperty(barcode, n);
                if (n < folder.get("recognitionPolls").getAsInt()) {
                    return Reply.ok("");
                }
                JsonObject bill = new JsonObject();
                bill.addProperty("billId", billId);
                bill.addProperty("barcode", barcode);
                bill.addProperty("reimbId", "");
                bill.addProperty("isAbandoned", 0);
                bill.add("errorInfo", new JsonArray());
                folder.getAsJsonArray("bills").add(bill);
            }
            return Reply.ok(billId);
        }
    }

    private boolean packetHasBill(String barcode) {
        JsonObject upload = server.data().getAsJsonObject("upload");
        synchronized (upload) {
            JsonArray packets = upload.has("packets") ? upload.getAsJsonArray("packets") : new JsonArray();
            for (JsonElement p : packets) {
                for (JsonElement b : p.getAsJsonObject().getAsJsonArray("bills")) {
                    if (b.getAsJsonObject().get("billCode").getAsString().equals(barcode)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    static JsonObject bill(JsonObject folder, String billId) {
        for (JsonElement e : folder.getAsJsonArray("bills")) {
            if (e.getAsJsonObject().get("billId").getAsString().equals(billId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject folder() {
        return server.data().getAsJsonObject("invoiceFolder");
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
