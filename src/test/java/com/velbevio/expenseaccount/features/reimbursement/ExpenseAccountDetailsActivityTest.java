/*
 * Opens the expense detail screen for server forms of different statuses and plays both sides of
 * the JS bridge. openDetail goes through the list page and its MS_AppMyBillListItem call. showForm
 * fetches the form as the page script would and hands it over with MS_AppSelectBill. answerWithUrl
 * and playSave reply to the app's MS_AppPostSumbit dispatches through ExpensePages.answer. Each
 * test calls ExpensePages.prepare first and keeps the server, which form() searches to check the
 * status a form ended with; openDetail then showForm must come before any tap.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.velbevio.expenseaccount.ExpensePages;
import com.velbevio.expenseaccount.R;
import com.velbevio.invoicefolder.features.imagehandle.model.EditPointImgModel;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.PhoneNumericAddress;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadHost;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** J32: the detail screen of a form, by its status, as the list opens it. */
@RunWith(HostRunner.class)
@Config(shadows = PhoneNumericAddress.class)
public class ExpenseAccountDetailsActivityTest {

    /**
     * Set by each test from ExpensePages.prepare; form and playSave read it, so it must be set
     * before either runs.
     */
    private StandInServer server;

    @After
    public void forget() throws Exception {
        ExpensePages.forget();
    }

