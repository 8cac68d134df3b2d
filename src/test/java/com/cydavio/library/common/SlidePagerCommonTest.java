/*
 * Assembles tab RadioGroups and ViewPagers by hand and checks that SlidePagerCommon keeps the
 * checked tab and the current page in step in both directions. One form uses radio ids the caller
 * supplies over fragment pages. The other form generates a tab for each Repository name inside a
 * HorizontalScrollView and moves a cursor ImageView as the page changes. Each test registers its
 * group and cursor first and calls buildViewPager last, which leaves the first tab checked.
 */
package com.cydavio.library.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cydavio.library.LibraryScreen;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** J40: SlidePagerCommon keeps a RadioGroup's tabs and a ViewPager's pages in step. */
@RunWith(HostRunner.class)
public class SlidePagerCommonTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void tabsAndFragmentPagesFollowEachOther() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout column = new LinearLayout(screen);
        RadioGroup group = new RadioGroup(screen);
        Integer[] ids = new Integer[3];
        for (int i = 0; i < ids.length; i++) {
            RadioButton tab = new RadioButton(screen);
            // Each button gets a fresh unique id, which is the id group.check and
            // getCheckedRadioButtonId work with.
            tab.setId(ids[i] = View.generateViewId());
            group.addView(tab);
        }
        ViewPager pager = new ViewPager(screen);
        // The fragment adapter places its pages by the pager's view id, so a pager holding
        // fragments must have one.
        pager.setId(View.generateViewId());
        column.addView(group);
        column.addView(pager);
        screen.setContentView(column);
        List<Integer> selected = new ArrayList<>();

        SlidePagerCommon slide = new SlidePagerCommon(screen);
        slide.addSlideRadioId(group, ids);
        // The listener is registered before the build, yet the first page is not reported; the
        // expected list starts at 2.
        slide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        slide.buildViewPager(screen.getSupportFragmentManager(), pager, new Fragment(), new Fragment(), new Fragment());
        assertEquals((int) ids[0], group.getCheckedRadioButtonId());

        // Checking the third tab moves the pager, and getCurrentSelectId reports the page index 2,
        // not the radio id.
        group.check(ids[2]);
        assertEquals(2, slide.getCurrentSelectId());
        // Going the other way, a page change checks the matching tab; the listener has now heard 2
        // then 1.
        pager.setCurrentItem(1);
        assertEquals((int) ids[1], group.getCheckedRadioButtonId());
        assertEquals("[2, 1]", selected.toString());
    }

    @Test
    public void titleTabsAreMadeFromTheListAndTheCursorFollowsThePage() {
        LibraryScreen screen = Robolectric.buildActivity(LibraryScreen.class).setup().get();
        HorizontalScrollView scroll = new HorizontalScrollView(screen);
        RadioGroup group = new RadioGroup(screen);
        group.setOrientation(RadioGroup.HORIZONTAL);
        scroll.addView(group);
        ImageView cursor = new ImageView(screen);
        ViewPager pager = new ViewPager(screen);
        screen.column.addView(scroll);
        screen.column.addView(cursor);
        screen.column.addView(pager);
        List<Repository> titles = new ArrayList<>();
        List<View> pages = new ArrayList<>();
        // Six titles against six plain View pages, more than fit across the screen at once.
        for (String name : new String[]{"全部", "待提交", "审批中", "已通过", "已驳回", "已撤回"}) {
            Repository title = new Repository();
            title.name = name;
            titles.add(title);
            pages.add(new View(screen));
        }

        SlidePagerCommon slide = new SlidePagerCommon(screen);
        // This overload creates one RadioButton per Repository, in list order, and is given the
        // scroll view that holds the group.
        slide.addSlideRadioId(group, titles, scroll);
        slide.addCursor(cursor);
        slide.buildViewPager(pager, pages);

        assertEquals(6, group.getChildCount());
        RadioButton fourth = (RadioButton) group.getChildAt(3);
        assertEquals("已通过", fourth.getText().toString());
        // Each generated tab is a fifth of the screen width, so six tabs overflow and scroll; on a
        // 480 px wide screen each tab is 96 px.
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels / 5, fourth.getLayoutParams().width);
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());

        pager.setCurrentItem(3);
        assertTrue(fourth.isChecked());
        assertNotNull(cursor.getAnimation());
        // Generated tabs take their index as their id, so checking id 5 selects the sixth tab and
        // moves the pager to page 5.
        group.check(5);
        assertEquals(5, pager.getCurrentItem());
    }

    /** Title tabs over fragment pages: a swipe moves the cursor along the generated tabs. */
    @Test
    public void titleTabsOverFragmentPagesMoveTheCursor() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout column = new LinearLayout(screen);
        HorizontalScrollView scroll = new HorizontalScrollView(screen);
        RadioGroup group = new RadioGroup(screen);
        group.setOrientation(RadioGroup.HORIZONTAL);
        scroll.addView(group);
        ImageView cursor = new ImageView(screen);
        ViewPager pager = new ViewPager(screen);
        // Needed for the same reason as the pager id above: the pages are fragments.
        pager.setId(View.generateViewId());
        column.addView(scroll);
        column.addView(cursor);
        column.addView(pager);
        screen.setContentView(column);
        List<Repository> titles = new ArrayList<>();
        Fragment[] pages = new Fragment[3];
        for (int i = 0; i < pages.length; i++) {
            Repository title = new Repository();
            // Titles are "第0页", "第1页" and "第2页".
            title.name = "第" + i + "页";
            titles.add(title);
            pages[i] = new Fragment();
        }

        SlidePagerCommon slide = new SlidePagerCommon(screen);
        slide.addSlideRadioId(group, titles, scroll);
        slide.addCursor(cursor);
        // A swipe to the last page should check the third generated tab and animate the cursor.
        slide.buildViewPager(screen.getSupportFragmentManager(), pager, pages);

        pager.setCurrentItem(2);
        assertTrue(((RadioButton) group.getChildAt(2)).isChecked());
        assertNotNull(cursor.getAnimation());
    }
}
