/*
 * Exercises the environment switch. The screen preselects the local option with the server's host
 * and port, and confirming writes the chosen environment's base, account and enterprise URLs to
 * ApiUrl.BASE_URL and to the default preferences, together with the isLocal flag. A second visit
 * finds the test option preselected and checks that an empty host is refused with a toast, then
 * that a typed host becomes the URL for all three.
 */
package com.velbevio.worldscan.features.activity;

import static com.velbevio.worldscan.features.activity.MainScreen.tap;
import static com.velbevio.worldscan.features.activity.MainScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.features.login.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.server.StandInServer;

/** J16: the back door switches the environment by writing the base URLs it offers. */
@RunWith(HostRunner.class)
public class BackDoorActivityTest {

    /**
     * ApiUrl.BASE_URL is static and outlives the test, so it is reset from getBaseUrl after the
     * switch has rewritten it.
     */
    @After
    public void restore() {
        ApiUrl.BASE_URL = ApiUrl.getBaseUrl();
    }

    @Test
    public void backDoorWritesTheBaseUrlsOfTheChosenEnvironment() throws Exception {
        StandInServer server = AppHost.prepare();
        ApiUrl.BASE_URL = ApiUrl.getBaseUrl(); // as computed at the app's start
        BackDoorActivity door = open();
        assertTrue(((RadioButton) door.findViewById(R.id.rb_local)).isChecked());
        assertEquals(server.hostPort(), text(door, R.id.et_local));
        tap(door.findViewById(R.id.rb_test));
        tap(door.findViewById(R.id.btn_confirm));
        assertUrls("http://test.api.example/", "http://test.zyj.example/", "http://test.enterprise.example/");
        assertFalse(SPUtils.getInstance().getBoolean("isLocal"));
        assertTrue(door.isFinishing());

        door = open();
        // The screen preselects the environment that the previous confirm stored.
        assertTrue(((RadioButton) door.findViewById(R.id.rb_test)).isChecked());
        ((EditText) door.findViewById(R.id.et_local)).setText("");
        tap(door.findViewById(R.id.rb_local));
        tap(door.findViewById(R.id.btn_confirm));
        Accounts.until(() -> "Host地址不能为空".equals(Accounts.toast()), 3000);
        // A refused host keeps the screen open so the field can be corrected.
        assertFalse(door.isFinishing());
        ((EditText) door.findViewById(R.id.et_local)).setText("devbox.local:8080");
        tap(door.findViewById(R.id.btn_confirm));
        assertUrls("http://devbox.local:8080/", "http://devbox.local:8080/", "http://devbox.local:8080/");
        assertTrue(SPUtils.getInstance().getBoolean("isLocal"));
    }

    private static BackDoorActivity open() throws Exception {
        return (BackDoorActivity) AppHost.start(new Intent(AppHost.app(), BackDoorActivity.class));
    }

    private static void assertUrls(String base, String account, String enterprise) {
        assertEquals(base, ApiUrl.BASE_URL);
        assertEquals(base, SPUtils.getInstance().getString("baseUrl"));
        assertEquals(account, SPUtils.getInstance().getString("account_easy"));
        assertEquals(enterprise, SPUtils.getInstance().getString("enterpriseUrl"));
    }
}