    @Test
    public void draftSavesThenSubmits() throws Exception {
        server = ExpensePages.prepare();
        // Form R1002 shows the save button.
        Activity detail = openDetail("R1002");
        showForm(detail);
        // a page over https loads no plain-http part
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ExpensePages.webView(detail.getWindow().getDecorView()).getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_save).getVisibility());
        detail.findViewById(R.id.tv_save).performClick();
        // Save asks the page to store status 01; once that is answered, the screen finishes and
        // the server holds the form's status as 09.
        playSave(detail, "01");
        assertTrue(detail.isFinishing());
        assertEquals("09", form("R1002").get("reimbStatus").getAsString());

        detail = openDetail("R1002");
        showForm(detail);
        detail.findViewById(R.id.tv_submit).performClick();
        // Submit asks for status 02 instead, after which the server holds 0.
        playSave(detail, "02");
        assertTrue(detail.isFinishing());
        assertEquals("0", form("R1002").get("reimbStatus").getAsString());
    }

    @Test
    public void pendingFormTakesAnImageAndSubmitsOnceItIsUploaded() throws Exception {
        server = ExpensePages.prepare();
        Activity detail = openDetail("R1001");
        showForm(detail);
        // Two images are added to form R1001, after which the count label reads 3.
        ImageEven image = addImage(detail, "p1");
        ImageEven png = addImage(detail, "p2.png");
        assertEquals("发票影像(3)", count(detail));

        // Submitting while the uploads have not run only shows a toast; no confirm dialog opens.
        detail.findViewById(R.id.tv_submit).performClick();
        assertEquals("图片还未上传完毕", ExpensePages.toast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        ExpensePages.runUploads();
        // Indexes 1 and 2 hold the two added images; both must reach progress 100 before submit
        // goes on to its prompt.
        AppHost.waitFor(() -> photos(detail).get(1).progress == 100 && photos(detail).get(2).progress == 100, 20000);
        Thread.sleep(1300); // the submit button takes one tap a second (its throttle's timer may run late)
        detail.findViewById(R.id.tv_submit).performClick();
        // Confirming the prompt makes the app link the uploaded images, which the server records
        // under upload.joined.
        confirm("是否提交审核？");
        JsonObject upload = server.data().getAsJsonObject("upload");
        AppHost.waitFor(() -> upload.has("joined"), 20000);
        AppHost.waitFor(detail::isFinishing, 5000);
        // Both images are joined to BX202401001, and each keeps its extension: p1, which has none,
        // is sent as .jpg, and p2.png as .png.
        assertEquals(2, upload.getAsJsonArray("joined").size());
        Map<String, String> extensions = new HashMap<>();
        for (JsonElement e : upload.getAsJsonArray("joined")) {
            assertEquals("BX202401001", e.getAsJsonObject().get("applyReimbNo").getAsString());
            extensions.put(e.getAsJsonObject().get("fileName").getAsString(), e.getAsJsonObject().get("fileExt").getAsString());
        }
        assertEquals(".jpg", extensions.get(image.imageName));
        assertEquals(".png", extensions.get(png.imageName));
    }

    @Test
    public void passedFormShowsTheReviewTabAndItsImagesReadOnly() throws Exception {
        server = ExpensePages.prepare();
        // A plain Activity runs while saveImage queues the q1 image for R1003, and it is finished
        // before the detail screen opens.
        Activity host = AppHost.start(new Intent(AppHost.app(), Activity.class));
        // an image of this form still waiting in the upload queue
        ImageEven queued = new EditPointImgModel().saveImage(null, UploadHost.image("q1").getPath(), "R1003", "BX202312003", null, 0);
        host.finish();
        Activity detail = openDetail("R1003");
        // The queued image reaches the strip asynchronously, so the test waits for it before
        // showing the form.
        AppHost.waitFor(() -> photos(detail).contains(queued), 5000);
        showForm(detail);

        List<String> texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("审核结果"));
        BridgeWebView review = detail.findViewById(R.id.webview);
        // The review tab's web view loads a URL that ends with the form id.
        assertTrue(shadowOf(review).getLastLoadedUrl().endsWith("&id=R1003"));
        assertEquals("发票影像(2)", count(detail));
        List<ImageEven> photos = photos(detail);
        // The queued image comes first, then the form's stored image A1003; neither shows a delete
        // button, and submit is hidden.
        assertEquals(queued.id, photos.get(0).id);
        assertEquals("A1003", photos.get(1).id);
        RecyclerView strip = detail.findViewById(R.id.rec_photo);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, holder(strip, i).findViewById(R.id.iv_delete).getVisibility());
        }
        assertEquals(View.GONE, detail.findViewById(R.id.tv_submit).getVisibility());

        // the queued image goes up and comes back with its OSS name: still two images
        ExpensePages.runUploads();
        // Waits up to 20 s for the queued entry at index 0 to get its fileName from the upload.
        AppHost.waitFor(() -> photos(detail).get(0).fileName != null, 20000);
        assertEquals("发票影像(2)", count(detail));
    }

    @Test
    public void revokeTakesAPassedFormBack() throws Exception {
        server = ExpensePages.prepare();
        // The app type is set before the screen opens; ExpensePages.forget sets it back to 0 after
        // the test.
        VelbevioConfig.getInstance().setAppType(VelbevioConfig.AppType.SXGX);
        Activity detail = openDetail("R1003");
        showForm(detail);
        detail.findViewById(R.id.tv_revoke).performClick();
        AppHost.waitFor(detail::isFinishing, 5000);
        // Revoking finishes the screen with a toast, and the server sets the form's status to 1.
        assertEquals("撤回成功", ExpensePages.toast());
        assertEquals("1", form("R1003").get("reimbStatus").getAsString());
    }

    @Test
    public void regenerateSendsTheRequestThePageGives() throws Exception {
        server = ExpensePages.prepare();
        Activity detail = openDetail("R1004");
        showForm(detail);
        // The create button opens a dialog; tapping its regenerate option makes the app dispatch
        // MS_AppPostSumbit, which answerWithUrl answers with update_reimb_status_url.
        detail.findViewById(R.id.tv_create).performClick();
        ExpensePages.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新生成");
        JsonObject asked = answerWithUrl(detail, "update_reimb_status_url");
        // The app's request carries type 0; after the reply, the server holds status 6.
        assertEquals("0", asked.getAsJsonObject("data").get("type").getAsString());
        AppHost.waitFor(detail::isFinishing, 5000);
        assertEquals("6", form("R1004").get("reimbStatus").getAsString());
    }

    @Test
    public void pushButtonSubmitsThroughTheSubmitUrl() throws Exception {
        server = ExpensePages.prepare();
        Activity detail = openDetail("R1004");
        showForm(detail);
        TextView push = detail.findViewById(R.id.tv_push);
        assertEquals("提交", push.getText().toString());
        // The total label shows the R1004 form's sum, 620.00.
        assertEquals("合计：￥620.00", ((TextView) detail.findViewById(R.id.tv_total)).getText().toString());
        push.performClick();
        // The answer points the app at submit_reimb_url, and success is reported in a
        // QMUITipDialog instead of a toast.
        answerWithUrl(detail, "submit_reimb_url");
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUITipDialog, 5000);
        assertEquals("报销单提交成功", ExpensePages.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertEquals("0", form("R1004").get("reimbStatus").getAsString());
        AppHost.waitFor(detail::isFinishing, 5000);
    }

    @Test
    public void remarkOfAnImageWithErrorsGoesToTheServer() throws Exception {
        server = ExpensePages.prepare();
        // Remarks are enabled for this test only; forget turns them off again.
        VelbevioConfig.getInstance().setCanAddRemark(true);
        Activity detail = openDetail("R1001");
        showForm(detail);
        // Position 1 of the strip holds R1001's existing image, whose edit label starts as
        // unedited.
        TextView edit = holder(detail.findViewById(R.id.rec_photo), 1).findViewById(R.id.tv_edit);
        assertEquals("待编辑", edit.getText().toString());
        edit.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirming with an empty field shows a toast and keeps the dialog open.
        ExpensePages.tap(dialog, "确定");
        assertEquals("备注不能为空", ExpensePages.toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        List<EditText> fields = new ArrayList<>();
        ExpensePages.views(dialog, EditText.class, fields);
        // The first EditText in the dialog takes the remark.
        fields.get(0).setText("抬头为分公司");
        ExpensePages.tap(dialog, "确定");
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertEquals("备注添加成功", ExpensePages.toast());
        assertEquals("已编辑", edit.getText().toString());
        assertEquals("抬头为分公司", form("R1001").getAsJsonArray("images").get(0).getAsJsonObject().get("remark").getAsString());
        // the strip bound again still shows the saved remark
        ((ExpenseAccountDetailsActivity) detail).mPhotoAdapter.notifyDataSetChanged();
        assertEquals("已编辑", ((TextView) holder(detail.findViewById(R.id.rec_photo), 1).findViewById(R.id.tv_edit)).getText().toString());
    }

    @Test
    public void unsavedImagesComeBackWhenAskedAndTheBackPromptClearsThem() throws Exception {
        server = ExpensePages.prepare();
        Activity detail = openDetail("R1001");
        showForm(detail);
        ImageEven image = addImage(detail, "u1");
        ExpensePages.runUploads();
        AppHost.waitFor(() -> photos(detail).get(1).progress == 100, 20000);
        // the back key asks first; kept, the screen stays
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你的报销单未提交现在离开将清空新增加的图片,是否确定离开？", shadowOf(prompt).getMessage().toString());
        // The negative button keeps the screen open.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(detail.isFinishing());
        // the screen goes without the prompt (the system ends it); the images of this visit stay stored
        detail.finish();
        // onDestroy is run through the instrumentation, so the screen is torn down without passing
        // through the back prompt.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(detail);

        Activity again = openDetail("R1001");
        showForm(again);
        // Reopening the same form offers to restore the stored images; confirming puts u1 back,
        // for a count of 2.
        confirm("是否恢复之前图片");
        AppHost.waitFor(() -> photos(again).contains(image), 5000);
        assertEquals("发票影像(2)", count(again));

        // Leaving by the toolbar arrow asks the same question; confirming finishes the screen, and
        // the stored temporary list for R1001 must become empty within 5 s.
        ExpensePages.back(again);
        confirm("你的报销单未提交现在离开将清空新增加的图片,是否确定离开？");
        assertTrue(again.isFinishing());
        AppHost.waitFor(() -> ObjectUtils.isEmpty(BaseCommonApp.getInstance().getDao().getTempImageListJson("R1001")), 5000);
    }

    /** The page answers the app's MS_AppPostSumbit with the form's request and the URL to send it to. */
    private JsonObject answerWithUrl(Activity detail, String urlKey) throws Exception {
        // Builds the reply from the URL stored under urlKey, the screen's form id and the type
        // copied from the app's own request. It reads lastDispatch first, so the app's request
        // must already be the last script run.
        JsonObject data = new JsonObject();
        data.addProperty("url", SPUtils.getInstance().getString(urlKey));
        data.addProperty("id", ((ExpenseAccountDetailsActivity) detail).mReimbursement.id);
        BridgeWebView page = ExpensePages.webView(detail.getWindow().getDecorView());
        JsonObject asked = JsonParser.parseString(ExpensePages.lastDispatch(page)[1]).getAsJsonObject();
        data.add("type", asked.getAsJsonObject("data").get("type"));
        ExpensePages.answer(page, "MS_AppPostSumbit", ExpensePages.ok(data));
        return asked;
    }

    private JsonObject form(String id) {
        // Linear search of the server's expense.reimbursements by id; returns null when no form
        // has that id.
        for (JsonElement e : server.data().getAsJsonObject("expense").getAsJsonArray("reimbursements")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The list page picks the form (ARouter "/expense/account", then MS_AppMyBillListItem). */
    private Activity openDetail(String id) throws Exception {
        // Opens the list through ARouter, fetches the same list the page loaded, and hands every
        // entry with a matching id to MS_AppMyBillListItem; with no match, no call is made and no
        // detail screen is started.
        ARouter.getInstance().build("/expense/account").navigation();
        Activity list = ExpensePages.next();
        BridgeWebView page = ExpensePages.webView(list.getWindow().getDecorView());
        for (JsonElement e : ExpensePages.get(shadowOf(page).getLastLoadedUrl()).getAsJsonArray("info")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                // The raw entry goes in with success "1" but without the code field that ok adds.
                ExpensePages.call(page, "MS_AppMyBillListItem", "{\"success\":\"1\",\"data\":" + e + "}");
            }
        }
        return ExpensePages.next();
    }

    /** The detail page reads the form from its server and hands it over (MS_AppSelectBill). */
    private static JsonObject showForm(Activity detail) throws Exception {
        BridgeWebView page = ExpensePages.webView(detail.getWindow().getDecorView());
        // Reads the info of the reply to the URL the page itself loaded, as the page script would.
        JsonObject bill = ExpensePages.get(shadowOf(page).getLastLoadedUrl()).getAsJsonObject("info");
        ExpensePages.call(page, "MS_AppSelectBill", ExpensePages.ok(bill));
        return bill;
    }

    /** The page saves the form as the app asks (MS_AppPostSumbit with a status) and answers. */
    private void playSave(Activity detail, String status) throws Exception {
        BridgeWebView page = ExpensePages.webView(detail.getWindow().getDecorView());
        // The app's request must be the last script run; it is checked for its name and status,
        // then the form id is added before the server saves it.
        String[] asked = ExpensePages.lastDispatch(page);
        assertEquals("MS_AppPostSumbit", asked[0]);
        JsonObject data = JsonParser.parseString(asked[1]).getAsJsonObject().getAsJsonObject("data");
        assertEquals(status, data.get("status").getAsString());
        data.addProperty("id", ((ExpenseAccountDetailsActivity) detail).mReimbursement.id);
        JsonObject saved = ExpensePages.post(server.baseUrl() + "expense/page/save.json", data);
        // The page's answer wraps the server's saved info in the ok envelope.
        ExpensePages.answer(page, "MS_AppPostSumbit", ExpensePages.ok(saved.get("info")));
    }

    /** Taps the add slot, then plays the capture screen it opens: the photo is saved for this form. */
    static ImageEven addImage(Activity detail, String name) throws Exception {
        holder(detail.findViewById(R.id.rec_photo), 0).performClick();
        Intent capture = shadowOf(AppHost.app()).getNextStartedActivity();
        assertTrue(capture.getComponent().getClassName().endsWith("AddInvoiceActivity"));
        // The capture intent's extras give the form id, the apply number and the update type, so
        // the image is saved against the open form; a missing update type becomes -1.
        return new EditPointImgModel().saveImage(UploadHost.image(name).getPath(), capture.getStringExtra("extra:reimb_id"),
                capture.getStringExtra("extra:apply_reimb_no"), null, capture.getIntExtra("extra:update_type", -1));
    }

    /**
     * Measures and lays out the strip at 2000 by 300 px so that holders exist for the visible
     * positions; a position with no holder makes the itemView read throw.
     */
    static View holder(RecyclerView strip, int position) {
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 2000, 300);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<ImageEven> photos(Activity detail) {
        return ((ExpenseAccountDetailsActivity) detail).mPhotoAdapter.getDatas();
    }

    static String count(Activity detail) {
        return ((TextView) detail.findViewById(R.id.tv_image_count)).getText().toString();
    }

    /**
     * Checks the latest alert's message and taps its positive button, then idles the main looper
     * so the work that tap posts has run before the next step.
     */
    static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
