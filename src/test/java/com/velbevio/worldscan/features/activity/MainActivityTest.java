/*
 * Logs in through MainScreen.login and checks the main screen against the "home" data that
 * MainScreen.home returns; tests edit that data in place and reload with MainScreen.refresh to see
 * each change take effect. It covers the stored home config URLs and corp name, visibility driven
 * by rights, the newest reimbursements with their marquees and badge, the taxi order card, city
 * sync into the city picker's database, the update dialog, log upload as a zip, and the shortcut
 * and drawer entries. Asynchronous results are awaited with Accounts.until, and started screens
 * and services are read from the shadow application's queues.
 */
package com.velbevio.worldscan.features.activity;

import static com.velbevio.worldscan.features.activity.MainScreen.home;
import static com.velbevio.worldscan.features.activity.MainScreen.login;
import static com.velbevio.worldscan.features.activity.MainScreen.refresh;
import static com.velbevio.worldscan.features.activity.MainScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.utils.log.LogUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velbevio.expenseaccount.features.MyExpenseAccountActivity;
import com.velbevio.expenseaccount.features.reimbursement.CreateExpenseAccountActivity;
import com.velbevio.expenseaccount.features.reimbursement.ExpenseAccountDetailsActivity;
import com.velbevio.invoicefolder.features.imagehandle.AddInvoiceActivity;
import com.velbevio.invoicefolder.features.invoice.MyTicketPackageActivity;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.common.constants.AppConfig;
import com.velbevio.worldscan.features.login.Accounts;
import com.velbevio.worldscan.features.login.LoginActivity;
import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import q.rorbin.badgeview.Badge;
import standin.server.StandInServer;

/** J7-J14: the main screen as login leaves it, against the server stand-in's "home" data. */
@RunWith(HostRunner.class)
public class MainActivityTest {

