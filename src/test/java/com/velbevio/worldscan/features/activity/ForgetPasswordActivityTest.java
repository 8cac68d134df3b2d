/*
 * Walks the password reset end to end against StandInServer's data. A first login attempt is
 * abandoned at the site list, so the login screen below keeps its fields; the reset then collects
 * phone, site, captcha and SMS code, sets a new password, and ends in a login with it. The
 * server's "captchas" entry for the phone supplies the image code and Accounts.smsCode the SMS
 * code. The sessions object shows that no session exists during the reset and one exists after the
 * final login.
 */
package com.velbevio.worldscan.features.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.features.login.Accounts;
import com.velbevio.worldscan.features.login.AllSiteActivity;
import com.velbevio.worldscan.features.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.server.StandInServer;

/**
 * J5: phone, site, captcha, SMS code, new password, then a login with it. The site is picked while the
 * login screen below still holds an earlier attempt's name and password: the pick must not log in.
 */
@RunWith(HostRunner.class)
public class ForgetPasswordActivityTest {
    private static final String PHONE = "13800000002";

    @Test
    public void newPasswordSetThroughCaptchaAndSmsLogsIn() throws Exception {
        LoginActivity login = Accounts.loginScreen();
        StandInServer server = StandInServer.shared();
        JsonObject sessions = server.data().getAsJsonObject("sessions");
        Accounts.submit(login, "lisi", "Passw0rd");
        // Finishing the site list abandons this login before any session exists, while the name
        // and password remain in the login screen.
        Accounts.until(AllSiteActivity.class, 5000).finish();
        Accounts.until(LoginActivity.class, 3000);

        Accounts.tap(login, R.id.tv_forget_passord);
        ForgetPasswordActivity forget = Accounts.until(ForgetPasswordActivity.class, 3000);
        Accounts.type(forget, R.id.phone_et, PHONE);
        Accounts.tap(forget, R.id.next_btn);
        ((ListView) Accounts.until(AllSiteActivity.class, 5000).findViewById(R.id.country_lvcountry))
                .performItemClick(null, 0, 0);
        // Picking a site leads to a captcha for the phone; its appearance in the server's
        // "captchas" marks that step two can go on.
        Accounts.until(() -> server.data().getAsJsonObject("captchas").has(PHONE), 5000);
        assertEquals(View.VISIBLE, forget.findViewById(R.id.step_two_layout).getVisibility());
        assertEquals("北京分公司", ((TextView) forget.findViewById(R.id.tv_site)).getText().toString());

        Accounts.type(forget, R.id.et_image_code, server.data().getAsJsonObject("captchas").get(PHONE).getAsString());
        Accounts.tap(forget, R.id.verification_code_btn);
        // The SMS button turning unclickable marks that the code request went out, so the code can
        // then be read from the server.
        Accounts.until(() -> !forget.findViewById(R.id.verification_code_btn).isClickable(), 5000);
        Accounts.type(forget, R.id.msg_code_et, Accounts.smsCode(server, PHONE));
        Accounts.tap(forget, R.id.next_btn);
        SetPasswordActivity set = Accounts.until(SetPasswordActivity.class, 5000);
        // Checking the SMS code must not log in, so no session exists yet.
        assertTrue(sessions.entrySet().isEmpty());
        Accounts.type(set, R.id.et_password, "N3wPass");
        Accounts.type(set, R.id.et_confirm_password, "N3wPass");
        Accounts.tap(set, R.id.btn_confirm);

        Accounts.until(LoginActivity.class, 5000);
        assertTrue(forget.isDestroyed());
        // Coming back from the reset fills the new password into the login screen that stayed
        // below.
        assertEquals("N3wPass", ((TextView) login.findViewById(R.id.et_password)).getText().toString());
        Accounts.submit(login, "lisi", "N3wPass");
        ((ListView) Accounts.until(AllSiteActivity.class, 5000).findViewById(R.id.country_lvcountry))
                .performItemClick(null, 0, 0);
        Accounts.until(MainActivity.class, 5000);
        // Picking row 0 of the site list stores that site's ID in "LOOK", the same site whose name
        // the reset screen showed.
        assertEquals("site-branch", SPUtils.getInstance("LOOK").getString("siteID"));
        assertEquals(1, sessions.size());
    }
}
