package com.velbevio.weinicaishuicommonbusiness.features.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.worldscan.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.server.StandInServer;

/** J18/J19: CommonWebviewActivity answering its page, one test per group of JS-bridge handlers. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebviewActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.prepare();
    }

    private String url(String path) {
        return server.baseUrl() + "web/" + path;
    }

    private static String js(String data) {
        return "{\"code\":\"200\",\"success\":\"1\",\"data\":" + data + "}";
    }

    /** Each list handler opens SearchCommonActivity with its type and request code; a tapped row comes back to the page. */
    @Test
    public void listPickersOpenSearchByTypeAndAnswerThePickedItem() throws Exception {
        Object[][] pickers = {
                // handler, data, type, request code, id of the first row the server gives
                {"MS_AppSelectCompany", "{\"url\":\"" + url("company/list.json") + "\",\"type\":\"2\"}", 0, 1, "c3"},
                {"MS_AppSelectPersonnel", "{\"url\":\"" + url("staff/search.json") + "\",\"type\":\"1\",\"staffIds\":[\"s1\"]}", 1, 2, "s2"},
                {"MS_AppSelectOrg", "{\"url\":\"" + url("org/list.json") + "\"}", 2, 7, "o1"},
                {"MS_AppSelectCostType", "{\"url\":\"" + url("costType/list.json") + "\",\"bizCode\":\"B02\"}", 3, 8, "f3"},
                {"MS_AppSelectPostInfo", "{\"url\":\"" + url("post/search.json") + "\",\"corpId\":\"c2\"}", 4, 2, "p3"},
                {"MS_AppSelectCorpProvider", "{\"url\":\"" + url("provider/search.json") + "\"}", 5, 18, "v1"},
                {"MS_AppSelectLoanInfo", "{\"url\":\"" + url("loan/search.json") + "\",\"applyUserId\":\"u1002\"}", 6, 19, "l2"},
                {"MS_AppSelectProject", "{\"url\":\"" + url("project/search.json") + "\"}", 7, 21, "r1"},
                {"MS_AppSelectStaffName", "{\"url\":\"" + url("department/list.json") + "\"}", 8, 22, "o1"},
                {"MS_AppSelectTrafficTool", "{\"url\":\"" + url("trafficTool/page.json") + "\"}", 9, 23, "t1"},
                {"MS_AppSelectOtherFeeType", "{\"url\":\"" + url("otherFeeType/list.json") + "\"}", 10, 24, "x1"},
                {"MS_AppSelectPositionGrade", "{\"url\":\"" + url("positionGrade/search.json") + "\"}", 11, 25, "g1"},
                {"MS_AppSelectOutFeeType", "{\"url\":\"" + url("outFeeType/list.json") + "\"}", 13, 33, "w1"},
        };
        WebPage web = WebPage.open(CommonWebviewActivity.DETAIL_CLASSIFY, url("page.html"));
        for (Object[] picker : pickers) {
            String cb = web.call((String) picker[0], js((String) picker[1]));
            Activity search = web.startRequested();
            IntentForResult started = web.requested();
            assertEquals(picker[0] + "", SearchCommonActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(picker[0] + "", picker[2], started.intent.getIntExtra("extra:webview_type", 0));
            assertEquals(picker[0] + "", picker[3], started.requestCode);
            RecyclerView rows = search.findViewById(R.id.rec_search);
            AppHost.waitFor(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0, 5000);
            rows.getChildAt(0).performClick();
            assertTrue(search.isFinishing());
            web.returnResult(search);
            JSONObject answer = web.answer(cb);
            assertNotNull(picker[0] + " answered", answer);
            assertEquals(picker[0] + "", picker[4], answer.getJSONObject("data").getString("id"));
        }
    }
}
