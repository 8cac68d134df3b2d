/*
 * Robolectric tests for the flight, train and hotel booking screens against a local test server.
 * The screen helper stores the travel endpoint URLs in SPUtils, seeds three cities into the city
 * picker database and grants location permission before it starts a screen, then waits for the
 * portal buttons. Further helpers drive the UI as a user would: a city from the CityPicker
 * fragment, days from the calendar picker activity, and a portal button. book checks that the
 * started activity is the common web view of type 9 titled 预订. Each test then compares the page
 * URL and the form body in extra:post_man with values built from the same cities and dates.
 */
package com.velbevio.travel.features.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.expenseaccount.ExpensePages;
import com.velbevio.travel.R;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivityTest;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.server.StandInServer;

/** J36: the flight, train and hotel booking screens against the stand-in's portals and pre-orders. */
@RunWith(HostRunner.class)
public class ReserveActivityTest {

    /** The screen as the travel block opens it, once the home config stored the travel URLs and the city sync ran. */
    private static Activity screen(Class<? extends Activity> screen, int portals) throws Exception {
        // The three preferences point the screens at the server's portal list, pre-order and
        // seat-level endpoints, so they have to be stored before the activity starts.
        StandInServer server = AppHost.prepare();
        SPUtils.getInstance().put("query_NO_base_portal", server.baseUrl() + "travel/queryBasePortalList.json");
        SPUtils.getInstance().put("save_pre_order", server.baseUrl() + "travel/savePreOrder.json");
        SPUtils.getInstance().put("query_AIRLEVEL", server.baseUrl() + "travel/queryAirSeatLevelList.json");
        DBManager cities = new DBManager(AppHost.app());
        // Each seeded city is flagged 1 for plane, train and hotel, which marks it for all three
        // kinds of booking.
        for (String[] name : new String[][]{{"北京", "beijing"}, {"上海", "shanghai"}, {"苏州", "suzhou"}}) {
            City city = new City(name[0], "", name[1], "");
            city.setIsAirPlane("1");
            city.setIsTrain("1");
            city.setIsHotel("1");
            cities.addCity(city);
        }
        // Granted before the start, so the screen already holds location permission when it opens.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity shown = AppHost.start(new Intent(AppHost.app(), screen));
        // portals is the number of buttons the caller expects; the wait ends once the server's
        // list is rendered, or fails after 5 seconds.
        AppHost.waitFor(() -> portals(shown).size() == portals, 5000);
        return shown;
    }

