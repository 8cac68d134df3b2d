/*
 * Checks the site picker that follows a password login by an account with two sites. Rows are read
 * straight from the ListView's adapter as SortModel items and rendered as sort letter plus name.
 * One test narrows the list by typing into the filter and taps the remaining row, then checks the
 * LOOK preferences; the other adds sites to the server's data before login and checks where they
 * sort.
 */
package com.velbevio.worldscan.features.login;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.features.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** J3: a user of two sites picks one from the pinyin-sorted, filterable list and is logged in to it. */
@RunWith(HostRunner.class)
public class AllSiteActivityTest {

    @Test
    public void twoSiteUserFiltersAndTapsASiteToLogIn() throws Exception {
        LoginActivity login = Accounts.loginScreen();
        Accounts.submit(login, "lisi", "Passw0rd");
        AllSiteActivity sites = Accounts.until(AllSiteActivity.class, 5000);
        ListView list = sites.findViewById(R.id.country_lvcountry);
        // Rows come out grouped and ordered by sort letter, B before Y.
        assertEquals("[B 北京分公司, Y 演示企业]", rows(list).toString());

        // The filter narrows the adapter at once, with no looper run in between; this prefix
        // leaves a single row.
        Accounts.type(sites, R.id.filter_edit, "yan");
        assertEquals("[Y 演示企业]", rows(list).toString());
        // Position 0 is the only row left after filtering; the view argument is null and the id is
        // 0.
        list.performItemClick(null, 0, 0);

        Accounts.until(MainActivity.class, 5000);
        assertEquals("site-demo", SPUtils.getInstance("LOOK").getString("siteID"));
        assertEquals("lisi", SPUtils.getInstance("LOOK").getString("account"));
    }

    @Test
    public void sitesOfOneSortLetterKeepTheServerOrder() throws Exception {
        LoginActivity login = Accounts.loginScreen();
        JsonObject data = StandInServer.shared().data();
        // Both added names start with a digit, so they land in the '#' group after the letters,
        // and the assertion checks they keep the order they were added in.
        for (String[] site : new String[][]{{"site-shop1", "1号店"}, {"site-shop2", "2号店"}}) {
            JsonObject added = new JsonObject();
            added.addProperty("id", site[0]);
            added.addProperty("unionId", site[0]);
            added.addProperty("name", site[1]);
            added.addProperty("appType", "5");
            added.addProperty("loginBgFileId", "");
            data.getAsJsonArray("sites").add(added);
            // The user at index 1 of users gets the new ids in unionIds, which is what makes the
            // added sites show up in this account's list.
            data.getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonArray("unionIds").add(site[0]);
        }
        Accounts.submit(login, "lisi", "Passw0rd");
        AllSiteActivity sites = Accounts.until(AllSiteActivity.class, 5000);
        assertEquals("[B 北京分公司, Y 演示企业, # 1号店, # 2号店]", rows(sites.findViewById(R.id.country_lvcountry)).toString());
    }

    /**
     * Renders each adapter row as its sort letter, a space and its name, so a whole list compares
     * as one string.
     */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            SortModel site = (SortModel) adapter.getItem(i);
            rows.add(site.getSortLetters() + " " + site.getName());
        }
        return rows;
    }
}
