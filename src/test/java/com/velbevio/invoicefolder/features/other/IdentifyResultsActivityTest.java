/*
 * Robolectric tests for the recognition results screen, run against a local test server whose data
 * object records what the app sent. Each test prepares the folder host and server first, then
 * reaches the screen as the app does: through a quick-audit capture and the edit-image presenter,
 * or through the image management screen's results entry. The upload service is started separately
 * and destroyed once the screen has reacted. The assertions compare what the server recorded
 * (packets, poll counts per bar code, joined bills) with the toolbar title, the loaded URL and the
 * JavaScript bridge calls on the screen's WebView.
 */
package com.velbevio.invoicefolder.features.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.velbevio.invoicefolder.FolderHost;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.imagehandle.model.EditPointImgModel;
import com.velbevio.invoicefolder.features.imagehandle.presenter.EditPointImgPresenter;
import com.velbevio.invoicefolder.features.imgmanage.ImageManagementActivity;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.PhoneNumericAddress;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadHost;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.features.login.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import standin.server.StandInServer;

/** J28: the recognition results: pages, polling by bar code until the bill is recognised, add to the ticket package. */
@RunWith(HostRunner.class)
@Config(shadows = PhoneNumericAddress.class)
public class IdentifyResultsActivityTest {

    @Test
    public void pollingShowsTheBillOnceRecognisedAndAddToPackJoinsIt() throws Exception {
        // The server handle is kept because its data is read after the screen has run, to find the
        // packet and poll counts the screen produced.
        StandInServer server = FolderHost.prepare();
        IdentifyResultsActivity screen = quickAudit().get();
        WebView page = screen.findViewById(R.id.js_webview);
        // A single quick-audit capture gives one page, so the title reads position over count as
        // 1/1.
        assertEquals("1/1", ((TextView) screen.findViewById(R.id.toolbar_title_tv)).getText().toString());

        // The service is started only after the screen is open and destroyed in finally, so it
        // cannot outlive this test even if the 20-second wait fails.
        ServiceController<UploadService> upload = FolderHost.runUpload();
        try {
            // The bottom container turning visible is the signal that a result has been shown.
            AppHost.waitFor(() -> screen.findViewById(R.id.ll_bottom_container).getVisibility() == View.VISIBLE, 20000);
        } finally {
            upload.destroy();
        }
        // The first packet and its first bill supply the bar code; the test relies on exactly one
        // capture having been uploaded.
        JsonObject packet = server.data().getAsJsonObject("upload").getAsJsonArray("packets").get(0).getAsJsonObject();
        String barcode = packet.getAsJsonArray("bills").get(0).getAsJsonObject().get("billCode").getAsString();
        JsonObject folder = server.data().getAsJsonObject("invoiceFolder");
        // The server keeps a poll count keyed by bar code under invoiceFolder, and the test
        // expects exactly two by the time the bottom bar shows.
        assertEquals(2, folder.getAsJsonObject("polls").get(barcode).getAsInt());
        // A quick audit carries no reimbursement, so reimbId is empty and billId is B- followed by
        // the bar code, appended to the stored result URL.
        assertEquals(SPUtils.getInstance().getString("my_reimb_bill_result_url") + "&reimbId=&billId=B-" + barcode,
                shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_upload).getVisibility());

