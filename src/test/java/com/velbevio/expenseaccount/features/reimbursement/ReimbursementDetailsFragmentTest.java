/*
 * Opens the reimbursement detail screens the way the app does and drives them through their web
 * page. The first test hosts ReimbursementDetailsFragment in a bare AppCompatActivity, feeds it
 * the bill its page loaded, adds two images, runs their uploads and submits. It then reads from
 * the server which uploaded files were joined. The second test opens the `/expense/expenseDetail`
 * route and checks the older detail activity it starts. Each test calls ExpensePages.prepare
 * first, `forget` runs after each one, and `form` supplies the parcelable form both tests pass in.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.utils.GsonUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velbevio.expenseaccount.ExpensePages;
import com.velbevio.expenseaccount.R;
import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.PhoneNumericAddress;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** J34: the older detail screen and the reimbursement fragment, as written, when something opens them. */
@RunWith(HostRunner.class)
public class ReimbursementDetailsFragmentTest {

    /**
     * Assigned at the start of each test; the first test reads the server's recorded uploads
     * through it after the submit.
     */
    private StandInServer server;

    @After
    public void forget() throws Exception {
        // Pairs with the ExpensePages.prepare call that opens every test.
        ExpensePages.forget();
    }

    @Test
    @Config(shadows = PhoneNumericAddress.class)
    public void fragmentShowsThePageImagesAndSubmitsAfterTheImageCheck() throws Exception {
        server = ExpensePages.prepare();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The fragment transaction below adds the fragment by this id, so the container must carry
        // it before the commit.
        container.setId(android.R.id.custom);
        host.setContentView(container);
        Bundle args = new Bundle();
        // The stored URL is expected to have a query string already, since the id is appended with
        // "&"; it matches the form id passed below.
        args.putString("extra:url", SPUtils.getInstance().getString("my_new_reimb_detail_url") + "&id=R1001");
        args.putInt("extra:check", 1);
        args.putParcelable("extra:reimbursement_item", form("R1001"));
        ReimbursementDetailsFragment fragment = new ReimbursementDetailsFragment();
        fragment.setArguments(args);
        // commitNow, not commit, so the fragment's view exists when it is read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();

        BridgeWebView page = fragment.getView().findViewById(R.id.webview);
        // The bill is fetched from the same URL the page last loaded, and its "info" object is
        // handed back to the page's bridge handler as an ok reply.
        JsonObject bill = ExpensePages.get(shadowOf(page).getLastLoadedUrl()).getAsJsonObject("info");
        ExpensePages.call(page, "MS_AppSelectBill", ExpensePages.ok(bill));
        // The bill's own image makes a count of one before anything is added.
        assertEquals("影像(1)", ((TextView) fragment.getView().findViewById(R.id.tv_image_count)).getText().toString());
        ImageEven jpg = ExpenseAccountDetailsActivityTest.addImage(host, "f1");
        // One name has no extension and one ends in ".png"; the expected extensions at the end are
        // ".jpg" and ".png" respectively.
        ImageEven png = ExpenseAccountDetailsActivityTest.addImage(host, "f2.png");
        ExpensePages.runUploads();
        // Index 0 holds the page's image, so only indexes 1 and 2, the two new ones, are awaited
        // below.
        List<ImageEven> photos = ((PhotoAdapter) ((RecyclerView) host.findViewById(R.id.rec_photo)).getAdapter()).getDatas();
        AppHost.waitFor(() -> photos.get(1).progress == 100 && photos.get(2).progress == 100, 20000);
        fragment.getView().findViewById(R.id.tv_confirm).performClick();
        ExpenseAccountDetailsActivityTest.confirm("是否提交审核？");
        // Submitting ends by finishing the host activity; the test waits up to 10000 ms for that.
        AppHost.waitFor(host::isFinishing, 10000);
        // the server joined the two new images, each under its own name (the page's image needs no new link)
        Map<String, String> extensions = new HashMap<>();
        for (JsonElement e : server.data().getAsJsonObject("upload").getAsJsonArray("joined")) {
            extensions.put(e.getAsJsonObject().get("fileName").getAsString(), e.getAsJsonObject().get("fileExt").getAsString());
        }
        // Entries are keyed by file name, so two distinct names give exactly two entries.
        assertEquals(2, extensions.size());
        assertEquals(".jpg", extensions.get(jpg.imageName));
        assertEquals(".png", extensions.get(png.imageName));
    }

    @Test
    public void discardedDetailShowsTheFormWhenItsRouteIsOpened() throws Exception {
        server = ExpensePages.prepare();
        ARouter.getInstance().build("/expense/expenseDetail").withParcelable("extra:reimbursement_item", form("R1001")).navigation();
        Activity detail = ExpensePages.next();
        // The route resolves to the discarded detail activity, not the fragment.
        assertTrue(detail instanceof ExpenseAccountDetailsActivityDiscard);
        BridgeWebView page = ExpensePages.webView(detail.getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&id=R1001"));
        // a page over https loads no plain-http part
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        JsonObject bill = ExpensePages.get(shadowOf(page).getLastLoadedUrl()).getAsJsonObject("info");
        ExpensePages.call(page, "MS_AppSelectBill", ExpensePages.ok(bill));
        // The total label is filled from the same bill JSON that the page passes to the bridge.
        assertEquals("合计：￥1280.00", ((TextView) detail.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("影像(1)", ((TextView) detail.findViewById(R.id.tv_image_count)).getText().toString());
        assertEquals("提交", ((TextView) detail.findViewById(R.id.tv_push)).getText().toString());
    }

    /** The form as the list page hands it to the app. */
    private Reimbursement form(String id) throws Exception {
        for (JsonElement e : ExpensePages.get(SPUtils.getInstance().getString("my_reimb_list_url")).getAsJsonArray("info")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return GsonUtil.parse(e.toString(), Reimbursement.class);
            }
        }
        // Returns null when no entry in the list's "info" array has that id.
        return null;
    }
}
