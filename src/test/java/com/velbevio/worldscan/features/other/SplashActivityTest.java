package com.velbevio.worldscan.features.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.features.activity.MainActivity;
import com.velbevio.worldscan.features.login.Accounts;
import com.velbevio.worldscan.features.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.server.StandInServer;

/**
 * J1: the launcher intent starts the splash screen, whose flow ends on the login screen on a first start, and on
 * the main screen through the token login when a live token and a known server are stored.
 */
@RunWith(HostRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartFromLauncherShowsLogin() throws Exception {
        // Clean statics only. Accounts' screen list is not cleared here, because launch() is used
        // instead.
        AppHost.prepare();
        Activity shown = AppHost.launch(2000);
        assertEquals(LoginActivity.class, shown.getClass());
        // The ids are spelt as they are in the resources.
        for (int id : new int[]{R.id.et_username, R.id.et_password, R.id.btn_confirm, R.id.tv_forget_passord}) {
            assertEquals(View.VISIBLE, shown.findViewById(id).getVisibility());
        }
        assertTrue(AppHost.visibleTexts(shown).contains("登录"));
    }

    @Test
    public void storedTokenOnAKnownServerLogsInToMain() throws Exception {
        LoginActivity login = Accounts.loginScreen();
        Accounts.submit(login, "zhangsan", "Passw0rd");
        Accounts.until(MainActivity.class, 5000);
        // the app starts again later with the session stored, on the test server's environment
        SPUtils.getInstance().put("baseUrl", "http://test.app.example/", true);

        // A live token plus a known base URL take the launch through the token login to main.
        assertEquals(MainActivity.class, AppHost.launch(2000).getClass());

        // Removing the session on the server kills the stored token, so the same launch now ends
        // on login.
        StandInServer.shared().data().getAsJsonObject("sessions").remove(SPUtils.getInstance().getString("token"));
        assertEquals(LoginActivity.class, AppHost.launch(2000).getClass());
    }
}
