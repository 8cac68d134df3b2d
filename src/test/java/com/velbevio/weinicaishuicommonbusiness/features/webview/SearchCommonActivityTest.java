/*
 * Tests the search screen that the web page opens through bridge handlers, for paged, whole,
 * out-fee and department lists. Each test opens CommonWebviewActivity through WebPage and has the
 * page call a handler with a list url and an optional type. It then starts the activity the web
 * screen asked for and drives keyword searches, swipes and the cancel button, reading rows back
 * through the adapter. setUp runs first so each test gets a reset server, and every wait polls the
 * main looper so network replies can arrive.
 */
package com.velbevio.weinicaishuicommonbusiness.features.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;

import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SearchBean;
import com.velbevio.weinicaishuicommonbusiness.features.webview.adpater.SearchDepartmentAdapter;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/** J19: SearchCommonActivity opened by the web page: load, search, page, pick or cancel. */
@RunWith(HostRunner.class)
public class SearchCommonActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, resetting the shared server and dropping the event bus
        // subscribers and preference caches left by earlier tests.
        server = AppHost.prepare();
    }

    private Activity openFromPage(WebPage web, String handler, String data) throws Exception {
        // The data is spliced in raw after "data":, so callers must pass a valid JSON value or the
        // envelope will not parse.
        web.call(handler, "{\"code\":\"200\",\"success\":\"1\",\"data\":" + data + "}");
        // Requests with a negative code are skipped by WebPage.request, so this starts the first
        // real startActivityForResult target.
        return web.startRequested();
    }

    /** The names of the list's rows, as the adapter holds them. */
    private static List<String> names(Activity search) {
        // Idling first lets pending adapter updates land before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = search.findViewById(R.id.rec_search);
        List<String> names = new ArrayList<>();
        // Reads the adapter's data, not the laid-out children, so rows scrolled off screen still
        // count.
        for (SearchBean item : ((SearchDepartmentAdapter) rows.getAdapter()).getData()) {
            // Company rows carry corpName and the other lists use name, so one helper serves every
            // list type.
            names.add(item.corpName != null ? item.corpName : item.name);
        }
        return names;
    }

    private static void search(Activity search, String keyword) {
        ((EditText) search.findViewById(R.id.cp_search_box)).setText(keyword);
        // The click searches with whatever text is in the box, so blank keywords reach the screen
        // too.
        search.findViewById(R.id.tv_search).performClick();
    }

    /** The user's finger drags the list up and lets go. */
    private static void swipeUp(RecyclerView rows) {
        long t = SystemClock.uptimeMillis();
        float x = rows.getWidth() / 2f;
        // The gesture starts at 80% of the list's height. With a height of 1000 the finger goes
        // down at 800.
        float y = rows.getHeight() * 0.8f;
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 60 pixels, 10 ms apart, take the finger from 800 to 500 in that
            // example.
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 300, 0));
        // Two seconds on the looper clock let the fling settle and any load-more request start.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** A paged list reaches page 2 when scrolled to its end; a keyword reloads it from page 1. */
    @Test
    public void pagedListLoadsTheNextPageAndReloadsForAKeyword() throws Exception {
        WebPage web = WebPage.open(CommonWebviewActivity.PAYEE, server.baseUrl() + "web/page.html");
        Activity search = openFromPage(web, "MS_AppSelectPersonnel",
                "{\"url\":\"" + server.baseUrl() + "web/staff/search.json\",\"type\":\"0\"}");
        AppHost.waitFor(() -> names(search).size() == 5, 5000);
        swipeUp(search.findViewById(R.id.rec_search));
        // Page one holds five rows and page two appends two, giving seven in order.
        AppHost.waitFor(() -> names(search).size() == 7, 5000);
        assertEquals(Arrays.asList("张三", "李四", "王五", "赵六", "钱七", "孙八", "周九"), names(search));

        search(search, "孙");
        // A keyword replaces the list with the server's single match instead of appending to it.
        AppHost.waitFor(() -> names(search).equals(Arrays.asList("孙八")), 5000);
        // a keyword that matches no one leaves no row on screen
        search(search, "无此人");
        RecyclerView rows = search.findViewById(R.id.rec_search);
        // Counts laid-out children, not adapter data.
        AppHost.waitFor(() -> rows.getChildCount() == 0, 5000);
    }

    /** A whole list is filtered on the phone, an empty box shows it all again, and a cancel answers nothing. */
    @Test
    public void wholeListIsFilteredLocallyAndCancelLeavesThePageUnanswered() throws Exception {
        WebPage web = WebPage.open(CommonWebviewActivity.BASIC_INFORMATION, server.baseUrl() + "web/page.html");
        Activity search = openFromPage(web, "MS_AppSelectCompany",
                "{\"url\":\"" + server.baseUrl() + "web/company/list.json\",\"type\":\"1\"}");
        AppHost.waitFor(() -> names(search).size() == 2, 5000);
        search(search, "分公司");
        // No wait is needed here because whole lists are filtered synchronously on the click.
        assertEquals(Arrays.asList("演示分公司"), names(search));
        // A keyword of only spaces brings back the full list, the same as an empty box.
        search(search, "  ");
        assertEquals(Arrays.asList("演示企业", "演示分公司"), names(search));

        search.findViewById(R.id.iv_cancel).performClick();
        assertTrue(search.isFinishing());
        web.returnResult(search);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
        // After a cancel, handing the result back evaluates no bridge script, so the page gets no
        // answer.
        assertNull(web.lastCall());
    }

    /** The out-fee and department lists are whole lists too: a keyword filters them on the phone. */
    @Test
    public void outFeeAndDepartmentListsAreFilteredLocally() throws Exception {
        WebPage web = WebPage.open(CommonWebviewActivity.DETAIL_CLASSIFY, server.baseUrl() + "web/page.html");
        Activity outFee = openFromPage(web, "MS_AppSelectOutFeeType",
                "{\"url\":\"" + server.baseUrl() + "web/outFeeType/list.json\"}");
        AppHost.waitFor(() -> names(outFee).size() == 2, 5000);
        search(outFee, "餐补");
        // Runs the looper for a second after the search before the rows are compared.
        AppHost.runFlow(outFee, 1000);
        assertEquals(Arrays.asList("外勤餐补"), names(outFee));

        // The same page opens a second screen, and request returns the next startActivityForResult
        // target.
        Activity department = openFromPage(web, "MS_AppSelectStaffName",
                "{\"url\":\"" + server.baseUrl() + "web/department/list.json\"}");
        AppHost.waitFor(() -> names(department).size() == 2, 5000);
        search(department, "销售");
        AppHost.runFlow(department, 1000);
        assertEquals(Arrays.asList("销售部"), names(department));
    }
}
