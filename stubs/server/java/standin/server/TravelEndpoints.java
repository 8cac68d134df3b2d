/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Endpoints for travel portals, seat classes and pre-orders (issue: travel).
 * Seed "travel": "portals" [{id, name, serviceTypeIds [...], page (the booking page on this server), appId}],
 * "seatClasses" [{id, seatClassName, seatClassCode}], "preOrders" [the orders saved, each with its preOrderNo].
 */
public class TravelEndpoints implements EndpointGroup {

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.register("travel/queryBasePortalList.json", this::portals);
        server.register("travel/queryAirSeatLevelList.json", call -> Reply.ok(travel().get("seatClasses")));
        server.register("travel/savePreOrder.json", this::preOrder);
    }

    /** JSON {serviceTypeId}: the portals offering that service, as {id, name}. */
    private Reply portals(Call call) {
        String serviceType = string(call.body(), "serviceTypeId");
        JsonArray portals = new JsonArray();
        for (JsonElement e : travel().getAsJsonArray("portals")) {
            JsonObject portal = e.getAsJsonObject();
            if (offers(portal, serviceType)) {
                JsonObject listed = new JsonObject();
                listed.add("id", portal.get("id"));
                listed.add("name", portal.get("name"));
                portals.add(listed);
            }
        }
        return Reply.ok(portals);
    }

    /**
     * JSON {orderVO {portalId, serviceTypeId, beginCityName, endCityName, beginDate, endDate, ...}}: the order is
     * kept under a new pre-order number; the answer is the portal's booking page (url) and the form it is posted
     * with: Appid, PreOrderNo and each field of the order given a value, but the portal and service ids.
     */
    private Reply preOrder(Call call) {
        JsonElement sent = call.body().get("orderVO");
        JsonObject order = sent != null && sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
        JsonObject portal = null;
        for (JsonElement e : travel().getAsJsonArray("portals")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(string(order, "portalId"))) {
                portal = e.getAsJsonObject();
            }
        }
        if (portal == null || !offers(portal, string(order, "serviceTypeId"))) {
            return Reply.fail(400, "该平台不提供此项预订");
        }
        JsonArray saved = travel().getAsJsonArray("preOrders");
        String number = "PRE" + (1001 + saved.size());
        JsonObject kept = order.deepCopy();
        kept.addProperty("preOrderNo", number);
        saved.add(kept);
        JsonObject form = new JsonObject();
        form.addProperty("url", server.baseUrl() + portal.get("page").getAsString());
        form.add("Appid", portal.get("appId"));
        form.addProperty("PreOrderNo", number);
        for (Map.Entry<String, JsonElement> field : order.entrySet()) {
            if (!field.getKey().equals("portalId") && !field.getKey().equals("serviceTypeId")
                    && !string(order, field.getKey()).isEmpty()) {
                form.add(field.getKey(), field.getValue());
            }
        }
        return Reply.ok(form);
    }

    private static boolean offers(JsonObject portal, String serviceType) {
        for (JsonElement id : portal.getAsJsonArray("serviceTypeIds")) {
            if (id.getAsString().equals(serviceType)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject travel() {
        return server.data().getAsJsonObject("travel");
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
