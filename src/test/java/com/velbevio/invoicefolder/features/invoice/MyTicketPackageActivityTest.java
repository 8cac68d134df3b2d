/*
 * Exercises the ticket package web page through the JsBridge handlers that MyTicketPackageActivity
 * registers. Each test calls a handler by name with JSON data and a callback id, as the page
 * would. It then checks the activity started, the preferences, the event posted on EventBus, the
 * JavaScript sent back, or the server's upload data. The package is opened through ARouter as the
 * main screen and the add-image sheet open it, with &createReimbAuth=0 appended to the configured
 * URL. One test also runs UploadService to show that an upload into a pack reloads the page.
 */
package com.velbevio.invoicefolder.features.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velbevio.expenseaccount.ExpensePages;
import com.velbevio.expenseaccount.features.reimbursement.CreateExpenseAccountActivity;
import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.invoicefolder.FolderHost;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.imagehandle.AddInvoiceActivity;
import com.velbevio.invoicefolder.features.imagehandle.PreviewImageActivity;
import com.velbevio.invoicefolder.features.imagehandle.model.EditPointImgModel;
import com.velbevio.invoicefolder.features.other.IdentifyResultsActivity;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.PhoneNumericAddress;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadHost;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.features.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer;

/** J27: the ticket package page and its handlers, and its refresh after uploads. */
@RunWith(HostRunner.class)
public class MyTicketPackageActivityTest {

    @Test
    public void pageHandlersOpenUploadPreviewAndResultsAndBackCloses() throws Exception {
        MyTicketPackageActivity screen = openFromMain();
        // Mixed content is never allowed in the package's web view.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) screen.findViewById(R.id.js_webview)).getSettings().getMixedContentMode());
        BridgeWebView.NativeInterface page = page(screen);

        // The upload action opens AddInvoiceActivity with update type 1 and the pack id from the
        // data.
        page.callHandler("MS_AppBillTicketUpImageAction", "{\"data\":{\"billPackId\":\"PK01\"}}", "cb1");
        Intent upload = FolderHost.asked(AddInvoiceActivity.class, 3000);
        assertEquals(1, upload.getIntExtra("extra:update_type", 0));
        assertEquals("PK01", upload.getStringExtra("extra:bill_pack_id"));

        // An empty billId opens the plain preview with the image and thumbnail URLs.
        page.callHandler("MS_AppBillTicketListItem", "{\"data\":{\"billId\":\"\",\"imgUrl\":\"http://img/a.jpg\","
                + "\"imgThumbUrl\":\"http://img/a_s.jpg\"}}", "cb2");
        Intent preview = FolderHost.asked(PreviewImageActivity.class, 3000);
        List<ImageEven> previewed = preview.getParcelableArrayListExtra("extra:image_list");
        assertEquals("http://img/a.jpg", previewed.get(0).imagePath);
        assertEquals("http://img/a_s.jpg", previewed.get(0).imageThumbUrl);

        // A billId opens IdentifyResultsActivity, whose URL ends with an empty reimbId and that
        // billId.
        page.callHandler("MS_AppBillTicketListItem", "{\"data\":{\"billId\":\"B1003\",\"imgUrl\":\"http://img/b.jpg\"}}", "cb3");
        IdentifyResultsActivity results = FolderHost.next(IdentifyResultsActivity.class, 3000).get();
        String resultPage = shadowOf((WebView) results.findViewById(R.id.js_webview)).getLastLoadedUrl();
        assertTrue(resultPage, resultPage.endsWith("&reimbId=&billId=B1003"));

        // The back handler closes the package.
        page.callHandler("MS_AppBillTicketBackAction", "{}", "cb4");
        AppHost.waitFor(screen::isFinishing, 2000);
    }

