/*
 * Drives CommonWebviewActivity's JS-bridge handlers through WebPage. Each test opens a page of a
 * given webview type on the server prepared in setUp and calls a named handler with data shaped by
 * js. It then plays the system's part: it starts the activity the app asked for, acts on it and
 * returns that activity's result. Answers are read back through the callback id that call returns,
 * or from the last script the page received. The helpers find the city picker's list, tap a day in
 * the calendar and start the next requested page after checking its type.
 */
package com.velbevio.weinicaishuicommonbusiness.features.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.velbevio.invoicefolder.features.imagehandle.CameraActivity;
import com.velbevio.invoicefolder.features.imagehandle.EditPointImageActivity;
import com.velbevio.expenseaccount.features.reimbursement.ExpenseAccountDetailsActivity;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.features.login.LoginActivity;
import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.server.StandInServer;

/** J18/J19: CommonWebviewActivity answering its page, one test per group of JS-bridge handlers. */
@RunWith(HostRunner.class)
public class CommonWebviewActivityTest {
    /**
     * Replaced in every setUp by AppHost.prepare; url builds page and data addresses under its
     * web/ path.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.prepare();
    }

    private String url(String path) {
        // url("page.html") gives the server's base URL followed by web/page.html.
        return server.baseUrl() + "web/" + path;
    }

    /** A page's call data in the bridge's shape, written with ' for ". */
    private static String js(String data) {
        // js("{'type':'0'}") gives {"code":"200","success":"1","data":{"type":"0"}}; every '
        // becomes ", so data cannot contain a literal apostrophe.
        return ("{'code':'200','success':'1','data':" + data + "}").replace('\'', '"');
    }

