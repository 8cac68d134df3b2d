package com.velbevio.expenseaccount.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velbevio.expenseaccount.ExpensePages;
import com.velbevio.expenseaccount.R;
import com.velbevio.expenseaccount.features.reimbursement.ExpenseAccountDetailsActivity;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.server.StandInServer;

/** J31: the expense list page, the detail it opens and the search that reloads it. */
@RunWith(HostRunner.class)
public class MyExpenseAccountActivityTest {

    /**
     * JUnit runs this after every test, failed ones included, so each test's
     * ExpensePages.prepare() is undone before the next test starts.
     */
    @After
    public void forget() throws Exception {
        ExpensePages.forget();
    }

    @Test
    public void pickedItemOpensItsDetailAndTheListGetsTheNewTotalBack() throws Exception {
        StandInServer server = ExpensePages.prepare();
        Activity list = openList();
        BridgeWebView listPage = ExpensePages.webView(list.getWindow().getDecorView());
        JsonObject item = null;
        // Picks the form with id R1001 from the list the page loaded. If no entry has that id,
        // item stays null and the call below sends "data":null.
        for (JsonElement e : ExpensePages.get(shadowOf(listPage).getLastLoadedUrl()).getAsJsonArray("info")) {
            if ("R1001".equals(e.getAsJsonObject().get("id").getAsString())) {
                item = e.getAsJsonObject();
            }
        }
        // The bridge payload is built by string concatenation, so the item goes in as Gson's JSON
        // text.
        ExpensePages.call(listPage, "MS_AppMyBillListItem", "{\"success\":\"1\",\"data\":" + item + "}");
        // Peeked, not taken, so ExpensePages.next() can still start the detail. The same intent is
        // handed to receiveResult at the end so the list sees the result of this request.
        Intent opened = shadowOf(AppHost.app()).peekNextStartedActivity();
        Activity detail = ExpensePages.next();
        assertTrue(detail instanceof ExpenseAccountDetailsActivity);
        assertTrue(AppHost.visibleTexts(detail).contains("BX202401001"));

        // the detail page shows the form, then its cost page saves a new amount
        BridgeWebView detailPage = ExpensePages.webView(detail.getWindow().getDecorView());
        JsonObject bill = ExpensePages.get(shadowOf(detailPage).getLastLoadedUrl()).getAsJsonObject("info");
        ExpensePages.call(detailPage, "MS_AppSelectBill", ExpensePages.ok(bill));
        assertEquals("合计：￥1280.00", ((TextView) detail.findViewById(R.id.tv_total)).getText().toString());
        ExpensePages.call(detailPage, "MS_AppOpenCostDetail", "{\"data\":{\"url\":\"" + server.baseUrl()
                + "expense/page/cost.json?from=app\",\"detailTypeName\":\"住宿费\",\"id\":\"R1001\"}}");
        Activity cost = ExpensePages.next();
        cost.findViewById(com.velbevio.weinicaishuicommonbusiness.R.id.tv_re_generate).performClick();
        JsonObject line = new JsonObject();
        line.addProperty("id", "R1001");
        line.addProperty("name", "住宿费");
        line.addProperty("amt", "900.00");
        // Saves the line on the server the way the cost page would. The server's "info" is then
        // the answer to the app's MS_AppPostSaveCostDetail.
        JsonObject saved = ExpensePages.post(server.baseUrl() + "expense/page/cost.json", line);
        ExpensePages.answer(ExpensePages.webView(cost.getWindow().getDecorView()), "MS_AppPostSaveCostDetail",
                ExpensePages.ok(saved.get("info")));
        assertEquals("合计：￥1300.00", ((TextView) detail.findViewById(R.id.tv_total)).getText().toString());

        ExpensePages.back(detail);
        assertTrue(detail.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so the detail's
        // code and intent are delivered to the list here.
        shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The list is expected to ask its page to refresh the form's total, and this returns that
        // request so its data can be checked.
        JsonObject refresh = ExpensePages.answer(listPage, "MS_AppPostRefreshReimbTotalAmt", ExpensePages.ok("{}"));
        assertEquals("R1001", refresh.getAsJsonObject("data").get("reimbId").getAsString());
        assertEquals("1300.00", refresh.getAsJsonObject("data").get("totalAmt").getAsString());
    }

    @Test
    public void searchReloadsTheListWithTheKeywordAndTheDays() throws Exception {
        StandInServer server = ExpensePages.prepare();
        JsonObject recent = server.data().getAsJsonObject("expense").getAsJsonArray("reimbursements").get(0).getAsJsonObject();
        // 10 × 86,400,000 ms = 864,000,000 ms, ten days back, which falls inside the 30-day
        // search. Locale.US keeps the digits ASCII in the stored timestamp.
        recent.addProperty("createTs", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 10 * 86_400_000L)));
        // a user who may not create forms
        SPUtils.getInstance().put("create_reimb_auth", 0);
        Activity list = openList();
        assertEquals(View.GONE, list.findViewById(R.id.tv_add).getVisibility());
        list.findViewById(R.id.tv_search).performClick();
        Activity search = ExpensePages.next();
        search.findViewById(R.id.tv_search).performClick();
        // With an empty keyword the search gives only a toast and returns nothing.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.cp_search_box)).setText("差旅");
        RecyclerView chips = search.findViewById(R.id.rec_search);
        // The URL check below expects day=30 once this first chip is picked.
        chips.getChildAt(0).performClick();
        search.findViewById(R.id.tv_search).performClick();
        // The list opened the search for a result, and the search's result is delivered to it by
        // hand.
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        BridgeWebView listPage = ExpensePages.webView(list.getWindow().getDecorView());
        String url = shadowOf(listPage).getLastLoadedUrl();
        assertTrue(url, url.endsWith("&searchKey=差旅&day=30"));
        assertEquals("搜索结果", ((TextView) list.findViewById(R.id.toolbar_title_tv)).getText().toString());
        // the page lists what the server finds for them: the travel form of ten days ago, not the older one
        JsonElement found = ExpensePages.get(url.replace("差旅", "%E5%B7%AE%E6%97%85")).get("info");
        assertEquals(1, found.getAsJsonArray().size());
        assertEquals("R1001", found.getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString());

        // back to the whole list (the web view's history holds it): the search comes back, the add button stays hidden
        shadowOf(listPage).setCanGoBack(true);
        ExpensePages.back(list);
        assertEquals("我的报销单", ((TextView) list.findViewById(R.id.toolbar_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_search).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.tv_add).getVisibility());
    }

    /** The main screen's expense entry: ARouter "/expense/account". */
    private static Activity openList() throws Exception {
        // The detail tests open the list through the same route.
        ARouter.getInstance().build("/expense/account").navigation();
        return ExpensePages.next();
    }
}
