/*
 * Builds the base screens under Robolectric, calls their state methods directly or through
 * BaseUtils, and reads each state view's visibility back with findViewById. The view ids come from
 * LibraryScreen.baseViews, which every nested screen and fragment here uses as its content.
 * Requests that travel as broadcasts only take effect once the main looper runs, so each test
 * calls idle() between sending and asserting. The nested CompatScreen, FragmentScreen and
 * ScreenFragment give the other base classes the same views with empty findView and initialize
 * hooks.
 */
package com.cydavio.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cydavio.library.LibraryScreen;
import com.cydavio.library.R;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J37: the base screens with BaseHelper and BaseUtils: loading, no-data and timeout views, local broadcasts. */
@RunWith(HostRunner.class)
public class BaseScreensTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any activity being built.
        AppHost.prepare();
    }

    @Test
    public void screenShowsAndHidesItsLoadingNoDataAndTimeoutViews() {
        // setup() takes the activity through create, start and resume, so the base views are
        // inflated before any state call.
        LibraryScreen screen = Robolectric.buildActivity(LibraryScreen.class).setup().get();
        // The four views that together make up the loading state.
        int[] progress = {R.id.base_progress_bar, R.id.base_progress_iv, R.id.base_progress_gv, R.id.base_progress_view};

        screen.showLoadingProgress();
        for (int id : progress) {
            assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        }
        // showLoadingProgress is expected to start an animation on the image view, not only make
        // it visible.
        assertNotNull(screen.findViewById(R.id.base_progress_iv).getAnimation());
        screen.dismissLoadingProgress();
        for (int id : progress) {
            // Dismissing leaves these views INVISIBLE rather than GONE, so they still take up
            // their space in the layout.
            assertEquals(View.INVISIBLE, screen.findViewById(id).getVisibility());
        }

        screen.showNoData();
        assertShown(screen, R.id.base_nodata_rl, R.id.base_nodata_view);
        // No-data and timeout share the base_nodata_rl container, and only one of its two inner
        // views is shown at a time.
        assertEquals(View.GONE, screen.findViewById(R.id.base_timeout_view).getVisibility());
        screen.showTimeout(false);
        assertShown(screen, R.id.base_nodata_rl, R.id.base_timeout_view);
        assertEquals(View.GONE, screen.findViewById(R.id.base_nodata_view).getVisibility());
        // showData hides the shared container and both of its inner views.
        screen.showData();
        for (int id : new int[]{R.id.base_nodata_rl, R.id.base_nodata_view, R.id.base_timeout_view}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
    }

    /** BaseUtils reaches the live screens: by class through the application's registry, or by broadcast. */
    @Test
    public void baseUtilsSetsTheStateOfTheScreenItNames() {
        LibraryScreen screen = Robolectric.buildActivity(LibraryScreen.class).setup().get();

        // The state codes map as the asserts show: 0 shows no-data, 1 shows timeout, 2 hides the
        // whole container.
        BaseUtils.setDataState(screen, 0, LibraryScreen.class);
        assertShown(screen, R.id.base_nodata_view);
        BaseUtils.setDataState(screen, 1, LibraryScreen.class);
        assertShown(screen, R.id.base_timeout_view);
        BaseUtils.setDataState(screen, 2, LibraryScreen.class);
        assertEquals(View.GONE, screen.findViewById(R.id.base_nodata_rl).getVisibility());

        // The progress request is delivered as a broadcast, so it only lands after idle().
        BaseUtils.sendProgressBroadcast(screen, true);
        idle();
        assertShown(screen, R.id.base_progress_bar, R.id.base_progress_view);
        BaseUtils.sendProgressBroadcast(screen, false);
        idle();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.base_progress_bar).getVisibility());

        Bundle extras = new Bundle();
        extras.putString("word", "hello");
        // A broadcast with code 7 and a "word" extra is recorded by the screen as "7:hello".
        screen.sendBroadcast(7, extras);
        idle();
        assertEquals("[7:hello]", screen.received.toString());
    }

    @Test
    public void everyBaseScreenFinishesOnTheExitBroadcast() {
        // Three kinds of base screen are alive together, so one exit request can be seen reaching
        // each of them.
        LibraryScreen plain = Robolectric.buildActivity(LibraryScreen.class).setup().get();
        CompatScreen compat = Robolectric.buildActivity(CompatScreen.class).setup().get();
        FragmentScreen withFragment = Robolectric.buildActivity(FragmentScreen.class).setup().get();

        // The request is sent from a single screen, and the sender is expected to finish as well.
        withFragment.requestExit();
        idle();

        assertTrue(plain.isFinishing());
        assertTrue(compat.isFinishing());
        assertTrue(withFragment.isFinishing());
    }

    @Test
    public void compatScreenToolbarBecomesTheActionBarAndItsNavigationFinishes() {
        CompatScreen compat = Robolectric.buildActivity(CompatScreen.class).setup().get();
        assertEquals(compat.toolbar, compat.getToolBar());
        assertNotNull(compat.getSupportActionBar());

        // Setting a navigation icon creates the toolbar's navigation ImageButton child; clicking
        // every ImageButton child finds it without depending on its child index.
        compat.toolbar.setNavigationIcon(android.R.drawable.ic_menu_revert);
        for (int i = 0; i < compat.toolbar.getChildCount(); i++) {
            if (compat.toolbar.getChildAt(i) instanceof ImageButton) {
                compat.toolbar.getChildAt(i).performClick();
            }
        }

        assertTrue(compat.isFinishing());
    }

    /** A BaseFragment is found by class for its no-data view; its loading is one progress dialog. */
    @Test
    public void fragmentShowsItsStatesAndLoadingDialog() {
        FragmentScreen host = Robolectric.buildActivity(FragmentScreen.class).setup().get();
        // commitNow attaches the fragment at once, so getView() is not null in the lines below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScreenFragment()).commitNow();
        ScreenFragment fragment = (ScreenFragment) host.getSupportFragmentManager().getFragments().get(0);

        // BaseUtils is given the host activity and the fragment's class, and reaches the live
        // fragment through them.
        BaseUtils.showNodata(host, ScreenFragment.class);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.base_nodata_view).getVisibility());
        BaseUtils.showData(host, ScreenFragment.class);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.base_nodata_view).getVisibility());

        fragment.showLoadingProgress();
        // A fragment's loading is shown as a dialog, so the latest dialog Robolectric recorded is
        // the one to check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        fragment.dismissLoadingProgress();
        assertFalse(dialog.isShowing());
    }

    private static void assertShown(Activity screen, int... ids) {
        for (int id : ids) {
            assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        }
    }

    /**
     * Runs every task queued on the main looper, which is where the local broadcasts are
     * delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts a Toolbar at index 0 above the base views with the id that getToolBarRes returns, so
     * the base class finds it and makes it the action bar.
     */
    public static class CompatScreen extends BaseAppCompatActivity {
        Toolbar toolbar;

        @Override
        public void onCreate(Bundle savedInstanceState, String tag) {
            // The base class calls this two-argument onCreate, so the content must be set here.
            LinearLayout column = LibraryScreen.baseViews(this);
            toolbar = new Toolbar(this);
            toolbar.setId(R.id.title_tv);
            column.addView(toolbar, 0);
            setContentView(column);
        }

        @Override
        protected int getToolBarRes() {
            return R.id.title_tv;
        }

        @Override
        public void findView() {
        }

        @Override
        public void initialize() {
        }
    }

    /**
     * A fragment-activity screen with only the base views, used to check exit and fragment
     * hosting.
     */
    public static class FragmentScreen extends BaseFragmentActivity {
        @Override
        public void onCreate(Bundle savedInstanceState, String tag) {
            setContentView(LibraryScreen.baseViews(this));
        }

        @Override
        public void findView() {
        }

        @Override
        public void initialize() {
        }
    }

    /**
     * Returns the base views as its own view, so BaseUtils finds the same no-data ids inside the
     * fragment.
     */
    public static class ScreenFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
            return LibraryScreen.baseViews(getActivity());
        }

        @Override
        public void findView() {
        }

        @Override
        public void initialize() {
        }
    }
}
