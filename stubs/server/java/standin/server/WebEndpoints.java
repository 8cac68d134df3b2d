/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints for the common web page's lists, searches and travel order details (issue: web page and pickers).
 * Seed "web": "pageSize", "lists" {kind: [items in SearchBean's fields]} and "orders" [{orderId, orderType,
 * form {url, ...}}]. The pages hand the list URLs to the app; for each kind there are:
 * web/&lt;kind&gt;/list.json (the whole list), web/&lt;kind&gt;/search.json (a page, as {records}) and
 * web/&lt;kind&gt;/page.json (a page, as the list itself).
 */
public class WebEndpoints implements EndpointGroup {
    /** Fields a keyword is looked for in. */
    private static final String[] NAME_FIELDS = {"name", "corpName", "postName", "projectName", "loanName", "loanNo", "code"};

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        for (Map.Entry<String, JsonElement> kind : web().getAsJsonObject("lists").entrySet()) {
            String name = kind.getKey();
            server.register("web/" + name + "/list.json", call -> Reply.ok(select(name, call.body())));
            server.register("web/" + name + "/search.json", call -> {
                JsonObject records = new JsonObject();
                records.add("records", page(select(name, call.body()), call.body()));
                return Reply.ok(records);
            });
            server.register("web/" + name + "/page.json", call -> Reply.ok(page(select(name, call.body()), call.body())));
        }
        server.register("web/travel/orderDetail.json", this::orderDetail);
    }

    /**
     * The items of a kind that match the request: each plain value sent (corpId, type, bizCode, applyUserId...)
     * must equal the item's field where the item has one; "name" (flat or in "params") is a keyword found in a
     * name field; ids in params.excludeIdsList are left out.
     */
    private JsonArray select(String kind, JsonObject body) {
        JsonObject params = body.has("params") ? body.getAsJsonObject("params") : body;
        String keyword = string(params, "name");
        Set<String> excluded = new HashSet<>();
        if (params.has("excludeIdsList") && params.get("excludeIdsList").isJsonArray()) {
            for (JsonElement id : params.getAsJsonArray("excludeIdsList")) {
                excluded.add(id.getAsString());
            }
        }
        JsonArray selected = new JsonArray();
        for (JsonElement e : web().getAsJsonObject("lists").getAsJsonArray(kind)) {
            JsonObject item = e.getAsJsonObject();
            if (matches(item, body, keyword) && !excluded.contains(string(item, "id"))) {
                selected.add(item);
            }
        }
        return selected;
    }

    private static boolean matches(JsonObject item, JsonObject body, String keyword) {
        for (Map.Entry<String, JsonElement> sent : body.entrySet()) {
            String key = sent.getKey();
            if (key.equals("name") || !sent.getValue().isJsonPrimitive() || !item.has(key)) {
                continue;
            }
            if (!sent.getValue().getAsString().equals(string(item, key))) {
                return false;
            }
        }
        if (keyword.isEmpty()) {
            return true;
        }
        for (String field : NAME_FIELDS) {
            if (string(item, field).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** Page pageInfo.currentPage (from 1) of the items, pageSize items a page; past the end, empty. */
    private JsonArray page(JsonArray items, JsonObject body) {
        int current = 1;
        if (body.has("pageInfo")) {
            current = Math.max(1, body.getAsJsonObject("pageInfo").get("currentPage").getAsInt());
        }
        int size = web().get("pageSize").getAsInt();
        JsonArray page = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(items.size(), current * size); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    /** JSON orderId, orderType: the booking portal's form for that order, its url on this server. */
    private Reply orderDetail(Call call) {
        JsonObject body = call.body();
        for (JsonElement e : web().getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (string(order, "orderId").equals(string(body, "orderId"))
                    && string(order, "orderType").equals(string(body, "orderType"))) {
                JsonObject form = order.getAsJsonObject("form").deepCopy();
                form.addProperty("url", server.baseUrl() + string(form, "url"));
                return Reply.ok(form);
            }
        }
        return Reply.fail(404, "订单不存在");
    }

    private JsonObject web() {
        return server.data().getAsJsonObject("web");
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
