/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

/**
 * The main screen's server side: the home configuration (the corp name and the URLs of every other
 * service, all on this server), the user's rights, the home data (open reimbursements and unread
 * requests), the taxi order in progress, the city changes since a time, and the version check with
 * its apk.
 *
 * Seed "home": {corpName, urls {HomeBean field: path on this server}, rights {account:
 * {createReimbAuth, travelApplyAuth, services {plane, train, hotel, taxi}}} (an account not listed
 * has none), reimbursements [{id, userName (the account), reimbStatus, statusStr, ...}], unReadBills
 * {account: [...]}, approveBills {account: [requests awaiting the account's approval]}, taxiOrders
 * {account: {orderId, page}}, cityChanges [{modifyTime "yyyy-MM-dd HH:mm:ss", change_type, city_name,
 * city_pinyin, hot_type, is_air_plane, is_hotel, is_train}],
 * version {lastVersion, lastVersionName, minVersion, updateContext}, apk (the body of the apk file)}.
 * Calls that carry a token answer for the account of that session (AccountEndpoints' "sessions").
 */
public class HomeEndpoints implements EndpointGroup {
    static final String APK = "home/apk/worldscan.apk";

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.register("app/h5/home/homeInfo.json", this::homeInfo);
        server.register("home/auth.json", call -> forUser(call, this::rights));
        server.register("home/data.json", call -> forUser(call, this::homeData));
        server.register("home/taxi.json", call -> forUser(call, this::taxi));
        server.register("home/cityUpdate.json", this::cityChanges);
        server.register("app/about/checkNewVersion.json", this::version);
        server.register(APK, call -> Reply.json(home().get("apk")));
    }

    /** HomeBean: the corp name and each service URL, made from this server's address. */
    private Reply homeInfo(Call call) {
        JsonObject info = new JsonObject();
        info.addProperty("corpName", home().get("corpName").getAsString());
        for (Map.Entry<String, JsonElement> url : home().getAsJsonObject("urls").entrySet()) {
            info.addProperty(url.getKey(), server.baseUrl() + url.getValue().getAsString());
        }
        return Reply.ok(info);
    }

    /** AuthBean: "1" for a right granted, "0" otherwise. */
    private Reply rights(String account) {
        JsonElement rights = home().getAsJsonObject("rights").get(account);
        if (rights != null) {
            return Reply.ok(rights);
        }
        JsonObject none = new JsonObject();
        none.addProperty("createReimbAuth", "0");
        none.addProperty("travelApplyAuth", "0");
        none.add("services", new JsonObject());
        return Reply.ok(none);
    }

    /** HomeMessageAndData: the user's open reimbursements, their number, the unread requests, the approvals due. */
    private Reply homeData(String account) {
        JsonArray reimbList = new JsonArray();
        for (JsonElement e : home().getAsJsonArray("reimbursements")) {
            if (account.equals(e.getAsJsonObject().get("userName").getAsString())) {
                reimbList.add(e);
            }
        }
        JsonElement unRead = home().getAsJsonObject("unReadBills").get(account);
        JsonArray unReadBills = unRead == null ? new JsonArray() : unRead.getAsJsonArray();
        JsonObject info = new JsonObject();
        info.add("reimbList", reimbList);
        info.addProperty("reimbNum", String.valueOf(reimbList.size()));
        info.add("unReadBills", unReadBills);
        info.addProperty("unReadBillCount", unReadBills.size());
        JsonElement approve = home().getAsJsonObject("approveBills").get(account);
        info.addProperty("approveBillCount", approve == null ? 0 : approve.getAsJsonArray().size());
        return Reply.ok(info);
    }

    /** TaxiStatusBean: whether an order is in progress, and its page. */
    private Reply taxi(String account) {
        JsonElement order = home().getAsJsonObject("taxiOrders").get(account);
        JsonObject info = new JsonObject();
        info.addProperty("isExist", order != null);
        if (order != null) {
            info.addProperty("url", server.baseUrl() + order.getAsJsonObject().get("page").getAsString()
                    + "?orderId=" + order.getAsJsonObject().get("orderId").getAsString());
        }
        return Reply.ok(info);
    }

    /** JSON {lastModifyTime}: the city changes made after it ("" = all), oldest first. */
    private Reply cityChanges(Call call) {
        JsonElement since = call.body().get("lastModifyTime");
        String after = since == null || since.isJsonNull() ? "" : since.getAsString();
        JsonArray changes = new JsonArray();
        for (JsonElement e : home().getAsJsonArray("cityChanges")) {
            if (e.getAsJsonObject().get("modifyTime").getAsString().compareTo(after) > 0) {
                changes.add(e);
            }
        }
        return Reply.ok(changes);
    }

    /** Form type ("1" = Android), code, appType: the newest version, its apk on this server. */
    private Reply version(Call call) {
        if (call.param("type") != null && !"1".equals(call.param("type"))) {
            return Reply.fail(400, "不支持的设备类型");
        }
        JsonObject version = home().getAsJsonObject("version").deepCopy();
        version.addProperty("updateUrl", server.baseUrl() + APK);
        return Reply.ok(version);
    }

    /** The answer for the account of the call's session token; a business failure without a live session. */
    private Reply forUser(Call call, Function<String, Reply> answer) {
        JsonElement account = server.data().getAsJsonObject("sessions").get(String.valueOf(call.param("token")));
        return account == null ? Reply.fail(401, "登录已失效") : answer.apply(account.getAsString());
    }

    private JsonObject home() {
        return server.data().getAsJsonObject("home");
    }
}
