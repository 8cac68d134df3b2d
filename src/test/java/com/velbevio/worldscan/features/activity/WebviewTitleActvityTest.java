/*
 * Drives the user-centre and feedback web pages through the JsBridgeNative object that each page's
 * BridgeWebView exposes, calling handlers by name as page script would. Each test logs in with
 * MainScreen.login, taps an entry on the main screen and waits with Accounts.until, which also
 * starts requested screens and destroys finished ones. Assertions read the shadow WebView's last
 * loaded URL and last evaluated script, SPUtils preferences, and the sessions object in
 * StandInServer's shared data, which logout is expected to empty.
 */
package com.velbevio.worldscan.features.activity;

import static com.velbevio.worldscan.features.activity.MainScreen.home;
import static com.velbevio.worldscan.features.activity.MainScreen.login;
import static com.velbevio.worldscan.features.activity.MainScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebSettings;

import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.common.constants.AppConfig;
import com.velbevio.worldscan.features.login.Accounts;
import com.velbevio.worldscan.features.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

/** J15 the user centre and feedback pages, J12/J16 About reached from the user centre's setting. */
@RunWith(HostRunner.class)
public class WebviewTitleActvityTest {

    /**
     * One flow covers a hop through settings to About, two update checks around an edit of the
     * server's version data, and a bridge logout whose reply, session removal and saved
     * preferences are all checked.
     */
    @Test
    public void userCentreOpensSettingAndAboutAndItsPageLogsOut() throws Exception {
        MainActivity main = login(Accounts.loginScreen(), "zhangsan");
        // Read right after login because the user-centre address carries this token as a query
        // parameter.
        String token = SPUtils.getInstance().getString("token");
        Accounts.tap(main, R.id.tv_person);
        WebviewTitleActvity centre = Accounts.until(WebviewTitleActvity.class, 3000);
        BridgeWebView web = centre.findViewById(R.id.js_webview);
        // The full address is compared: the shared server's base URL, the page path, then token
        // and siteId in that order.
        assertEquals(StandInServer.shared().baseUrl() + "web/userCenter.html?token=" + token + "&siteId=site-demo",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The bridge object is fetched from the shadow under the name the page script uses, so
        // calling callHandler on it acts as the page.
        BridgeWebView.NativeInterface page =
                (BridgeWebView.NativeInterface) shadowOf(web).getJavascriptInterface("JsBridgeNative");

        // The handler name picks the native action; a success field of 1 leads to the settings
        // screen, and cb1 is the callback id a reply would carry.
        page.callHandler("MS_UserSetting", "{\"success\":\"1\"}", "cb1");
        SettingActivity setting = Accounts.until(SettingActivity.class, 3000);
        Accounts.tap(setting, R.id.tv_about);
        AboutActivity about = Accounts.until(AboutActivity.class, 3000);
        assertEquals("版本号：2.1.0", text(about, R.id.version_name_tv));
        Accounts.tap(about, R.id.update_version_layout);
        // With the server's version data unchanged, the check ends in a toast; Accounts.toast
        // reads the text from the app's own toast view first.
        Accounts.until(() -> "当前已是最新版本".equals(Accounts.toast()), 5000);
        // Edits the live home JSON, so the next update request reports version 28 named 2.2.0
        // without restarting anything.
        home().getAsJsonObject("version").addProperty("lastVersion", 28);
        home().getAsJsonObject("version").addProperty("lastVersionName", "2.2.0");
        Accounts.tap(about, R.id.update_version_layout);
        // The instanceof test also rules out null before the title is read; the title has to
        // contain the new version name.
        Accounts.until(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && "发现新版本 2.2.0".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 5000);

        // Kept as a live reference taken before logout, so the size check below sees the server
        // remove the session.
        JsonObject sessions = StandInServer.shared().data().getAsJsonObject("sessions");
        page.callHandler("MS_AppLogout", "{\"success\":\"1\",\"data\":{\"url\":\"http://portal.example/push\"}}", "cb2");
        // The reply goes back through WebViewJavascriptBridge._onResponse with callback id cb2;
        // its JSON is a JS string literal, so the quotes are escaped once for JavaScript and again
        // for Java.
        assertEquals("WebViewJavascriptBridge._onResponse(\"cb2\",\"{\\\"data\\\":{},\\\"success\\\":\\\"1\\\",\\\"code\\\":\\\"200\\\"}\")",
                shadowOf(web).getLastEvaluatedJavascript());
        // Waiting here also lets Accounts.until destroy every finishing screen, which is what
        // makes the isDestroyed checks hold.
        Accounts.until(LoginActivity.class, 5000);
        Accounts.until(() -> sessions.size() == 0, 5000);
        assertTrue(about.isDestroyed() && centre.isDestroyed());
        // LASTLOOK keeps values across logout: the push URL from the handler data and the current
        // site id.
        assertEquals("http://portal.example/push", SPUtils.getInstance("LASTLOOK").getString("pushUrl"));
        assertEquals("site-demo", SPUtils.getInstance("LASTLOOK").getString("siteID"));
    }

    /**
     * A null url inside the logout data must still log out, clearing the token and writing no
     * pushUrl.
     */
    @Test
    public void userCentreLogoutWithANullPushUrlClearsTheTokenAndShowsLogin() throws Exception {
        MainActivity main = login(Accounts.loginScreen(), "zhangsan");
        Accounts.tap(main, R.id.tv_person);
        WebviewTitleActvity centre = Accounts.until(WebviewTitleActvity.class, 3000);
        BridgeWebView web = centre.findViewById(R.id.js_webview);
        ((BridgeWebView.NativeInterface) shadowOf(web).getJavascriptInterface("JsBridgeNative"))
                .callHandler("MS_AppLogout", "{\"success\":\"1\",\"data\":{\"url\":null}}", "cb1");
        Accounts.until(LoginActivity.class, 5000);
        assertEquals("", SPUtils.getInstance().getString("token"));
        // contains is used because an absent key and an empty value would read the same through
        // getString.
        assertFalse(SPUtils.getInstance("LASTLOOK").contains("pushUrl"));
        assertEquals("site-demo", SPUtils.getInstance("LASTLOOK").getString("siteID"));
    }

    /**
     * The feedback page loads the fixed AppConfig.FEEKBACKURL and exposes the same bridge name,
     * but there a logout call must do nothing.
     */
    @Test
    public void feedbackPageShowsTheFormAndAnswersNoUserCentreCalls() throws Exception {
        MainActivity main = login(Accounts.loginScreen(), "zhangsan");
        Accounts.tap(main, R.id.tv_suggest);
        FeedBackActvity feedback = Accounts.until(FeedBackActvity.class, 3000);
        BridgeWebView web = feedback.findViewById(R.id.js_webview);
        assertEquals(AppConfig.FEEKBACKURL, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals("意见反馈", text(feedback, R.id.toolbar_title_tv));

        ((BridgeWebView.NativeInterface) shadowOf(web).getJavascriptInterface("JsBridgeNative"))
                .callHandler("MS_AppLogout", "{\"success\":\"1\"}", "cb1");
        // No script was evaluated, so no reply went back for cb1.
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        // The feedback screen is still the newest open screen, and the one session from login is
        // still on the server.
        assertEquals(feedback, Accounts.top());
        assertEquals(1, StandInServer.shared().data().getAsJsonObject("sessions").size());
    }
}
