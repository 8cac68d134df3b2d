/*
 * Covers password login from the login screen: where a successful login stores its session, the
 * back-door address screen opened from the logo, the toast for each failing input, and a
 * bind-phone then change-password flow. Each test begins with Accounts.loginScreen, which clears
 * the open-screen list and prepares the app, then drives screens through Accounts and MainScreen.
 * Results are read from SPUtils preferences, DaoPrefs, ApiUrl.BASE_URL and the users and sessions
 * in StandInServer's shared data.
 */
package com.velbevio.worldscan.features.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.DialogInterface;

import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.features.activity.BackDoorActivity;
import com.velbevio.worldscan.features.activity.MainActivity;
import com.velbevio.worldscan.features.activity.MainScreen;
import com.velbevio.worldscan.features.activity.RegistActivity;
import com.velbevio.worldscan.features.activity.RegistGetPhoneCodeActivity;
import com.velbevio.worldscan.features.activity.SetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.server.StandInServer;

/** J2 password login, J4 the prompts after login, and the messages of the login's error paths. */
@RunWith(HostRunner.class)
public class LoginActivityTest {

    @Test
    public void oneSiteLoginStoresTheSessionAndOpensMain() throws Exception {
        LoginActivity login = Accounts.loginScreen();
        StandInServer server = StandInServer.shared();
        Accounts.submit(login, "zhangsan", "Passw0rd");
        Accounts.until(MainActivity.class, 5000);

        // The stored token is a key of the server's sessions object, whose value is the account
        // name, so one lookup ties the client side to the server side.
        String token = SPUtils.getInstance().getString("token");
        assertEquals("zhangsan", server.data().getAsJsonObject("sessions").get(token).getAsString());
        assertEquals("zhangsan", SPUtils.getInstance().getString("login_name"));
        assertEquals("zhangsan", DaoPrefs.getInstance().getLoginName());
        assertEquals("u1001", DaoPrefs.getInstance().getUser().id);
        SPUtils look = SPUtils.getInstance("LOOK");
        assertEquals("site-demo", look.getString("siteID"));
        assertEquals("site-demo", look.getString("unionId"));
        assertEquals("zhangsan", look.getString("account"));
        // domainName has to equal the server's host and port, without a scheme.
        assertEquals(server.hostPort(), look.getString("domainName"));
        // The login screen finishes itself once the main screen opens.
        assertTrue(login.isFinishing());
    }

    /** J16: the logo opens the back door; the address saved there is the base URL the login screen comes back to. */
    @Test
    public void logoOpensTheBackDoorWhoseAddressIsTheBaseUrlOnReturn() throws Exception {
        LoginActivity login = Accounts.loginScreen();
        // A known base URL is set first so that its replacement can be seen; the finally block
        // restores ApiUrl.getBaseUrl().
        ApiUrl.BASE_URL = "http://test.app.example/";
        try {
            Accounts.tap(login, R.id.imgv_logo);
            BackDoorActivity door = Accounts.until(BackDoorActivity.class, 3000);
            Accounts.type(door, R.id.et_local, "devbox.local:8080");
            // MainScreen.tap also idles the main looper after the click, which lets ButterKnife's
            // click flag reset before any later tap.
            MainScreen.tap(door.findViewById(R.id.btn_confirm));
            Accounts.until(LoginActivity.class, 3000);
            Instrumentation system = InstrumentationRegistry.getInstrumentation();
            // A pause and resume of the login screen comes before the checks; the saved host and
            // port then read back as an http URL with a trailing slash.
            system.callActivityOnPause(login);
            system.callActivityOnResume(login);
            assertEquals("http://devbox.local:8080/", ApiUrl.BASE_URL);
            assertEquals("l", MainScreen.text(login, R.id.tv_version_type));
        } finally {
            // BASE_URL is static and outlives this test, so it is reset even when an assertion
            // fails.
            ApiUrl.BASE_URL = ApiUrl.getBaseUrl();
        }
    }

    @Test
    public void errorsShowTheirOwnMessages() throws Exception {
        // Only sets up the app; each case below starts its own login screen.
        Accounts.loginScreen();
        // Each row holds name, password and the expected toast text: empty name, empty password,
        // unknown account, wrong password.
        String[][] cases = {
                {"", "Passw0rd", "请输入手机号/用户名！"},
                {"zhangsan", "", "请输入密码！"},
                {"nobody", "Passw0rd", "用户不存在"},
                {"zhangsan", "wrong", "用户名或密码错误"},
        };
        for (String[] c : cases) {
            // Accounts.start also adds the new screen to the open-screen list that until and top
            // work on.
            LoginActivity login = (LoginActivity) Accounts.start(new android.content.Intent(AppHost.app(), LoginActivity.class));
            // submit sleeps as needed so that taps are at least 1300 ms apart, since the login
            // button accepts one tap a second.
            Accounts.submit(login, c[0], c[1]);
            Accounts.until(() -> c[2].equals(Accounts.toast()), 3000);
        }
        // None of the failing cases may leave a session on the server.
        assertTrue(StandInServer.shared().data().getAsJsonObject("sessions").entrySet().isEmpty());
    }

    @Test
    public void bindPhoneThenChangePasswordLogsInWithTheNewPassword() throws Exception {
        LoginActivity login = Accounts.loginScreen();
        StandInServer server = StandInServer.shared();
        Accounts.submit(login, "wangwu", "Passw0rd");
        // This account's login asks whether to bind a phone; the positive answer opens the
        // registration screen.
        Accounts.answer("是否绑定手机号？", DialogInterface.BUTTON_POSITIVE);

        RegistActivity regist = Accounts.until(RegistActivity.class, 3000);
        Accounts.type(regist, R.id.ed_phone, "13900000003");
        Accounts.tap(regist, R.id.btn_net);
        RegistGetPhoneCodeActivity code = Accounts.until(RegistGetPhoneCodeActivity.class, 5000);
        Accounts.tap(code, R.id.btn_send_code);
        // The send button turning disabled shows that a code was sent, so smsCodes now holds it.
        Accounts.until(() -> !code.findViewById(R.id.btn_send_code).isEnabled(), 5000);
        // smsCode keeps the last entry for this mobile in the iteration order of smsCodes.
        Accounts.type(code, R.id.et_code, Accounts.smsCode(server, "13900000003"));
        Accounts.tap(code, R.id.btn_confirm);

        Accounts.until(LoginActivity.class, 5000);
        // Waiting for login lets Accounts.until destroy the finished registration screens.
        assertTrue(regist.isDestroyed());
        Accounts.answer("是否修改密码？", DialogInterface.BUTTON_POSITIVE);
        SetPasswordActivity set = Accounts.until(SetPasswordActivity.class, 3000);
        Accounts.type(set, R.id.et_password, "N3wPass");
        Accounts.type(set, R.id.et_confirm_password, "N3wPass");
        Accounts.tap(set, R.id.btn_confirm);

        Accounts.until(MainActivity.class, 5000);
        // Index 2 of users is read as this account's record; both the bound mobile and the new
        // password have to show there.
        JsonObject user = server.data().getAsJsonArray("users").get(2).getAsJsonObject();
        assertEquals("13900000003", user.get("mobile").getAsString());
        assertEquals("N3wPass", user.get("password").getAsString());
        // The new token maps to the account, which shows that login with the new password
        // succeeded.
        assertEquals("wangwu", server.data().getAsJsonObject("sessions")
                .get(SPUtils.getInstance().getString("token")).getAsString());
    }
}
