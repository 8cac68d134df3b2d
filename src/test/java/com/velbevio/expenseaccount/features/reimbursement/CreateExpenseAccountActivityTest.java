/*
 * Runs a whole new-expense flow. ExpensePages.prepare logs in and points the expense URLs at the
 * test server, and the main screen's create button opens CreateExpenseAccountActivity. One photo
 * is saved through the capture screen's intent and uploaded, then the page's MS_AppSubmitBpo call
 * hands over the saved form. The final checks read the server's upload data: one joined entry
 * carries the saved form's number and the image's name, and the stored list of pending images is
 * emptied.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velbevio.expenseaccount.ExpensePages;
import com.velbevio.expenseaccount.R;
import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.invoicefolder.features.imagehandle.model.EditPointImgModel;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.PhoneNumericAddress;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadHost;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.features.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.server.StandInServer;

/** J33: a new expense from the main screen, its images and the hand-over once the page has saved it. */
@RunWith(HostRunner.class)
@Config(shadows = PhoneNumericAddress.class)
public class CreateExpenseAccountActivityTest {

    @After
    public void forget() throws Exception {
        // Without this, prepare's host settings, the upload service and the screens' EventBus
        // subscriptions would carry into the next test.
        ExpensePages.forget();
    }

    @Test
    public void newExpenseTakesAnImageAndLinksItOnceThePageHasSavedIt() throws Exception {
        StandInServer server = ExpensePages.prepare();
        Activity main = AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        // the main screen resumes the user's queued uploads (none yet)
        ExpensePages.runUploads();
        main.findViewById(com.velbevio.worldscan.R.id.tv_top_create_expense).performClick();
        Activity create = ExpensePages.next();
        assertTrue(create instanceof CreateExpenseAccountActivity);
        BridgeWebView page = ExpensePages.webView(create.getWindow().getDecorView());
        // The web page loaded is the create_reimb_url that prepare stored.
        assertEquals(SPUtils.getInstance().getString("create_reimb_url"), shadowOf(page).getLastLoadedUrl());

        // Position 0 of the photo strip is the add slot; tapping it starts the capture screen,
        // whose intent gives the update type.
        ExpenseAccountDetailsActivityTest.holder(create.findViewById(R.id.rec_photo), 0).performClick();
        Intent capture = shadowOf(AppHost.app()).getNextStartedActivity();
        // The n1 image is saved with null form ids, since the form has not been saved yet.
        ImageEven image = new EditPointImgModel().saveImage(UploadHost.image("n1").getPath(), null, null, null,
                capture.getIntExtra("extra:update_type", -1));
        assertEquals("影像(1)", ((TextView) create.findViewById(R.id.tv_image_count)).getText().toString());
        ExpensePages.runUploads();
        // The new photo sits at index 1, after the add slot; the wait ends when its upload
        // progress reaches 100, or after 20 s.
        List<ImageEven> photos = ((PhotoAdapter) ((RecyclerView) create.findViewById(R.id.rec_photo)).getAdapter()).getDatas();
        AppHost.waitFor(() -> photos.get(1).progress == 100, 20000);

        // the page saves the new form on its server and hands its ids over
        JsonObject form = new JsonObject();
        // Posting this form to the server's save page plays the page script's part; the info block
        // returned, with its new applyReimbNo, is what the page hands the app.
        form.addProperty("status", "02");
        form.addProperty("typeName", "差旅费报销");
        JsonObject saved = ExpensePages.post(server.baseUrl() + "expense/page/save.json", form).getAsJsonObject("info");
        ExpensePages.call(page, "MS_AppSubmitBpo", ExpensePages.ok(saved));
        JsonObject upload = server.data().getAsJsonObject("upload");
        // The screen finishes once the image is linked to the form; toast() idles the main looper
        // before reading the message.
        AppHost.waitFor(create::isFinishing, 20000);
        assertEquals("操作成功", ExpensePages.toast());
        JsonArray joined = upload.getAsJsonArray("joined");
        assertEquals(1, joined.size());
        assertEquals(saved.get("applyReimbNo").getAsString(), joined.get(0).getAsJsonObject().get("applyReimbNo").getAsString());
        assertEquals(image.imageName, joined.get(0).getAsJsonObject().get("fileName").getAsString());
        // SPUtils.getString gives "" for a missing key, so this shows the stored pending-image
        // list was removed.
        assertEquals("", SPUtils.getInstance().getString("expense_img_list_json"));
    }
}
