/*
 * Robolectric tests for the travel block fragment on the main screen after a login against a local
 * test server. Helpers find the fragment, collect its entry TextViews from two columns, read its
 * private apply and approve Badge fields by reflection, and tap a view to capture the intent it
 * starts. The first test checks the entries allowed by the account's rights, the badge counts, the
 * marquee lines and where each entry leads. The second delays the rights endpoint so the home data
 * arrives first. The third draws the window and looks for red bubble pixels over the entries.
 */
package com.velbevio.travel.features.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velbevio.travel.R;
import com.velbevio.weinicaishuicommonbusiness.common.bean.HomeMessageAndData;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.features.activity.MainActivity;
import com.velbevio.worldscan.features.activity.MainScreen;
import com.velbevio.worldscan.features.login.Accounts;
import com.velbevio.worldscan.features.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import q.rorbin.badgeview.Badge;
import standin.server.Endpoint;
import standin.server.StandInServer;

/** J35: the travel block on the main screen, from the stand-in's rights, home data and portals. */
@RunWith(HostRunner.class)
public class TravelServiceFragmentTest {

    private static TravelServiceFragment block(MainActivity main) {
        // The block is the fragment the main layout hosts at fragment_travel.
        return (TravelServiceFragment) main.getSupportFragmentManager()
                .findFragmentById(com.velbevio.worldscan.R.id.fragment_travel);
    }