    /** Each list handler opens SearchCommonActivity with its type and request code; a tapped row comes back to the page. */
    @Test
    public void listPickersOpenSearchByTypeAndAnswerThePickedItem() throws Exception {
        // Request code 2 is shared by the personnel and post pickers, so a code alone does not
        // tell the handlers apart.
        Object[][] pickers = {
                // handler, data, type, request code, id of the first row the server gives
                {"MS_AppSelectCompany", "{'url':'" + url("company/list.json") + "','type':'2'}", 0, 1, "c3"},
                {"MS_AppSelectPersonnel", "{'url':'" + url("staff/search.json") + "','type':'1','staffIds':['s1']}", 1, 2, "s2"},
                {"MS_AppSelectOrg", "{'url':'" + url("org/list.json") + "'}", 2, 7, "o1"},
                {"MS_AppSelectCostType", "{'url':'" + url("costType/list.json") + "','bizCode':'B02'}", 3, 8, "f3"},
                {"MS_AppSelectPostInfo", "{'url':'" + url("post/search.json") + "','corpId':'c2'}", 4, 2, "p3"},
                {"MS_AppSelectCorpProvider", "{'url':'" + url("provider/search.json") + "'}", 5, 18, "v1"},
                {"MS_AppSelectLoanInfo", "{'url':'" + url("loan/search.json") + "','applyUserId':'u1002'}", 6, 19, "l2"},
                {"MS_AppSelectProject", "{'url':'" + url("project/search.json") + "'}", 7, 21, "r1"},
                {"MS_AppSelectStaffName", "{'url':'" + url("department/list.json") + "'}", 8, 22, "o1"},
                {"MS_AppSelectTrafficTool", "{'url':'" + url("trafficTool/page.json") + "'}", 9, 23, "t1"},
                {"MS_AppSelectOtherFeeType", "{'url':'" + url("otherFeeType/list.json") + "'}", 10, 24, "x1"},
                {"MS_AppSelectPositionGrade", "{'url':'" + url("positionGrade/search.json") + "'}", 11, 25, "g1"},
                {"MS_AppSelectOutFeeType", "{'url':'" + url("outFeeType/list.json") + "'}", 13, 33, "w1"},
        };
        // All the pickers share one page, so each iteration must return its result before the next
        // call.
        WebPage web = WebPage.open(CommonWebviewActivity.DETAIL_CLASSIFY, url("page.html"));
        for (Object[] picker : pickers) {
            // call returns the callback id under which the bridge's answer is looked up after the
            // result comes back.
            String cb = web.call((String) picker[0], js((String) picker[1]));
            Activity search = web.startRequested();
            IntentForResult started = web.requested();
            // The handler name serves as the assertion message, so a failure names the picker.
            assertEquals(picker[0] + "", SearchCommonActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(picker[0] + "", picker[2], started.intent.getIntExtra("extra:webview_type", 0));
            assertEquals(picker[0] + "", picker[3], started.requestCode);
            RecyclerView rows = search.findViewById(R.id.rec_search);
            // Waits until the server's rows are loaded and laid out; clicking child 0 picks the
            // first row, which must finish the search screen.
            AppHost.waitFor(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0, 5000);
            rows.getChildAt(0).performClick();
            assertTrue(search.isFinishing());
            // Hands the search screen's result to the page as onActivityResult would, and that
            // produces the answer read next.
            web.returnResult(search);
            JSONObject answer = web.answer(cb);
            assertNotNull(picker[0] + " answered", answer);
            assertEquals(picker[0] + "", picker[4], answer.getJSONObject("data").getString("id"));
        }
    }

    /** The out-staff pick leaves out the staff the page excludes; the trip and out-staff pages hand back what they saved. */
    @Test
    public void outStaffAndTripSubPagesReturnTheirLists() throws Exception {
        WebPage web = WebPage.open(CommonWebviewActivity.CREATE_APPLIY, url("apply.html"));
        // With s1 and s2 excluded from the staff results, the first row tapped is the one named
        // 王五.
        String cb = web.call("MS_AppOpenOutStaff", js("{'url':'" + url("staff/search.json")
                + "','type':'1','excludeIdsList':['s1','s2']}"));
        Activity search = web.startRequested();
        // The out-staff and travel-trip pickers use request codes 0x111 and 0x112.
        assertEquals(0x111, web.requested().requestCode);
        RecyclerView rows = search.findViewById(R.id.rec_search);
        AppHost.waitFor(() -> rows.getChildCount() > 0, 5000);
        rows.getChildAt(0).performClick();
        web.returnResult(search);
        assertEquals("王五", web.answer(cb).getJSONObject("data").getString("name"));

        cb = web.call("MS_AppOpenTravelTrip", js("{'url':'" + url("trip.html") + "'}"));
        WebPage trip = new WebPage(web.startRequested());
        assertEquals(0x112, web.requested().requestCode);
        assertEquals(CommonWebviewActivity.ADD_TRAVEL, trip.activity.getIntent().getIntExtra("extra:webview_type", 0));
        // saveAdd answers 200 and keeps the trip page open for another entry; save closes it, and
        // the result carries both trips in save order.
        String saved = trip.call("MS_AppSaveTravelTrip", js("{'type':'saveAdd','from':'上海','to':'北京'}"));
        assertEquals("200", trip.answer(saved).getString("code"));
        assertFalse(trip.activity.isFinishing());
        trip.call("MS_AppSaveTravelTrip", js("{'type':'save','from':'北京','to':'上海'}"));
        assertTrue(trip.activity.isFinishing());
        web.returnResult(trip.activity);
        JSONArray trips = web.answer(cb).getJSONArray("data");
        assertEquals(2, trips.length());
        // The first saved trip, going to 北京, comes first in the returned list.
        assertEquals("北京", trips.getJSONObject(0).getString("to"));
        assertEquals("上海", trips.getJSONObject(1).getString("to"));

        // Opened directly, OUT_SUTFF ends with RESULT_OK and an outStaffLIstInfo list holding one
        // JSON string per save.
        WebPage outStaff = WebPage.open(CommonWebviewActivity.OUT_SUTFF, url("outStaff.html"));
        saved = outStaff.call("MS_AppSaveOutStaff", js("{'type':'saveAdd','name':'外协甲'}"));
        assertEquals("200", outStaff.answer(saved).getString("code"));
        outStaff.call("MS_AppSaveOutStaff", js("{'type':'save','name':'外协乙'}"));
        assertTrue(outStaff.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(outStaff.activity).getResultCode());
        List<String> staff = shadowOf(outStaff.activity).getResultIntent().getStringArrayListExtra("outStaffLIstInfo");
        assertEquals(2, staff.size());
        assertEquals("外协乙", new JSONObject(staff.get(1)).getString("name"));
    }

    /** The picker shown for the page in the city step: its list view, once the dialog is up. */
    private static ListView cityList(WebPage web) {
        // Idling lets the dialog fragment tagged CityPicker be added and laid out before its view
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment picker = ((FragmentActivity) web.activity).getSupportFragmentManager().findFragmentByTag("CityPicker");
        return picker.getView().findViewById(com.zaaach.citypicker.R.id.cp_city_list);
    }

    public static void tapCity(ListView list, String name) {
        // Starts after the header rows and clicks the first item equal to name; fails if no item
        // matches.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** City pickers: the located city and the table's cities; the pick answers the page and joins the last six. */
    @Test
    public void cityPickerAnswersTheCityAndKeepsTheLastSix() throws Exception {
        // Seeds seven cities into the picker's table; setIsHotel flags the first two, 上海 and 北京,
        // with "1".
        DBManager cities = new DBManager(AppHost.app());
        String[] names = {"上海", "北京", "广州", "深圳", "杭州", "南京", "成都"};
        for (int i = 0; i < names.length; i++) {
            City city = new City(names[i], "", "p" + i, "C" + i);
            city.setIsHotel(i < 2 ? "1" : "0");
            cities.addCity(city);
        }
        // The GPS fix and a geocoder answer of 上海 supply the located city; the geocoder is reached
        // through a private field of the app's LocationClient.
        ShadowLocationManager location = shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Field geocoder = LocationClient.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        Address address = new Address(Locale.CHINA);
        address.setLocality("上海");
        shadowOf((Geocoder) geocoder.get(BaseCommonApp.getInstance().mLocationClient)).setFromLocation(Collections.singletonList(address));

        WebPage web = WebPage.open(CommonWebviewActivity.INDEPENDENT, url("hotel.html"));
        String cb = web.call("MS_AppOpenCity", js("{'serviceTypeId':'SERVICETYPE200000000000000000000'}"));
        // MS_AppOpenCity first asks for fine location; granting it and replaying
        // onRequestPermissionsResult gives the user's answer.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(web.activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        web.activity.onRequestPermissionsResult(shadowOf(web.activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        ListView list = cityList(web);
        // For this service type only two cities are listed, matching the two flagged rows.
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
        // Three seconds of main-looper time let the location result arrive and fill the
        // located-city view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView located = list.findViewById(com.zaaach.citypicker.R.id.cp_located_city);
        assertEquals("上海", located.getText().toString());
        located.performClick();
        assertEquals("上海", web.answer(cb).getJSONObject("data").getString("cityName"));

        // The remaining six cities are picked one by one through MS_AppSelectCity, which lists all
        // seven.
        for (int i = 1; i < names.length; i++) {
            cb = web.call("MS_AppSelectCity", js("{}"));
            list = cityList(web);
            assertEquals(names.length, list.getCount() - list.getHeaderViewsCount());
            tapCity(list, names[i]);
            assertEquals(names[i], web.answer(cb).getJSONObject("data").getString("cityName"));
        }
        List<String> recorded = new ArrayList<>();
        List<HotCity> hot = GsonUtil.parseList(SPUtils.getInstance().getString("record_city"), new TypeToken<List<HotCity>>() {
        }.getType());
        for (HotCity city : hot) {
            recorded.add(city.getName());
        }
        // The picks in order are 上海 (located), then 北京, 广州, 深圳, 杭州, 南京, 成都. record_city keeps the
        // six newest, newest first, so 上海 has been pushed out.
        assertEquals(Arrays.asList("成都", "南京", "杭州", "深圳", "广州", "北京"), recorded);
    }

    /** The user taps day of the month the picker shows (its accessibility click on that day). */
    public static void tapDay(Activity picker, int day) {
        // Finds the month view that is on screen and clicks through its accessibility provider,
        // passing the day of the month as the virtual view id.
        shadowOf(Looper.getMainLooper()).idle();
        View month = shownMonth(picker.findViewById(R.id.calendar_view));
        month.getAccessibilityNodeProvider().performAction(day, AccessibilityNodeInfo.ACTION_CLICK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shownMonth(View view) {
        // The framework's month view is matched by simple class name; of the pager's months, the
        // shown one is the one whose left edge equals the pager's scroll offset.
        if (view.getClass().getSimpleName().equals("SimpleMonthView")) {
            ViewGroup pager = (ViewGroup) view.getParent();
            return view.getLeft() == pager.getScrollX() ? view : null;
        }
        // Depth-first search that returns the first shown month view found, or null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownMonth(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The date the picker's calendar stands on, as the page gets it: year-month-day, months from 1. */
    private static java.util.Calendar shownDate(Activity picker) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        // getDate gives the calendar's selected time in milliseconds; the test checks that it
        // opens on today.
        date.setTimeInMillis(((CalendarView) picker.findViewById(R.id.calendar_view)).getDate());
        return date;
    }

    private static String ymd(java.util.Calendar date, int day) {
        // No zero padding: month index 0 with day 3 in year Y gives Y-1-3.
        return date.get(java.util.Calendar.YEAR) + "-" + (date.get(java.util.Calendar.MONTH) + 1) + "-" + day;
    }

    /** The date picker: one day answers beginTs, a range answers beginTs, endTs and the number of nights. */
    @Test
    public void datePickerAnswersSingleDayAndRange() throws Exception {
        WebPage web = WebPage.open(CommonWebviewActivity.INDEPENDENT, url("travel.html"));
        // Type 0 picks a single day: one tap finishes the picker, and the answer has beginTs but
        // no endTs.
        String cb = web.call("MS_AppOpenDate", js("{'type':'0'}"));
        Activity picker = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        java.util.Calendar shown = shownDate(picker);
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR), shown.get(java.util.Calendar.DAY_OF_YEAR));
        tapDay(picker, shown.get(java.util.Calendar.DAY_OF_MONTH));
        assertTrue(picker.isFinishing());
        JSONObject data = web.answer(cb).getJSONObject("data");
        assertEquals(ymd(shown, shown.get(java.util.Calendar.DAY_OF_MONTH)), data.getString("beginTs"));
        assertFalse(data.has("endTs"));

        // Type 1 picks a range: the first tap keeps the picker open and the second finishes it;
        // days 1 and 3 give daysCount 2, the nights between them.
        cb = web.call("MS_AppOpenDate", js("{'type':'1'}"));
        picker = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        shown = shownDate(picker);
        tapDay(picker, 1);
        assertFalse(picker.isFinishing());
        tapDay(picker, 3);
        assertTrue(picker.isFinishing());
        data = web.answer(cb).getJSONObject("data");
        assertEquals(ymd(shown, 1), data.getString("beginTs"));
        assertEquals(ymd(shown, 3), data.getString("endTs"));
        assertEquals("2", data.getString("daysCount"));
    }

    /** The next page the app asked for, started as the system would; it must be a web page of the given type. */
    private static WebPage nextPage(int type) throws Exception {
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertNotNull("a page was opened", next);
        assertEquals(type, next.getIntExtra("extra:webview_type", 0));
        return new WebPage(AppHost.start(next));
    }

    /** Travel: apply detail opens on its id and refreshes the list page; booking and order detail open the portal with its form. */
    @Test
    public void travelApplyBookingAndOrderDetailOpenTheirPages() throws Exception {
        WebPage list = WebPage.open(CommonWebviewActivity.MY_APPLY_LIST, url("applyList.html?v=1"));
        // The id is appended to the detail URL as a query parameter, so applyDetail.html?v=1
        // becomes applyDetail.html?v=1&id=A100.
        list.call("MS_AppOpenTravelApply", js("{'url':'" + url("applyDetail.html?v=1") + "','id':'A100'}"));
        WebPage detail = nextPage(CommonWebviewActivity.APLLY_DETAIL);
        assertEquals(url("applyDetail.html?v=1&id=A100"), shadowOf(detail.webView).getLastLoadedUrl());
        // Refreshing from the detail page closes it and sends MS_AppPostRefreshApplyList to the
        // list page.
        detail.call("MS_refreshTravelApplyList", js("{}"));
        assertTrue(detail.activity.isFinishing());
        assertEquals("MS_AppPostRefreshApplyList", list.lastCall().getString(0));

        String cb = list.call("MS_AppOpenThirdPortal", js("{'url':'" + url("portal/booking.html") + "','Appid':'velbevio','InitPage':'Hotel','CityName':'上海'}"));
        // The portal call answers 200 at once and opens a COMMON_POST page.
        assertEquals("200", list.answer(cb).getString("code"));
        Intent booking = nextPage(CommonWebviewActivity.COMMON_POST).activity.getIntent();
        assertEquals(url("portal/booking.html"), booking.getStringExtra("extra:url"));
        // The fields are posted form-encoded in the order Appid, InitPage, CityName, with 上海 as
        // UTF-8 percent escapes.
        assertEquals("Appid=velbevio&InitPage=Hotel&CityName=%E4%B8%8A%E6%B5%B7", booking.getStringExtra("extra:post_man"));

        cb = list.call("MS_AppOpenThirdPortalOrderDetail", js("{'url':'" + url("travel/orderDetail.json") + "','orderId':'PO1001','orderType':'1'}"));
        String answered = cb;
        // Order detail first fetches the order from the server, so the answer is awaited before
        // the opened page is checked; the posted form gains EmployeeId u1001.
        AppHost.waitFor(() -> list.answer(answered) != null, 5000);
        Intent order = nextPage(CommonWebviewActivity.COMMON_POST).activity.getIntent();
        assertEquals(url("portal/booking.html"), order.getStringExtra("extra:url"));
        assertEquals("Appid=velbevio&EmployeeId=u1001&InitPage=OrderDetail&OrderID=PO1001", order.getStringExtra("extra:post_man"));

        list.call("MS_AppOpenThirdPortalOrderDetail", js("{'url':'" + url("travel/orderDetail.json") + "','orderId':'PO9999','orderType':'1'}"));
        // For an unknown order id, no page has been opened once the flow settles.
        AppHost.runFlow(list.activity, 1000);
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    private static WebPage expensePage() throws Exception {
        // A reimbursement with status 1 is passed in the extra that ExpenseAccountDetailsActivity
        // reads; that activity's js_webview becomes the page.
        Reimbursement reimbursement = new Reimbursement();
        reimbursement.url = "http://localhost/reimb.html?v=1";
        reimbursement.reimbStatus = "1";
        reimbursement.applyReimbNo = "BX2024001";
        Activity expense = AppHost.start(new Intent(AppHost.app(), ExpenseAccountDetailsActivity.class)
                .putExtra("extra:reimbursement_item", reimbursement));
        return new WebPage(expense, expense.findViewById(R.id.js_webview));
    }

    /** The user taps the toolbar's save; the page answers the native save call with its reply. */
    private static void save(WebPage form, String handler, String reply) throws Exception {
        // The toolbar button makes the native side ask the page to save through the named handler;
        // respond then replies as the page would.
        form.activity.findViewById(R.id.tv_re_generate).performClick();
        assertEquals(handler, form.lastCall().getString(0));
        form.respond(reply);
    }

    /** Reimbursement form pages: reimbursement info, the native save calls, and payee and cost deletion refresh the expense page. */
    @Test
    public void reimbursementPagesAnswerSaveAndDelete() throws Exception {
        WebPage reimb = expensePage();
        reimb.call("MS_AppOpenBaseInfo", js("{'url':'" + url("base.html?v=1") + "','corpId':'c1','reimbInfo':{'id':'R1'}}"));
        WebPage base = nextPage(CommonWebviewActivity.BASIC_INFORMATION);
        // The base-info page asks for the data MS_AppOpenBaseInfo passed in and gets reimbInfo
        // with id R1 back.
        String cb = base.call("MS_AppPostReimbInfo", "{}");
        assertEquals("R1", base.answer(cb).getJSONObject("data").getJSONObject("reimbInfo").getString("id"));
        save(base, "MS_AppPostSaveBaseInfo", js("{'corpName':'演示企业'}"));
        assertTrue(base.activity.isFinishing());
        assertEquals("MS_AppPostRefreshReimbDetail", reimb.lastCall().getString(0));
        // Saving base info refreshes the expense page with type 0; saving a payee, below, uses
        // type 1.
        assertEquals(0, new JSONObject(reimb.lastCall().getString(1)).getJSONObject("data").getInt("type"));

        reimb.call("MS_AppOpenCostDetail", js("{'url':'" + url("cost.html?v=1") + "','detailTypeName':'差旅费'}"));
        WebPage cost = nextPage(CommonWebviewActivity.DETAIL_CLASSIFY);
        save(cost, "MS_AppPostSaveCostDetail", js("{'totalAmt':'820.00'}"));
        TextView total = reimb.activity.findViewById(com.velbevio.expenseaccount.R.id.tv_total);
        // Saving costs sets the expense page's total from totalAmt; deleting the class sets it to
        // 0.00 and closes the cost page.
        assertEquals("合计：￥820.00", total.getText().toString());
        cost.call("MS_AppDeleteCostDetailClass", js("{'totalAmt':'0.00'}"));
        assertTrue(cost.activity.isFinishing());
        assertEquals("合计：￥0.00", total.getText().toString());

        reimb.call("MS_AppOpenPayee", js("{'url':'" + url("payee.html?v=1") + "','type':'0'}"));
        WebPage payee = nextPage(CommonWebviewActivity.PAYEE);
        save(payee, "MS_AppPostSavePayee", js("{}"));
        assertTrue(payee.activity.isFinishing());
        assertEquals(1, new JSONObject(reimb.lastCall().getString(1)).getJSONObject("data").getInt("type"));
        reimb.call("MS_AppOpenPayee", js("{'url':'" + url("payee.html?v=1") + "','type':'1'}"));
        payee = nextPage(CommonWebviewActivity.PAYEE);
        reimb.webView.evaluateJavascript("", null); // the expense page forgets its last script
        payee.call("MS_AppDeletePayee", js("{}"));
        assertTrue(payee.activity.isFinishing());
        // With the last script cleared, this check sees the refresh sent by the delete, not the
        // one from the earlier save.
        assertEquals("MS_AppPostRefreshReimbDetail", reimb.lastCall().getString(0));
    }

    /** Add order: the expense detail opens the order page, which gets its order list and confirms back to the expense page. */
    @Test
    public void orderConfirmReachesTheExpenseFragment() throws Exception {
        WebPage reimb = expensePage();
        // The selection's callback stays pending on the expense page until the order page
        // confirms.
        String selected = reimb.call("MS_AppOpenSelectOrder", js("{'url':'" + url("orders.html") + "','orderIds':['PO1001']}"));
        WebPage orders = nextPage(CommonWebviewActivity.ADD_ORDER);

        String cb = orders.call("MS_AppPostOrderList", "{}");
        assertEquals("PO1001", orders.answer(cb).getJSONObject("data").getJSONArray("orderIds").getString(0));
        String confirm = js("{'orders':[{'orderId':'PO1001','amount':'820.00'}]}");
        orders.call("MS_AppConfirmOrder", confirm);
        assertTrue(orders.activity.isFinishing());
        // The expense page receives the confirm payload unchanged as the answer to its selection
        // call.
        assertEquals(new JSONObject(confirm).toString(), reimb.answer(selected).toString());
    }

    /** ML session calls: token stored, photo and album lead to the capture screens, go-back and both logouts leave the page. */
    @Test
    public void sessionAndCaptureCallsReachTheirScreens() throws Exception {
        WebPage web = WebPage.open(CommonWebviewActivity.INDEPENDENT, url("ml.html"));
        // ML_AppUserToken stores token and userId in the default preferences and sets the id of
        // DaoPrefs' user.
        web.call("ML_AppUserToken", js("{'token':'tk-1','userId':'u1001'}"));
        assertEquals("tk-1", SPUtils.getInstance().getString("token"));
        assertEquals("u1001", SPUtils.getInstance().getString("userId"));
        assertEquals("u1001", DaoPrefs.getInstance().getUser().id);

        // Camera permission is granted first, so the photo call goes straight to CameraActivity;
        // appImageType 1 arrives there as update_type 2.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        web.call("ML_AppTakePhoto", js("{'appImageType':'1'}"));
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null, 5000);
        Intent camera = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(2, camera.getIntExtra("extra:update_type", 0));

        web.call("ML_AppSelectLocal", js("{'appImageType':'2'}"));
        // The album pick is an ACTION_GET_CONTENT request with code 6; two files returned as
        // ClipData open EditPointImageActivity, with the first as single and both in the list.
        AppHost.waitFor(() -> web.request() != null, 5000);
        IntentForResult pick = web.requested();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(6, pick.requestCode);
        File one = new File(AppHost.app().getCacheDir(), "a.jpg");
        File two = new File(AppHost.app().getCacheDir(), "b.jpg");
        assertTrue(one.createNewFile() && two.createNewFile());
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(one));
        picked.addItem(new ClipData.Item(Uri.fromFile(two)));
        Intent result = new Intent();
        result.setClipData(picked);
        web.returnResult(Activity.RESULT_OK, result);
        Intent edit = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(EditPointImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(one.getPath(), edit.getStringExtra("single"));
        assertEquals(Arrays.asList(one.getPath(), two.getPath()), edit.getStringArrayListExtra("extra:image_list"));
        assertTrue(edit.getBooleanExtra("extra:is_select_photo", false));

        WebPage back = WebPage.open(CommonWebviewActivity.INDEPENDENT, url("ml.html"));
        back.call("ML_AppGoBack", "{}");
        assertTrue(back.activity.isFinishing());

        // ML_AppLogout keeps the stored user name, clears the stored password and returns to
        // LoginActivity.
        SPUtils.getInstance("USER").put("user_name", "zhangsan");
        SPUtils.getInstance("USER").put("password", "secret");
        WebPage mlLogout = WebPage.open(CommonWebviewActivity.INDEPENDENT, url("ml.html"));
        mlLogout.call("ML_AppLogout", "{}");
        assertTrue(mlLogout.activity.isFinishing());
        assertEquals("zhangsan", SPUtils.getInstance("USER").getString("user_name"));
        assertEquals("", SPUtils.getInstance("USER").getString("password"));
        assertEquals(LoginActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

        WebPage logout = WebPage.open(CommonWebviewActivity.INDEPENDENT, url("user.html"));
        // MS_AppLogout answers success 1, clears the token, closes the page and opens
        // LoginActivity.
        String cb = logout.call("MS_AppLogout", "{}");
        assertEquals("1", logout.answer(cb).getString("success"));
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertTrue(logout.activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Upload progress goes to the page every 20th step and at 100. */
    @Test
    public void uploadProgressReachesThePage() throws Exception {
        WebPage web = WebPage.open(CommonWebviewActivity.INDEPENDENT, url("ml.html"));
        // The photo call sets the appImageType that the progress report later carries back.
        web.call("ML_AppTakePhoto", js("{'appImageType':'1'}"));
        ProgressEven step = new ProgressEven();
        step.fileId = "bpcbill/es/c1/a.jpg";
        step.fileUrl = "http://oss.example/bpcbill/es/c1/a.jpg";
        step.progress = 40;
        EventBus.getDefault().post(step);
        shadowOf(Looper.getMainLooper()).idle();
        // A post at progress 40 sends no script to the page; the post at 100 sends
        // ML_AppUploadProgress.
        assertNull(web.lastCall());
        step.progress = 100;
        EventBus.getDefault().post(step);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ML_AppUploadProgress", web.lastCall().getString(0));
        JSONObject data = new JSONObject(web.lastCall().getString(1)).getJSONObject("data");
        assertEquals(100, data.getInt("progress"));
        assertEquals("1", data.getString("appImageType"));
    }
}