    /**
     * Labels are read in child order, and book relies on that order to turn a label back into a
     * child index.
     */
    private static List<String> portals(Activity screen) {
        ViewGroup container = screen.findViewById(R.id.ll_portal_container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            names.add(((TextView) container.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the city field and the city in the picker it shows. */
    private static void pickCity(Activity screen, int field, String name) {
        // Clicking the field shows the picker as a fragment tagged CityPicker. Idling the main
        // looper lets that fragment attach before its list is searched, and the second idle lets
        // the chosen city reach the field.
        screen.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CommonWebviewActivityTest.tapCity(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("CityPicker")
                .getView().findViewById(com.zaaach.citypicker.R.id.cp_city_list), name);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the date row, then the days on the picker it opens; returns the picker's title. */
    private static String pickDays(Activity screen, Calendar... days) throws Exception {
        // Clearing earlier starts makes getNextStartedActivity return the picker this click
        // launches, not an older intent.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        screen.findViewById(R.id.ll_date).performClick();
        Activity picker = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        for (Calendar day : days) {
            ((CalendarView) picker.findViewById(com.velbevio.weinicaishuicommonbusiness.R.id.calendar_view)).setDate(day.getTimeInMillis(), false, true);
            CommonWebviewActivityTest.tapDay(picker, day.get(Calendar.DAY_OF_MONTH));
        }
        // After the last tap the picker must have finished itself, and the idle delivers its
        // result to the booking screen.
        assertTrue(picker.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        return text(picker, com.velbevio.weinicaishuicommonbusiness.R.id.tv_title);
    }

    /** Taps the portal's button; returns the booking page the app opens, after checking it is one. */
    private static Intent book(Activity screen, String portal) throws Exception {
        shadowOf(AppHost.app()).clearNextStartedActivities();
        ViewGroup container = screen.findViewById(R.id.ll_portal_container);
        // The button is found at the same index its label has in the portal list.
        container.getChildAt(portals(screen).indexOf(portal)).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polls for, and the wait repeats
        // until an activity start is recorded.
        AppHost.waitFor(() -> (next[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 5000);
        assertEquals(CommonWebviewActivity.class.getName(), next[0].getComponent().getClassName());
        // Web view type 9 with the title 预订 identifies the booking page; the caller then checks
        // its URL and body.
        assertEquals(9, next[0].getIntExtra("extra:webview_type", 0));
        assertEquals("预订", next[0].getStringExtra("extra:webview_title"));
        return next[0];
    }

    private static String url(String path) throws Exception {
        return StandInServer.shared().baseUrl() + path;
    }

    private static Calendar daysFromNow(int days) {
        // Days are counted from today, so each picked date lies in the future whenever the tests
        // run.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /** The date as the order carries it: year-month-day, unpadded. */
    private static String ymd(Calendar day) {
        // Calendar months start at 0, hence the +1. For example, 5 March 2024 gives 2024-3-5, with
        // no zero padding.
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }

    private static String label(Calendar day, String pattern) {
        // Locale.CHINA gives the Chinese weekday for EEE, and M月d日 renders 5 March as 3月5日, both
        // matching what the screen shows.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(day.getTime());
    }

    /** A value as the order's form body carries it. */
    private static String utf8(String value) throws Exception {
        // Chinese values are percent-encoded as UTF-8 bytes, matching the form body the booking
        // page is given.
        return URLEncoder.encode(value, "UTF-8");
    }

    @Test
    public void flightListsPortalsTakesDayAndCitiesSwapsThemAndBooks() throws Exception {
        // Flight expects two portals, listed in the order the server returned them.
        Activity flight = screen(PlaneTicketReserveActivity.class, 2);
        assertEquals(Arrays.asList("远航商旅", "云途机票"), portals(flight));
        pickCity(flight, R.id.tv_begin_city, "北京");
        pickCity(flight, R.id.tv_end_city, "上海");
        // The swap button exchanges begin and end city, which the next two checks confirm.
        flight.findViewById(R.id.iv_switch).performClick();
        assertEquals("上海", text(flight, R.id.tv_begin_city));
        assertEquals("北京", text(flight, R.id.tv_end_city));
        Calendar day = daysFromNow(3);
        // One day is picked, and the picker's title names flight booking.
        assertEquals("机票预订", pickDays(flight, day));
        assertEquals(label(day, "M月d日"), text(flight, R.id.tv_date));
        assertEquals(label(day, "EEE"), text(flight, R.id.tv_week));
        flight.findViewById(R.id.tv_seat_class).performClick();
        // The seat class dialog is the latest one shown, and tapping its label writes it back to
        // the field.
        ExpensePages.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "公务舱/头等舱");
        assertEquals("公务舱/头等舱", text(flight, R.id.tv_seat_class));

        Intent page = book(flight, "云途机票");
        assertEquals(url("travel/portal/yuntu.html"), page.getStringExtra("extra:url"));
        // The body runs in this order: the chosen portal's Appid, the pre-order number, the cities
        // after the swap, the unpadded date, then the seat class.
        assertEquals("Appid=velbevio-yt&PreOrderNo=PRE1001&beginCityName=" + utf8("上海") + "&endCityName=" + utf8("北京") + "&beginDate=" + ymd(day)
                + "&seatClass=" + utf8("公务舱/头等舱"), page.getStringExtra("extra:post_man"));
    }

    @Test
    public void trainListsPortalsTakesDayAndCitiesSwapsThemAndBooks() throws Exception {
        Activity train = screen(TrainTicketReserveActivity.class, 2);
        assertEquals(Arrays.asList("远航商旅", "畅行商旅"), portals(train));
        pickCity(train, R.id.tv_begin_city, "苏州");
        pickCity(train, R.id.tv_end_city, "北京");
        // The train screen has its own swap button id.
        train.findViewById(R.id.iv_switch_train).performClick();
        assertEquals("北京", text(train, R.id.tv_begin_city));
        assertEquals("苏州", text(train, R.id.tv_end_city));
        Calendar day = daysFromNow(5);
        assertEquals("火车票预订", pickDays(train, day));
        assertEquals(label(day, "M月d日"), text(train, R.id.tv_date));
        assertEquals(label(day, "EEE"), text(train, R.id.tv_week));

        Intent page = book(train, "畅行商旅");
        assertEquals(url("travel/portal/changxing.html"), page.getStringExtra("extra:url"));
        // The train body has the same fields as the flight body, minus the seat class.
        assertEquals("Appid=velbevio-cx&PreOrderNo=PRE1001&beginCityName=" + utf8("北京") + "&endCityName=" + utf8("苏州") + "&beginDate=" + ymd(day),
                page.getStringExtra("extra:post_man"));
    }

    @Test
    public void hotelListsPortalsTakesCityAndStayAndBooks() throws Exception {
        Activity hotel = screen(HotelReserveActivity.class, 2);
        assertEquals(Arrays.asList("远航商旅", "畅行商旅"), portals(hotel));
        pickCity(hotel, R.id.tv_location, "苏州");
        assertEquals("苏州", text(hotel, R.id.tv_location));
        Calendar in = daysFromNow(2);
        Calendar out = daysFromNow(5);
        // Check-in is 2 days out and check-out 5 days out, so the count is 5 − 2 = 3 nights, shown
        // as 3晚.
        pickDays(hotel, in, out);
        assertEquals(label(in, "M月d日"), text(hotel, R.id.tv_begin_date));
        assertEquals(label(out, "M月d日"), text(hotel, R.id.tv_end_date));
        assertEquals("3晚", text(hotel, R.id.tv_days_count));

        Intent page = book(hotel, "远航商旅");
        assertEquals(url("travel/portal/yuanhang.html"), page.getStringExtra("extra:url"));
        // The hotel body carries a single city and both the begin and end dates.
        assertEquals("Appid=velbevio-yh&PreOrderNo=PRE1001&beginCityName=" + utf8("苏州") + "&beginDate=" + ymd(in) + "&endDate=" + ymd(out),
                page.getStringExtra("extra:post_man"));
    }
}
