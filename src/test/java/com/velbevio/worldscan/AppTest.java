/*
 * Logs in through the login screen, taps the drawer's logout entry and checks what logout leaves:
 * a new login screen instance, the main screen destroyed, the server's session gone, the stored
 * token empty, and the "LOOK" preferences holding only the two login background keys seeded before
 * login.
 */
package com.velbevio.worldscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.velbevio.worldscan.features.activity.MainActivity;
import com.velbevio.worldscan.features.login.Accounts;
import com.velbevio.worldscan.features.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

/** J6: logout from the main screen's drawer. */
@RunWith(HostRunner.class)
public class AppTest {

    @Test
    public void logoutEndsTheSessionKeepsTheLoginImagesAndShowsLogin() throws Exception {
        LoginActivity login = Accounts.loginScreen();
        JsonObject sessions = StandInServer.shared().data().getAsJsonObject("sessions");
        SPUtils look = SPUtils.getInstance("LOOK");
        look.put("loginBgFileUrl", "http://img.example/bg.png");
        look.put("loginBgFilePath", "/sdcard/bg.png");
        Accounts.submit(login, "zhangsan", "Passw0rd");
        MainActivity main = Accounts.until(MainActivity.class, 5000);
        // Exactly one session exists after login, so logout can be seen as this count falling to
        // zero.
        assertEquals(1, sessions.size());

        Accounts.tap(main, R.id.tv_logout);
        LoginActivity shown = Accounts.until(LoginActivity.class, 5000);
        // The server's session removal may finish after the login screen appears, so it is polled
        // on its own rather than asserted at once.
        Accounts.until(() -> sessions.size() == 0, 5000);
        assertNotSame(login, shown);
        assertTrue(main.isDestroyed());
        assertEquals("", SPUtils.getInstance().getString("token"));
        Map<String, Object> kept = new HashMap<>();
        kept.put("loginBgFileUrl", "http://img.example/bg.png");
        kept.put("loginBgFilePath", "/sdcard/bg.png");
        // Comparing the whole map also fails if any other "LOOK" key, such as one written during
        // login, survives logout.
        assertEquals(kept, look.getAll());
    }
}