    /** The entries the block shows, column by column (placeholders aside). */
    private static List<TextView> entries(TravelServiceFragment block) {
        List<TextView> entries = new ArrayList<>();
        // Column 1 is read before column 2, and the tests index into the result in that order;
        // with this account, indexes 3 and 4 are the request and approval entries.
        for (int column : new int[]{R.id.ll_column1, R.id.ll_column2}) {
            ViewGroup group = block.getView().findViewById(column);
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children that are not TextViews are placeholders and are skipped.
                if (group.getChildAt(i) instanceof TextView) {
                    entries.add((TextView) group.getChildAt(i));
                }
            }
        }
        return entries;
    }

    private static Badge badge(TravelServiceFragment block, String name) throws Exception {
        // The badges are private fields looked up by name, so renaming either field breaks these
        // tests.
        Field field = TravelServiceFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Badge) field.get(block);
    }

    /** Taps the entry (or marquee line) and returns the screen the app asks for. */
    private static Intent open(View view) throws Exception {
        // Clearing earlier starts means only the intent from this click is returned.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        view.performClick();
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    private static void assertPage(Intent page, int type, String title, String path) {
        assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(type, page.getIntExtra("extra:webview_type", 0));
        assertEquals(title, page.getStringExtra("extra:webview_title"));
        // The server base URL is removed so callers state only the path, and any query part stays
        // in the comparison.
        assertEquals(path, page.getStringExtra("extra:url").replace(base(), ""));
    }

    private static String base() {
        // baseUrl declares IOException; wrapping it in an unchecked exception lets assertPage call
        // it without a throws clause.
        try {
            return StandInServer.shared().baseUrl();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void blockShowsGrantedEntriesBadgesAndMarqueeAndEachEntryOpensItsScreen() throws Exception {
        // Logs the seeded account in through the login screen and returns the main screen.
        MainActivity main = MainScreen.login(Accounts.loginScreen(), "zhangsan");
        TravelServiceFragment block = block(main);
        ViewFlipper marquee = block.getView().findViewById(R.id.mv_message);
        // Two marquee lines mean the home data has arrived and been rendered.
        Accounts.until(() -> marquee.getChildCount() == 2, 5000);
        List<String> names = new ArrayList<>();
        entries(block).forEach(entry -> names.add(entry.getText().toString()));
        // seed rights of zhangsan: plane, train and taxi, no hotel
        assertEquals(Arrays.asList("飞机", "火车", "打车", "申请单", "审批", "我的订单"), names);
        // two unread requests, three approvals due
        assertEquals(2, badge(block, "mBadgeApply").getBadgeNumber());
        assertEquals(3, badge(block, "mBadgeApprove").getBadgeNumber());
        assertEquals("上海客户拜访2024/03/04-2024/03/06(待审批)", ((TextView) marquee.getChildAt(0)).getText().toString());
        assertEquals("北京年度培训2024/03/11-2024/03/12(已通过)", ((TextView) marquee.getChildAt(1)).getText().toString());

        // showNext makes the second line current, and its click opens that application's detail
        // page with its id.
        marquee.showNext();
        assertPage(open(marquee.getCurrentView()), 7, "申请单详情", "travel/myTravelApplyDetail.html&id=TA202403002");
        List<TextView> entries = entries(block);
        assertEquals(PlaneTicketReserveActivity.class.getName(), open(entries.get(0)).getComponent().getClassName());
        assertEquals(TrainTicketReserveActivity.class.getName(), open(entries.get(1)).getComponent().getClassName());
        // Taxi has no native screen: it opens the booking page directly and records a pre-order on
        // the server, whose service type id is checked next.
        Intent taxi = open(entries.get(2));
        assertPage(taxi, 9, "预订", "travel/portal/jixing.html");
        assertEquals("Appid=velbevio-jx&PreOrderNo=PRE1001", taxi.getStringExtra("extra:post_man"));
        assertEquals("SERVICETYPE400000000000000000000",
                StandInServer.shared().data().getAsJsonObject("travel").getAsJsonArray("preOrders").get(0)
                        .getAsJsonObject().get("serviceTypeId").getAsString());
        // The request list uses web view type 3, while the approval and order lists both use type
        // 8.
        assertPage(open(entries.get(3)), 3, "我的申请单", "travel/myTravelApplyList.html");
        assertPage(open(entries.get(4)), 8, "审核列表", "travel/myAuditApplyList.html");
        assertPage(open(entries.get(5)), 8, "订单列表", "travel/myTravelOrderList.html");
    }

    /** Home data that comes before the rights waits for the entries: the badges go on them once they are built. */
    @Test
    public void badgesWaitForTheEntriesWhenTheRightsComeLate() throws Exception {
        LoginActivity login = Accounts.loginScreen();
        StandInServer server = StandInServer.shared();
        // The server's endpoint map is private, so reflection fetches the original rights handler
        // to wrap it and restore it later.
        Field field = StandInServer.class.getDeclaredField("endpoints");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Endpoint> endpoints = (Map<String, Endpoint>) field.get(server);
        Endpoint rights = endpoints.get("home/auth.json");
        // The wrapper sleeps 800 ms before delegating, so the rights reach the app after the home
        // data.
        server.register("home/auth.json", call -> {
            Thread.sleep(800);
            return rights.handle(call);
        });
        try {
            MainActivity main = MainScreen.login(login, "zhangsan");
            TravelServiceFragment block = block(main);
            // The wait ends once the late rights have built the entries; the extra 200 ms of flow
            // lets any deferred badge work run.
            Accounts.until(() -> !entries(block).isEmpty(), 5000);
            AppHost.runFlow(main, 200);
            assertEquals(2, badge(block, "mBadgeApply").getBadgeNumber());
            assertEquals(3, badge(block, "mBadgeApprove").getBadgeNumber());
            assertEquals(2, ((ViewGroup) block.getView().findViewById(R.id.mv_message)).getChildCount());
        } finally {
            // Restoring the original handler keeps the shared server unchanged for the other
            // tests.
            server.register("home/auth.json", rights);
        }
    }

    /**
     * A picture of the main screen's window shows the red bubbles over 申请单 and 审批; once later home data
     * counts nothing, it shows none (no bubble of the earlier counts stays on them).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h1000dp")
    public void windowShowsTheBadgesOverTheirEntries() throws Exception {
        // Native graphics mode draws real pixels, and the 1000dp-tall window is meant to keep the
        // block within the drawn area.
        MainActivity main = MainScreen.login(Accounts.loginScreen(), "zhangsan");
        TravelServiceFragment block = block(main);
        Accounts.until(() -> ((ViewGroup) block.getView().findViewById(R.id.mv_message)).getChildCount() == 2, 5000);
        AppHost.runFlow(main, 200);
        View root = main.getWindow().getDecorView();
        // subList(3, 5) takes indexes 3 and 4, the request and approval entries.
        for (TextView entry : entries(block).subList(3, 5)) {
            assertTrue(entry.getText() + " shows no bubble", red(root, entry));
        }

        // An empty unread list is posted as new home data, and every bubble drawn for the earlier
        // counts must then disappear.
        HomeMessageAndData nothing = new HomeMessageAndData();
        nothing.setUnReadBills(new ArrayList<>());
        EventBus.getDefault().post(nothing);
        AppHost.runFlow(main, 200);
        for (TextView entry : entries(block).subList(3, 5)) {
            assertFalse(entry.getText() + " still shows a bubble", red(root, entry));
        }
    }

    /** Whether a picture of the window has the bubble's red over the entry. */
    private static boolean red(View root, TextView entry) {
        // The whole decor view is drawn at its laid-out size, and the entry's rectangle is scanned
        // in window coordinates. Only a pixel exactly equal to Color.RED counts, so an
        // anti-aliased edge alone does not.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        int[] at = new int[2];
        entry.getLocationInWindow(at);
        for (int x = at[0]; x < at[0] + entry.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + entry.getHeight(); y++) {
                if (picture.getPixel(x, y) == Color.RED) {
                    return true;
                }
            }
        }
        return false;
    }
}