    @Test
    public void homeConfigStoresTheUrlsAndShowsTheCorpName() throws Exception {
        MainActivity main = login(Accounts.loginScreen(), "zhangsan");
        String base = StandInServer.shared().baseUrl();
        Set<String> offered = new HashSet<>();
        // Each path in the home data's "urls" object is expected back as base plus that path.
        home().getAsJsonObject("urls").entrySet().forEach(e -> offered.add(base + e.getValue().getAsString()));
        // the home config stores every URL but these three (the reader of queryReimBillListUrl has no caller)
        offered.removeAll(urls(base, "expense/queryReimBillList.json", "invoiceFolder/updateImgStatus.json",
                "expense/submitReimbPullOA.json"));
        Set<String> stored = new HashSet<>();
        // Collects every stored preference value that starts with the server base, leaving out a
        // value equal to the bare base.
        SPUtils.getInstance().getAll().values().forEach(v -> {
            if (String.valueOf(v).startsWith(base) && !base.equals(v)) {
                stored.add(String.valueOf(v));
            }
        });
        // Set equality fails both on a missing URL and on any stored URL the home data did not
        // offer.
        assertEquals(offered, stored);
        assertEquals(base + "expense/revokeReimbForm.json", SPUtils.getInstance().getString("revokeReimbFormUrl"));
        // The key is looked up with its trailing spaces kept.
        assertEquals(base + "home/data.json", SPUtils.getInstance().getString("queryHomeDataUrl   "));
        assertEquals(base + "travel/createTravelApply.html", SPUtils.getInstance().getString("createMy_APPLIC"));
        assertEquals("演示企业", text(main, R.id.tv_navibar_corp_name));

        // A changed corp name must reach both the toolbar title and the drawer after a refresh,
        // and the refresh indicator must stop afterwards.
        home().addProperty("corpName", "演示企业（北京）");
        refresh(main);
        Accounts.until(() -> "演示企业（北京）".equals(text(main, R.id.toolbar_title_tv)), 5000);
        assertEquals("演示企业（北京）", text(main, R.id.tv_navibar_corp_name));
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void rightsShowAndHideTheirParts() throws Exception {
        MainActivity main = login(Accounts.loginScreen(), "zhangsan");
        // All four parts follow the user's entry in the home data's "rights".
        int[] parts = {R.id.ll_expense_account_build, R.id.tv_top_create_expense, R.id.tv_top_application_form,
                R.id.fragment_travel};
        // The travel right is stored some time after login, so it is awaited; create_reimb_auth is
        // then expected to be set too.
        Accounts.until(() -> SPUtils.getInstance().getInt("travel_auth") == 1, 5000);
        assertEquals(1, SPUtils.getInstance().getInt("create_reimb_auth"));
        for (int part : parts) {
            assertEquals(View.VISIBLE, main.findViewById(part).getVisibility());
        }
        List<String> entries = AppHost.visibleTexts(main);
        // Only some travel entries are visible: two expected texts are present and a third is
        // absent.
        assertTrue(entries.contains("飞机") && entries.contains("打车") && !entries.contains("酒店"));

        // Removing the user's rights entry must turn both flags to 0 and hide all four parts.
        home().getAsJsonObject("rights").remove("zhangsan");
        refresh(main);
        Accounts.until(() -> SPUtils.getInstance().getInt("travel_auth") == 0, 5000);
        assertEquals(0, SPUtils.getInstance().getInt("create_reimb_auth"));
        for (int part : parts) {
            assertEquals(View.GONE, main.findViewById(part).getVisibility());
        }
    }

    @Test
    public void newestReimbursementsFillTheMarqueesAndBadgeAndATapOpensTheDetail() throws Exception {
        MainActivity main = login(Accounts.loginScreen(), "zhangsan");
        Accounts.until(() -> main.findViewById(R.id.rl_newest).getVisibility() == View.VISIBLE, 5000);
        ViewGroup adOne = main.findViewById(R.id.ad_one);
        ViewGroup adTwo = main.findViewById(R.id.ad_two);
        // The three reimbursements in the home data are split into marquee groups of 2 and 1, and
        // the badge counts all 3.
        assertEquals(2, adOne.getChildCount());
        assertEquals(1, adTwo.getChildCount());
        assertEquals("待提交", text(adOne.getChildAt(0), R.id.tv_title));
        assertEquals("演示企业,办公费,打印纸", text(adOne.getChildAt(1), R.id.tv_desc));
        assertEquals("2024-01-08", text(adTwo.getChildAt(0), R.id.tv_date));
        assertEquals(3, badge(main).getBadgeNumber());

        // Clearing the queue first means the assertion below sees only what the clicks start.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        adOne.getChildAt(1).performClick(); // still importing: no status, no detail
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        adTwo.getChildAt(0).performClick();
        ExpenseAccountDetailsActivity detail = Accounts.until(ExpenseAccountDetailsActivity.class, 5000);
        assertEquals("BX202401002", detail.mReimbursement.applyReimbNo);

        // Removing all three reimbursements must hide the newest section and its marquee and set
        // the badge to 0.
        home().getAsJsonArray("reimbursements").remove(0);
        home().getAsJsonArray("reimbursements").remove(0);
        home().getAsJsonArray("reimbursements").remove(0);
        refresh(main);
        Accounts.until(() -> main.findViewById(R.id.rl_newest).getVisibility() == View.GONE, 5000);
        assertEquals(View.GONE, main.findViewById(R.id.ad_one).getVisibility());
        assertEquals(0, badge(main).getBadgeNumber());
    }

    @Test
    public void taxiCardShowsForAnOrderOpensItsPageAndHides() throws Exception {
        MainActivity main = login(Accounts.loginScreen(), "zhangsan");
        View card = main.findViewById(R.id.cv_taxi_container);
        Accounts.until(() -> card.getVisibility() == View.VISIBLE, 5000);
        shadowOf(AppHost.app()).clearNextStartedActivities();
        main.findViewById(R.id.tv_enter).performClick();
        Intent page = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(8, page.getIntExtra("extra:webview_type", 0));
        assertEquals("打车", page.getStringExtra("extra:webview_title"));
        assertEquals(StandInServer.shared().baseUrl() + "travel/taxi/order.html?orderId=T20240105001",
                page.getStringExtra("extra:url"));

        // This control hides the card only on screen; the next refresh shows it again while the
        // server still has an order for the user.
        main.findViewById(R.id.tv_ellipsize).performClick();
        assertEquals(View.GONE, card.getVisibility());
        refresh(main);
        Accounts.until(() -> card.getVisibility() == View.VISIBLE, 5000);
        // Once the user's order is gone from "taxiOrders", a refresh keeps the card hidden.
        home().getAsJsonObject("taxiOrders").remove("zhangsan");
        refresh(main);
        Accounts.until(() -> card.getVisibility() == View.GONE, 5000);
    }

    @Test
    public void citySyncAddsModifiesAndDeletesRowsAndAsksOnlyForLaterChanges() throws Exception {
        MainActivity main = login(Accounts.loginScreen(), "zhangsan");
        // Sync is done once DaoPrefs holds a last-modify time; rows are then read back through
        // DBManager with the same query arguments each time.
        Accounts.until(() -> !DaoPrefs.getCityLastModifyTime().isEmpty(), 5000);
        List<City> cities = new DBManager(main).queryCities(2, "velbevio");
        assertEquals("[北京, 杭州, 苏州]", names(cities));
        assertEquals("0", cities.get(2).getIsTrain());
        String synced = DaoPrefs.getCityLastModifyTime();
        // The stored sync time is parsed in the same local "yyyy-MM-dd HH:mm:ss" format and must
        // fall within the last minute, so it reflects the moment of this sync.
        long age = System.currentTimeMillis()
                - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(synced).getTime();
        assertTrue(age >= 0 && age < 60000);

        // The two added changes sit on either side of the stored sync time, one earlier and one
        // far later; only the later city is expected in the table, which shows the sync asks only
        // for changes after its stored time.
        home().getAsJsonArray("cityChanges").add(JsonParser.parseString("{\"modifyTime\":\"2024-04-01 09:00:00\","
                + "\"change_type\":\"1\",\"city_name\":\"广州\",\"city_pinyin\":\"guangzhou\"}"));
        home().getAsJsonArray("cityChanges").add(JsonParser.parseString("{\"modifyTime\":\"2999-01-01 09:00:00\","
                + "\"change_type\":\"1\",\"city_name\":\"成都\",\"city_pinyin\":\"chengdu\"}"));
        refresh(main);
        Accounts.until(() -> new DBManager(main).queryCities(2, "velbevio").size() == 4, 5000);
        // The new row appears second, consistent with pinyin order.
        assertEquals("[北京, 成都, 杭州, 苏州]", names(new DBManager(main).queryCities(2, "velbevio")));
    }

    @Test
    public void newerVersionShowsTheUpdateDialogForcedBelowMinVersionAndNoneWhenCurrent() throws Exception {
        MainActivity main = login(Accounts.loginScreen(), "zhangsan");
        // Waits until at least one dialog has been shown and all shown dialogs have closed, so
        // dialogs raised right after login are out of the way before update offers are looked for.
        Accounts.until(() -> !ShadowDialog.getShownDialogs().isEmpty()
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 5000);
        // Another half second of the app's flow shows that no update offer appears while the home
        // data's version is current.
        AppHost.runFlow(main, 500);
        assertNull(updateDialog());

        JsonObject version = home().getAsJsonObject("version");
        // Raising lastVersion to 28 must bring an optional offer: cancelable, and dismissed by its
        // negative button.
        version.addProperty("lastVersion", 28);
        version.addProperty("lastVersionName", "2.2.0");
        refresh(main);
        Accounts.until(() -> updateDialog() != null, 5000);
        AlertDialog offer = updateDialog();
        assertEquals("发现新版本 2.2.0", String.valueOf(shadowOf(offer).getTitle()));
        assertTrue(shadowOf(offer).isCancelable());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Accounts.until(() -> !offer.isShowing(), 3000);

        // With minVersion also at 28 the offer is forced: not cancelable and with its negative
        // button hidden.
        version.addProperty("minVersion", 28);
        refresh(main);
        Accounts.until(() -> updateDialog() != null, 5000);
        AlertDialog forced = updateDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting downloads the APK into the external cache's download folder and then starts an
        // install with the package-archive MIME type.
        File apk = new File(main.getExternalCacheDir(), "download/worldscan.apk");
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null, 10000);
        assertEquals("application/vnd.android.package-archive", shadowOf(AppHost.app()).getNextStartedActivity().getType());
        // JsonElement.toString gives the element's JSON text, so a string value is compared
        // together with its quotes.
        assertEquals(home().get("apk").toString(), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void logsGoToUploadServiceAsAZip() throws Exception {
        LoginActivity login = Accounts.loginScreen();
        // The log file is written at LogUtil's path before login, so the upload that follows login
        // has this line to zip.
        File log = new File(LogUtil.LOG_FILE_PATH);
        log.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(log)) {
            out.write("2024-01-05 DEBUG [Main] 主页\n");
        }
        login(login, "zhangsan");
        // A one-element array lets the lambda passed to until keep the intent it finds.
        Intent[] upload = new Intent[1];
        Accounts.until(() -> {
            Intent started;
            // Each poll drains the started-service queue, keeping only an UploadService start with
            // upload type 11; other starts are discarded.
            while ((started = shadowOf(AppHost.app()).getNextStartedService()) != null) {
                if (UploadService.class.getName().equals(started.getComponent().getClassName())
                        && started.getIntExtra("extra:upload_type", 0) == 11) {
                    upload[0] = started;
                }
            }
            return upload[0] != null;
        }, 5000);
        // The zip named by the upload intent's "extra:zip_file_path" must hold an entry ending in
        // log.txt that begins with the line written above.
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(
                new File(upload[0].getStringExtra("extra:zip_file_path")).toPath()))) {
            ZipEntry entry;
            String content = null;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().endsWith("log.txt")) {
                    content = new String(readAll(zip), StandardCharsets.UTF_8);
                }
            }
            // the app may log on after the test wrote the file (a file log configured by an earlier test)
            assertTrue(content, content != null && content.startsWith("2024-01-05 DEBUG [Main] 主页\n"));
        }
    }

    @Test
    public void shortcutsAndDrawerEntriesStartTheirScreens() throws Exception {
        MainActivity main = login(Accounts.loginScreen(), "zhangsan");
        Accounts.until(() -> main.findViewById(R.id.rl_newest).getVisibility() == View.VISIBLE, 5000);
        String base = StandInServer.shared().baseUrl();
        // Each tap below reads exactly one started activity, so the queue is cleared first so that
        // only the taps' starts are in it.
        shadowOf(AppHost.app()).clearNextStartedActivities();

        Intent intent = tap(main, R.id.tv_top_application_form, CommonWebviewActivity.class);
        assertEquals(4, intent.getIntExtra("extra:webview_type", 0));
        assertEquals(base + "travel/createTravelApply.html", intent.getStringExtra("extra:url"));
        assertEquals(1, tap(main, R.id.tv_top_upload_invoice, AddInvoiceActivity.class).getIntExtra("extra:update_type", 0));
        assertTrue(tap(main, R.id.tv_top_create_expense, CreateExpenseAccountActivity.class)
                .getBooleanExtra("extra:home_jupm", false));
        intent = tap(main, R.id.tv_quick_audit, AddInvoiceActivity.class);
        assertEquals(3, intent.getIntExtra("extra:update_type", 0));
        assertEquals(1, intent.getIntExtra("image_select_type", 0));
        tap(main, R.id.ll_expense_account, MyExpenseAccountActivity.class);
        tap(main, R.id.ll_expense_account_build, CreateExpenseAccountActivity.class);
        assertEquals(base + "invoiceFolder/billPackIndex.html",
                tap(main, R.id.ll_ticket_package, MyTicketPackageActivity.class).getStringExtra("extra:url"));
        assertEquals(1, tap(main, R.id.ll_invoice_upload, AddInvoiceActivity.class).getIntExtra("extra:update_type", 0));
        tap(main, R.id.tv_more, MyExpenseAccountActivity.class);
        // Starting the sheet from the intent the main screen built must give the same greeting as
        // opening it directly with a count of 3.
        Activity sheet = AppHost.start(tap(main, R.id.tv_add_matter, AddMatterActivity.class));
        assertEquals("zhangsan，你有3个报销单状态已更新", text(sheet, R.id.tv_name));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Toolbar toolbar = main.findViewById(R.id.common_toolbar);
        // The toolbar's navigation icon is its ImageButton child; clicking it opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // until evaluates slid first, so each poll moves the drawer's slide one computeScroll step
        // before its state is checked.
        Accounts.until(() -> slid(drawer) && drawer.isDrawerOpen(GravityCompat.START), 3000);
        tap(main, R.id.tv_person, WebviewTitleActvity.class);
        main.findViewById(R.id.tv_msg).performClick();
        assertEquals("正在开发中...", Accounts.toast());
        assertEquals(AppConfig.FEEKBACKURL, tap(main, R.id.tv_suggest, FeedBackActvity.class).getStringExtra("extra:url"));
        // The first back press closes the open drawer, the second leaves the screen open, and the
        // third finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Accounts.until(() -> slid(drawer) && !drawer.isDrawerOpen(GravityCompat.START), 3000);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /** Taps the control and returns the screen it started, checking its class. */
    private static Intent tap(MainActivity main, int id, Class<?> screen) {
        main.findViewById(id).performClick();
        Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The newest update offer on screen, or null. */
    private static AlertDialog updateDialog() {
        // Searching from the end returns the most recently shown AlertDialog that is still showing
        // and whose title starts with the update offer's prefix.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).startsWith("发现新版本")) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** A frame of the drawer's slide (drawn frames move it; nothing draws here). */
    private static boolean slid(DrawerLayout drawer) {
        // computeScroll moves the drawer's scroller one step; returning true lets the call sit
        // inside an && condition.
        drawer.computeScroll();
        return true;
    }

    private static Badge badge(MainActivity main) throws Exception {
        // The badge is read by reflection from the field mQBadgeView; renaming that field makes
        // this lookup throw NoSuchFieldException.
        Field field = MainActivity.class.getDeclaredField("mQBadgeView");
        field.setAccessible(true);
        return (Badge) field.get(main);
    }

    /**
     * Prefixes base to each path, so "expense/queryReimBillList.json" becomes base followed by
     * that path.
     */
    private static Set<String> urls(String base, String... paths) {
        Set<String> urls = new HashSet<>();
        for (String path : paths) {
            urls.add(base + path);
        }
        return urls;
    }

    private static String names(List<City> cities) {
        List<String> names = new ArrayList<>();
        cities.forEach(c -> names.add(c.getName()));
        // List.toString gives the bracketed, comma-separated form the assertions compare against,
        // such as "[北京, 杭州, 苏州]".
        return names.toString();
    }

    private static byte[] readAll(ZipInputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the current entry in 4096-byte chunks until read reports no more bytes;
        // ZipInputStream reads only the entry opened by getNextEntry.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
