/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Accounts: which sites a user name belongs to, the password check, login, token login and logout,
 * the captcha and SMS codes of password reset and phone binding, the new password and the bound phone.
 * Seed data: "sites" [{id, unionId, name, appType, loginBgFileId}] and "users" [{id, account,
 * password, name, mobile ("" = no phone bound), unionIds[]}]. State: "sessions" {token: account},
 * "captchas" {mobile: code}, "smsCodes" {msgId: {mobile, code, verified}} (the texts the phone
 * receives) and "passwordChecks" {account: true} (passed checkUser, so may set a new password).
 * Passwords arrive as the app's EncryptUtil.aes makes them (AES/ECB/PKCS5, Base64).
 */
public class AccountEndpoints implements EndpointGroup {
    /** The app's password key (EncryptUtil.KEY). */
    private static final String PASSWORD_KEY = "VelbevioPassKey1";
    /** CheckUserInfoBean.code when the user has not bound a phone. */
    private static final int PHONE_NOT_BOUND = 108;
    /** Lit segments (a..g) of each digit on a seven-segment display. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private final Random random = new Random();
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.register("app/h5/home/checkUser.json", this::sitesOfUser);
        server.register("appRh/user/login/checkUser.json", this::checkUser);
        server.register("appRh/user/login/login.json", this::login);
        server.register("appRh/user/login/appTokenLogin.json", this::tokenLogin);
        server.register("appRh/user/login/logout.json", this::logout);
        server.register("appRh/user/register/vcode.json", this::captcha);
        server.register("appRh/user/resetPassword/sendPhoneCode.json", this::resetSendCode);
        server.register("appRh/user/resetPassword/validateRegistInfo.json", this::validateCode);
        server.register("appRh/user/resetPassword/resetPassword.json", this::resetPassword);
        server.register("appRh/user/register/checkMobile.json", this::checkMobile);
        server.register("appRh/user/register/sendPhoneCode.json", this::bindSendCode);
        server.register("app/user/userInfo/addUserSystemRelInfo.json", this::bindPhone);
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
        state("passwordChecks").addProperty(user.get("account").getAsString(), true);
        JsonObject info = new JsonObject();
        info.addProperty("code", user.get("mobile").getAsString().isEmpty() ? PHONE_NOT_BOUND : Reply.SUCCESS);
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
        if (site == null || !belongs(user, call.param("unionId"))) {
            return Reply.fail(404, "站点不存在");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        state("sessions").addProperty(token, user.get("account").getAsString());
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

    /** Form appToken, unionId: the session goes on when the token is live and the site is its user's. */
    private Reply tokenLogin(Call call) {
        JsonElement account = state("sessions").get(String.valueOf(call.param("appToken")));
        if (account == null || !belongs(user(account.getAsString()), call.param("unionId"))) {
            return Reply.fail(401, "登录已失效");
        }
        return Reply.ok(new JsonObject());
    }

    /** Form token: ends that session. */
    private Reply logout(Call call) {
        String token = call.param("token");
        if (token == null || state("sessions").remove(token) == null) {
            return Reply.fail(401, "登录已失效");
        }
        return Reply.ok(new JsonObject());
    }

