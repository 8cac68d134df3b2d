/*
 * Tests the sheet behind `/invoice/addInvoice`, opened with a reimbursement form's extras, and its
 * three ways of adding invoice pictures. The ticket button starts MyTicketPackageActivity with the
 * stored select URL. The camera button starts CameraActivity with the sheet's extras. The album
 * button starts a multi-select picker whose result goes to EditPointImageActivity. When no bill
 * can be selected, a toast appears instead and the sheet stays open. Each test first calls
 * `prepare`, which sets the two stored URLs the sheet reads. `openSheet` opens a fresh sheet and
 * returns only after the sheet's count request has closed its dialog.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.invoice.MyTicketPackageActivity;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import standin.server.StandInServer;

/** J21: the source sheet for new invoice pictures, opened from a reimbursement form. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddInvoiceActivityTest {

    @Test
    public void eachChoiceStartsItsScreen() throws Exception {
        StandInServer server = prepare();

        Activity sheet = openSheet();
        sheet.findViewById(R.id.btn_ticket).performClick();
        // The ticket screen is started from the application context, so it is read from the
        // application's shadow.
        Intent folder = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(MyTicketPackageActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/selectBill.htm", folder.getStringExtra("extra:url"));
        // Choosing an entry finishes the sheet.
        assertTrue(sheet.isFinishing());

        // CAMERA is granted before the click, so the camera screen is started with no permission
        // prompt.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        sheet = openSheet();
        sheet.findViewById(R.id.btn_take_photo).performClick();
        Intent[] camera = new Intent[1];
        // The start is polled for up to 5000 ms; the one-slot array lets the lambda store the
        // intent.
        AppHost.waitFor(() -> (camera[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 5000);
        assertEquals(CameraActivity.class.getName(), camera[0].getComponent().getClassName());
        // All three extras are the ones openSheet routed in, passed through unchanged.
        assertEquals(2, camera[0].getIntExtra("extra:update_type", -1));
        assertEquals("r-BX202401001", camera[0].getStringExtra("extra:reimb_id"));
        assertEquals("BX202401001", camera[0].getStringExtra("extra:apply_reimb_no"));

        Activity albumSheet = openSheet();
        albumSheet.findViewById(R.id.btn_photo_album).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Polls the sheet's result requests until one with request code 6 appears; each poll
        // removes the request it reads.
        AppHost.waitFor(() -> (started[0] = shadowOf(albumSheet).getNextStartedActivityForResult()) != null
                && started[0].requestCode == 6, 5000);
        ShadowActivity.IntentForResult picker = started[0];
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        File first = CaptureHost.jpeg("album1", 300, 400);
        File second = CaptureHost.jpeg("album2", 300, 400);
        Intent picked = new Intent();
        // The first URI goes in through newRawUri with an empty label, and the second is added as
        // an item, giving two picked files.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(first));
        clip.addItem(new ClipData.Item(Uri.fromFile(second)));
        picked.setClipData(clip);
        shadowOf(albumSheet).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        Intent edit = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(EditPointImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("extra:view_type", -1));
        // Paths arrive in pick order, and view type 1 marks an album batch.
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), edit.getStringArrayListExtra("extra:image_list"));
        assertTrue(albumSheet.isFinishing());
    }

    @Test
    public void noSelectableBillToastsInsteadOfOpeningTheFolder() throws Exception {
        StandInServer server = prepare();
        // Every bill in the server's invoice-folder data gets a reimbId, which this test expects
        // to leave no bill selectable.
        server.data().getAsJsonObject("invoiceFolder").getAsJsonArray("bills").forEach(bill ->
                bill.getAsJsonObject().addProperty("reimbId", "R1001"));

        Activity sheet = openSheet();
        sheet.findViewById(R.id.btn_ticket).performClick();
        // Lets the count request and its toast run for 100 ms.
        AppHost.runFlow(sheet, 100);

        assertEquals("无可用数据，请使用其他上传方式", CaptureHost.toast());
        // Null means no screen was started.
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        assertFalse(sheet.isFinishing());
    }

    private static StandInServer prepare() throws Exception {
        StandInServer server = AppHost.prepare();
        // what the home config stores on the main screen
        SPUtils.getInstance().put("query_select_bill_num_url", server.baseUrl() + "invoiceFolder/querySelectBillNum.json", true);
        SPUtils.getInstance().put("select_bill_url", server.baseUrl() + "h5/selectBill.htm", true);
        return server;
    }

    /** Opens the sheet as a reimbursement form's add button does, and waits for the ticket-package count. */
    private static Activity openSheet() throws Exception {
        ARouter.getInstance().build("/invoice/addInvoice")
                .withInt("extra:update_type", 2)
                .withString("extra:apply_reimb_no", "BX202401001")
                .withString("extra:reimb_id", "r-BX202401001")
                .navigation();
        // Starts the activity that the route asked the application to start.
        Activity sheet = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        // Waits up to 5000 ms for the latest dialog to exist and be hidden, taken here as the
        // count request having finished.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing(), 5000);
        return sheet;
    }
}
