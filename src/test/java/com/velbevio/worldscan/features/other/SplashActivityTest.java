package com.velbevio.worldscan.features.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.features.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher intent starts the splash screen, whose flow ends on the login screen on a first start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartFromLauncherShowsLogin() throws Exception {
        AppHost.prepare();
        Activity shown = AppHost.launch(2000);
        assertEquals(LoginActivity.class, shown.getClass());
        for (int id : new int[]{R.id.et_username, R.id.et_password, R.id.btn_confirm, R.id.tv_forget_passord}) {
            assertEquals(View.VISIBLE, shown.findViewById(id).getVisibility());
        }
        assertTrue(AppHost.visibleTexts(shown).contains("登录"));
    }
}