    /** Form mobile: a new four-digit captcha for that phone, as a Base64 PNG. */
    private Reply captcha(Call call) throws Exception {
        String code = digits(4);
        state("captchas").addProperty(String.valueOf(call.param("mobile")), code);
        BufferedImage image = new BufferedImage(20 * code.length() + 8, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            int on = SEGMENTS[code.charAt(i) - '0'];
            int x = 6 + 20 * i;
            int[][] bars = {{x, 4, 12, 3}, {x + 12, 4, 3, 14}, {x + 12, 17, 3, 15}, {x, 29, 12, 3},
                    {x - 3, 17, 3, 15}, {x - 3, 4, 3, 14}, {x, 16, 12, 3}};
            for (int s = 0; s < 7; s++) {
                if ((on & (1 << s)) != 0) {
                    g.fillRect(bars[s][0], bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Reply.ok(Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    /** Form mobile, unionId, vcode: after the captcha, an SMS code to a registered phone; info = msgId. */
    private Reply resetSendCode(Call call) {
        String mobile = call.param("mobile");
        JsonObject user = user(mobile);
        if (user == null || !mobile.equals(user.get("mobile").getAsString())) {
            return Reply.fail(404, "该手机号未注册");
        }
        JsonElement captcha = state("captchas").remove(mobile);
        if (captcha == null || !captcha.getAsString().equals(call.param("vcode"))) {
            return Reply.fail(400, "图形验证码错误");
        }
        if (!belongs(user, call.param("unionId"))) {
            return Reply.fail(404, "站点不存在");
        }
        return Reply.ok(sendSms(mobile));
    }

    /** Form msgId, authCode, mobilePhoneNo: the SMS code is checked and the reset may go on. */
    private Reply validateCode(Call call) {
        JsonObject sms = sms(call.param("msgId"), call.param("mobilePhoneNo"), call.param("authCode"));
        if (sms == null) {
            return Reply.fail(400, "短信验证码错误");
        }
        sms.addProperty("verified", true);
        return Reply.ok(new JsonObject());
    }

    /**
     * Form mobile, unionId, password, [msgId]: the new password, allowed after a validated SMS code
     * (forgot password) or right after the user's password check (the prompt after login).
     */
    private Reply resetPassword(Call call) throws Exception {
        JsonObject user = user(call.param("mobile"));
        String msgId = call.param("msgId");
        boolean allowed;
        if (msgId != null) {
            JsonElement sms = state("smsCodes").get(msgId);
            allowed = user != null && sms != null && sms.getAsJsonObject().get("verified").getAsBoolean()
                    && sms.getAsJsonObject().get("mobile").getAsString().equals(user.get("mobile").getAsString());
        } else {
            allowed = user != null && state("passwordChecks").has(user.get("account").getAsString());
        }
        String password = decrypt(call.param("password"));
        if (!allowed || password == null || password.isEmpty()) {
            return Reply.fail(403, "验证已失效，请重新验证");
        }
        state("smsCodes").remove(String.valueOf(msgId));
        state("passwordChecks").remove(user.get("account").getAsString());
        user.addProperty("password", password);
        return Reply.ok(new JsonObject());
    }

    /** Form mobile, unionId: a phone that no user has bound yet. */
    private Reply checkMobile(Call call) {
        JsonObject user = user(call.param("mobile"));
        if (user != null && call.param("mobile").equals(user.get("mobile").getAsString())) {
            return Reply.fail(409, "该手机号已被绑定");
        }
        return Reply.ok(new JsonObject());
    }

    /** Form mobile, unionId: an SMS code to the phone being bound; info = msgId. */
    private Reply bindSendCode(Call call) {
        String mobile = call.param("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return Reply.fail(400, "请输入手机号");
        }
        return Reply.ok(sendSms(mobile));
    }

    /** Form mobile, unionId, userName, msgId, authCode: the phone is bound to that user. */
    private Reply bindPhone(Call call) {
        String mobile = call.param("mobile");
        JsonObject sms = sms(call.param("msgId"), mobile, call.param("authCode"));
        if (sms == null) {
            return Reply.fail(400, "短信验证码错误");
        }
        JsonObject user = user(call.param("userName"));
        if (user == null || !belongs(user, call.param("unionId"))) {
            return Reply.fail(404, "用户不存在");
        }
        if (user(mobile) != null) {
            return Reply.fail(409, "该手机号已被绑定");
        }
        state("smsCodes").remove(call.param("msgId"));
        user.addProperty("mobile", mobile);
        return Reply.ok(new JsonObject());
    }

    /** Issues a six-digit SMS code to the phone; returns its msgId. */
    private String sendSms(String mobile) {
        String msgId = UUID.randomUUID().toString().replace("-", "");
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("code", digits(6));
        sms.addProperty("verified", false);
        state("smsCodes").add(msgId, sms);
        return msgId;
    }

    /** The SMS of msgId when it went to that phone with that code, else null. */
    private JsonObject sms(String msgId, String mobile, String code) {
        JsonElement e = msgId == null ? null : state("smsCodes").get(msgId);
        if (e == null || !e.getAsJsonObject().get("mobile").getAsString().equals(mobile)
                || !e.getAsJsonObject().get("code").getAsString().equals(code)) {
            return null;
        }
        return e.getAsJsonObject();
    }

    private String digits(int n) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < n; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /** The user with that account, or with that bound phone. */
    private JsonObject user(String accountOrMobile) {
        if (accountOrMobile == null || accountOrMobile.isEmpty()) {
            return null;
        }
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("account").getAsString().equals(accountOrMobile)
                    || user.get("mobile").getAsString().equals(accountOrMobile)) {
                return user;
            }
        }
        return null;
    }

    private static boolean belongs(JsonObject user, String unionId) {
        for (JsonElement e : user == null ? new JsonArray() : user.getAsJsonArray("unionIds")) {
            if (e.getAsString().equals(unionId)) {
                return true;
            }
        }
        return false;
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

    private JsonObject state(String key) {
        return server.data().getAsJsonObject(key);
    }

    private static boolean passwordMatches(JsonObject user, String encrypted) {
        String plain = decrypt(encrypted);
        return plain != null && plain.equals(user.get("password").getAsString());
    }

    /** The password the app encrypted, or null when it is missing or not in that form. */
    private static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PASSWORD_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | java.security.GeneralSecurityException e) {
            return null;
        }
    }
}
