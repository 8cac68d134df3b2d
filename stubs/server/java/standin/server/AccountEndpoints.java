/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Accounts: which sites a user name belongs to, the password check, login and logout.
 * Seed data: "sites" [{id, unionId, name, appType, loginBgFileId}] and "users" [{id, account,
 * password, name, mobile, phoneBound, unionIds[]}]; sessions live in "sessions" {token: account}.
 * Passwords arrive as the app's EncryptUtil.aes makes them (AES/ECB/PKCS5, Base64).
 */
public class AccountEndpoints implements EndpointGroup {
    /** The app's password key (EncryptUtil.KEY). */
    private static final String PASSWORD_KEY = "VelbevioPassKey1";
    /** CheckUserInfoBean.code when the user has not bound a phone. */
    private static final int PHONE_NOT_BOUND = 108;

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.register("app/h5/home/checkUser.json", this::sitesOfUser);
        server.register("appRh/user/login/checkUser.json", this::checkUser);
        server.register("appRh/user/login/login.json", this::login);
        server.register("appRh/user/login/logout.json", this::logout);
    }

    /** GET ?name=: the sites of that user, an empty list for an unknown name. */
    private Reply sitesOfUser(Call call) {
        JsonArray sites = new JsonArray();
        JsonObject user = user(call.param("name"));
        if (user != null) {
            for (JsonElement unionId : user.getAsJsonArray("unionIds")) {
                sites.add(site(unionId.getAsString()));
            }
        }
        return Reply.ok(sites);
    }

    /** Form account, password, [unionId]: CheckUserInfoBean {code, bigCorpUrl, sites}. */
    private Reply checkUser(Call call) throws Exception {
        JsonObject user = user(call.param("account"));
        if (user == null || !passwordMatches(user, call.param("password"))) {
            return Reply.fail(401, "用户名或密码错误");
        }
        JsonArray sites = new JsonArray();
        for (JsonElement unionId : user.getAsJsonArray("unionIds")) {
            if (call.param("unionId") == null || unionId.getAsString().equals(call.param("unionId"))) {
                sites.add(site(unionId.getAsString()));
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("code", user.get("phoneBound").getAsBoolean() ? Reply.SUCCESS : PHONE_NOT_BOUND);
        info.addProperty("bigCorpUrl", server.baseUrl());
        info.add("sites", sites);
        return Reply.ok(info);
    }

    /** Form account, password, unionId: a new session token and the user's LoginInfoBean. */
    private Reply login(Call call) throws Exception {
        JsonObject user = user(call.param("account"));
        if (user == null || !passwordMatches(user, call.param("password"))) {
            return Reply.fail(401, "用户名或密码错误");
        }
        JsonObject site = site(call.param("unionId"));
        if (site == null) {
            return Reply.fail(404, "站点不存在");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions().addProperty(token, user.get("account").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("token", token);
        info.addProperty("userId", user.get("id").getAsString());
        info.addProperty("userName", user.get("name").getAsString());
        info.addProperty("account", user.get("account").getAsString());
        info.addProperty("unionId", site.get("unionId").getAsString());
        info.addProperty("siteName", site.get("name").getAsString());
        info.addProperty("domainName", server.hostPort());
        info.addProperty("appType", site.get("appType").getAsString());
        info.addProperty("misDomainApp", server.baseUrl());
        info.addProperty("userType", 0);
        return Reply.ok(info);
    }

    /** Form token: ends that session. */
    private Reply logout(Call call) {
        String token = call.param("token");
        if (token == null || sessions().remove(token) == null) {
            return Reply.fail(401, "登录已失效");
        }
        return Reply.ok(new JsonObject());
    }

    private JsonObject user(String accountOrMobile) {
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("account").getAsString().equals(accountOrMobile)
                    || user.get("mobile").getAsString().equals(accountOrMobile)) {
                return user;
            }
        }
        return null;
    }

    /** The site with its domain set to this server. */
    private JsonObject site(String unionId) {
        for (JsonElement e : server.data().getAsJsonArray("sites")) {
            JsonObject site = e.getAsJsonObject();
            if (site.get("unionId").getAsString().equals(unionId)) {
                JsonObject copy = site.deepCopy();
                copy.addProperty("domainName", server.hostPort());
                return copy;
            }
        }
        return null;
    }

    private JsonObject sessions() {
        JsonObject data = server.data();
        if (!data.has("sessions")) {
            data.add("sessions", new JsonObject());
        }
        return data.getAsJsonObject("sessions");
    }

    private static boolean passwordMatches(JsonObject user, String encrypted) throws Exception {
        if (encrypted == null) {
            return false;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PASSWORD_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        String plain;
        try {
            plain = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | java.security.GeneralSecurityException e) {
            return false;
        }
        return plain.equals(user.get("password").getAsString());
    }
}