    @Test
    public void logoutFromThePageEndsTheSessionAndOpensLogin() throws Exception {
        MyTicketPackageActivity screen = openFromMain();
        // Logout answers through the callback id, clears the stored token, opens login and closes
        // the package.
        page(screen).callHandler("MS_AppLogout", "{\"success\":\"1\",\"data\":{\"url\":\"\"}}", "cb1");

        FolderHost.asked(LoginActivity.class, 3000);
        assertEquals("", SPUtils.getInstance().getString("token"));
        String answer = shadowOf((WebView) screen.findViewById(R.id.js_webview)).getLastEvaluatedJavascript();
        // The answer sits inside a JavaScript string, so the JSON quotes arrive escaped.
        assertTrue(answer, answer.startsWith("WebViewJavascriptBridge._onResponse(\"cb1\"") && answer.contains("\\\"success\\\":\\\"1\\\""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void confirmSelectPostsTheChosenImagesAndCloses() throws Exception {
        // Chosen collects any List posted on the default EventBus; it is unregistered in finally
        // so that later posts find no leftover subscriber.
        FolderHost.prepare();
        Chosen chosen = new Chosen();
        EventBus.getDefault().register(chosen);
        try {
            // a reimbursement's add-image sheet (update type 2) offers the package when the server counts a selectable bill
            ARouter.getInstance().build("/invoice/addInvoice").withInt("extra:update_type", 2)
                    .withString("extra:apply_reimb_no", "BX202401001").navigation();
            AddInvoiceActivity sheet = FolderHost.next(AddInvoiceActivity.class, 3000).get();
            // The sheet shows a loading dialog while it asks the server; once the dialog has
            // closed, the package button can be tapped.
            AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing(), 5000);
            sheet.findViewById(R.id.btn_ticket).performClick();
            MyTicketPackageActivity screen = FolderHost.next(MyTicketPackageActivity.class, 3000).get();
            // From the sheet the package opens its select-bill URL, again with &createReimbAuth=0.
            assertEquals(SPUtils.getInstance().getString("select_bill_url") + "&createReimbAuth=0",
                    shadowOf((WebView) screen.findViewById(R.id.js_webview)).getLastLoadedUrl());

            page(screen).callHandler("MS_AppBillTicketConfirmSelectBill",
                    "{\"data\":[{\"id\":\"B1003\",\"imgUrl\":\"http://img/c.jpg\"}]}", "cb1");
            // Confirming posts the chosen tickets as a list of ImageEven and closes both the
            // package and the sheet.
            AppHost.waitFor(screen::isFinishing, 2000);
            ImageEven image = (ImageEven) chosen.lists.get(0).get(0);
            assertEquals("B1003", image.id);
            assertEquals("http://img/c.jpg", image.imagePath);
            // Each chosen ticket is flagged as needing an id and counted as fully uploaded.
            assertTrue(image.isNeedId);
            assertEquals(100, image.progress);
            assertTrue(sheet.isFinishing());
        } finally {
            EventBus.getDefault().unregister(chosen);
        }
    }

    /**
     * Two chosen tickets open a new expense form; once the page saves it and hands its ids back
     * through MS_AppSubmitBpo, the tickets are joined to it on the server.
     */
    @Test
    public void openCreateBillHandsTheChosenTicketsToANewExpenseThatJoinsThemById() throws Exception {
        MyTicketPackageActivity screen = openFromMain();
        page(screen).callHandler("MS_AppBillTicketOpenCreatBill", "{\"data\":[{\"id\":\"B1003\",\"imgUrl\":\"http://img/c.jpg\"},"
                + "{\"id\":\"B1004\",\"imgUrl\":\"http://img/d.jpg\"}]}", "cb1");
        Activity create = AppHost.start(FolderHost.asked(CreateExpenseAccountActivity.class, 3000));
        List<ImageEven> photos = ((PhotoAdapter) ((RecyclerView) create.findViewById(
                com.velbevio.expenseaccount.R.id.rec_photo)).getAdapter()).getDatas();
        // The adapter holds three entries, with the first chosen ticket at index 2 and index 1
        // flagged as needing an id.
        assertEquals(3, photos.size());
        assertEquals("http://img/c.jpg", photos.get(2).imagePath);
        assertTrue(photos.get(1).isNeedId);

        // the page saves the new form and hands its ids over
        StandInServer server = StandInServer.shared();
        // Saving through the form's page returns the new form's info, which MS_AppSubmitBpo then
        // hands to the screen.
        JsonObject saved = ExpensePages.post(server.baseUrl() + "expense/page/save.json", new JsonObject()).getAsJsonObject("info");
        ExpensePages.call(ExpensePages.webView(create.getWindow().getDecorView()), "MS_AppSubmitBpo", ExpensePages.ok(saved));
        AppHost.waitFor(create::isFinishing, 10000);
        JsonArray joined = server.data().getAsJsonObject("upload").getAsJsonArray("joined");
        // The joins arrive in reverse order of choice, and the join for B1003 carries the saved
        // form's apply number.
        assertEquals("B1004", joined.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("B1003", joined.get(1).getAsJsonObject().get("id").getAsString());
        assertEquals(saved.get("applyReimbNo").getAsString(), joined.get(1).getAsJsonObject().get("applyReimbNo").getAsString());
    }

    @Test
    @Config(shadows = PhoneNumericAddress.class)
    public void anUploadIntoThePackRefreshesThePage() throws Exception {
        MyTicketPackageActivity screen = openFromMain();
        WebView webView = screen.findViewById(R.id.js_webview);
        // the capture screens hand a photo for the pack over as this (upload type 1)
        new EditPointImgModel().saveImage(null, UploadHost.image("p1").getPath(), null, null, "PK01", 1);
        // runUpload returns the running service, which is destroyed in finally so it does not
        // outlive the test.
        ServiceController<UploadService> service = FolderHost.runUpload();
        try {
            // A single reload of the web view marks the refresh after the upload.
            AppHost.waitFor(() -> shadowOf(webView).getReloadInvocations() == 1, 20000);
        } finally {
            service.destroy();
        }
        // The page is also told to refresh its list through MS_AppPostRefreshTicketList.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript(),
                shadowOf(webView).getLastEvaluatedJavascript().startsWith("WebViewJavascriptBridge._dispatch(\"MS_AppPostRefreshTicketList\""));
        JsonObject joined = StandInServer.shared().data().getAsJsonObject("upload").getAsJsonArray("joined").get(0).getAsJsonObject();
        // The uploaded picture is joined to the pack it was saved for.
        assertEquals("PK01", joined.get("billPackId").getAsString());
    }

    /** Opens the package as the main screen's ticket-package entry does. */
    private static MyTicketPackageActivity openFromMain() throws Exception {
        FolderHost.prepare();
        ARouter.getInstance().build("/invoice/invoiceFolder")
                .withString("extra:url", SPUtils.getInstance().getString("bill_pack_index_url")).navigation();
        MyTicketPackageActivity screen = FolderHost.next(MyTicketPackageActivity.class, 3000).get();
        // The package appends &createReimbAuth=0 to the URL it is given.
        assertEquals(SPUtils.getInstance().getString("bill_pack_index_url") + "&createReimbAuth=0",
                shadowOf((WebView) screen.findViewById(R.id.js_webview)).getLastLoadedUrl());
        return screen;
    }

    private static BridgeWebView.NativeInterface page(MyTicketPackageActivity screen) {
        // Robolectric keeps the interface the activity added under the name JsBridgeNative;
        // calling it acts as the page would.
        return (BridgeWebView.NativeInterface) shadowOf((WebView) screen.findViewById(R.id.js_webview))
                .getJavascriptInterface("JsBridgeNative");
    }

    /**
     * Subscribes to any posted List; the CopyOnWriteArrayList lets the posting thread add while
     * the test thread reads.
     */
    public static class Chosen {
        final List<List<?>> lists = new CopyOnWriteArrayList<>();

        @Subscribe
        public void chosen(List<?> images) {
            lists.add(images);
        }
    }
}