        // Adding to the ticket package finishes the screen, so waiting on isFinishing makes sure
        // the join request and the toast happened before they are checked.
        screen.findViewById(R.id.tv_add_ticket_pack).performClick();
        AppHost.waitFor(screen::isFinishing, 5000);
        assertEquals("票据已加入发票夹", Accounts.toast());
        // The joined record must carry the same bar code and packet id as the upload, which ties
        // the join to that packet.
        JsonObject joined = server.data().getAsJsonObject("upload").getAsJsonArray("joined").get(0).getAsJsonObject();
        assertEquals(barcode, joined.get("barcode").getAsString());
        assertEquals(packet.get("packetId"), joined.get("packetId"));
    }

    @Test
    public void closingTheScreenStopsThePolling() throws Exception {
        StandInServer server = FolderHost.prepare();
        JsonObject folder = server.data().getAsJsonObject("invoiceFolder");
        // Set before the screen opens; the test relies on this value keeping the polling going
        // until the screen is closed.
        folder.addProperty("recognitionPolls", 1000);
        ActivityController<IdentifyResultsActivity> screen = quickAudit();
        ServiceController<UploadService> upload = FolderHost.runUpload();
        // At least two polls on the first bar code prove the polling loop was running before
        // teardown.
        AppHost.waitFor(() -> folder.has("polls") && folder.getAsJsonObject("polls").entrySet().iterator().next()
                .getValue().getAsInt() >= 2, 20000);
        // The upload service is stopped first, so afterwards only the screen could still change
        // the poll counts.
        upload.destroy();

        screen.pause().stop().destroy();
        // The counts are snapshotted as JSON text after destroy; three seconds of looper time
        // follow, and any later poll would change the text.
        String polls = folder.get("polls").toString();
        AppHost.runFlow(screen.get(), 3000);
        assertEquals(polls, folder.get("polls").toString());
    }

    @Test
    public void pagesFollowTheSelectedImageAndTellThePageItsBill() throws Exception {
        FolderHost.prepare();
        // Two images, B1001 and B1002, each with its own file from UploadHost.
        ArrayList<ImageEven> images = new ArrayList<>();
        for (String billId : new String[]{"B1001", "B1002"}) {
            ImageEven image = new ImageEven();
            image.billId = billId;
            image.imagePath = UploadHost.image(billId).getPath();
            images.add(image);
        }
        // the image management screen's "recognition results" entry
        ImageManagementActivity manager = Robolectric.buildActivity(ImageManagementActivity.class, new Intent(AppHost.app(),
                ImageManagementActivity.class).putParcelableArrayListExtra("extra:image_list", images)
                .putExtra("extra:select_position", 1).putExtra("extra:reimb_id", "R1001")).setup().get();
        // select_position 1 makes the second image current, so the results screen opens on page
        // 2/2 and loads the URL for reimbursement R1001 and bill B1002.
        manager.findViewById(R.id.tv_sub).performClick();
        IdentifyResultsActivity screen = FolderHost.next(IdentifyResultsActivity.class, 3000).get();
        WebView page = screen.findViewById(R.id.js_webview);
        TextView title = screen.findViewById(R.id.toolbar_title_tv);
        assertEquals("2/2", title.getText().toString());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&reimbId=R1001&billId=B1002"));

        ((ViewPager) screen.findViewById(R.id.vp_image)).setCurrentItem(0);
        // Moving the pager to item 0 updates the title and pushes the new bill id to the page.
        assertEquals("1/2", title.getText().toString());
        // The bridge call ends with a callback id of java_ plus a number that changes per call, so
        // that tail is stripped before the dispatch text is compared.
        assertEquals("WebViewJavascriptBridge._dispatch(\"MS_AppPostRefreshBillInfo\","
                + "\"{\\\"data\\\":{\\\"billId\\\":\\\"B1001\\\"},\\\"success\\\":\\\"1\\\",\\\"code\\\":\\\"200\\\"}\",",
                shadowOf(page).getLastEvaluatedJavascript().replaceFirst("\"java_\\d+\"\\)$", ""));
    }

    /** A quick-audit capture (update type 3): the image is queued for upload and the results screen opens on it. */
    private static ActivityController<IdentifyResultsActivity> quickAudit() throws Exception {
        // The image is saved with update type 3 before the presenter is given the same type and
        // path, then the jump opens the screen; FolderHost.next waits up to 3 seconds for it.
        String path = UploadHost.image("q1").getPath();
        new EditPointImgModel().saveImage(null, path, null, null, null, 3);
        EditPointImgPresenter presenter = new EditPointImgPresenter();
        presenter.setVariable(new Intent().putExtra("extra:update_type", 3).putExtra("single", path));
        presenter.jumpToIdentifyActivity(path);
        return FolderHost.next(IdentifyResultsActivity.class, 3000);
    }
}
