package com.velbevio.worldscan.features.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.features.login.Accounts;
import com.velbevio.worldscan.features.login.LoginActivity;

import java.lang.reflect.Field;

import standin.server.StandInServer;

/**
 * Test helper for the main-screen jobs: the user's login onto the main screen, the pull on its
 * list, the stand-in's "home" data. ARouter keeps the context of its first init for the whole JVM
 * (Robolectric keeps library statics), so routes started in a later test would go to an earlier
 * test's application: it is pointed at this test's one, as on a phone where it is the only one.
 */
public final class MainScreen {

    private MainScreen() {
    }

    /** Logs in on the login screen and waits for the main screen's home config. */
    public static MainActivity login(LoginActivity login, String account) throws Exception {
        Accounts.submit(login, account, "Passw0rd");
        MainActivity main = Accounts.until(MainActivity.class, 5000);
        // The toolbar title showing the home data's corpName marks the home config as loaded.
        Accounts.until(() -> home().get("corpName").getAsString().equals(text(main, R.id.toolbar_title_tv)), 5000);
        return main;
    }

    /** The user's pull on the home list. */
    public static void refresh(MainActivity main) throws Exception {
        SwipeRefreshLayout layout = main.findViewById(R.id.swipe_refresh_layout);
        // The listener is private. Calling it directly runs the same reload a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The indicator is set first, as a pull would set it, so the reload's end can be seen
        // clearing it.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * A user's tap: the click, then the frames after it. ButterKnife's @OnClick ignores clicks until
     * a posted runnable re-enables them (a static flag), so the looper runs before the next tap.
     */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's live "home" data. */
    public static JsonObject home() {
        try {
            // This is the live object, so edits a test makes here are served on the next request.
            return StandInServer.shared().data().getAsJsonObject("home");
        } catch (java.io.IOException e) {
            // The checked exception is rethrown unchecked so that home() can be called inside
            // lambdas.
            throw new IllegalStateException(e);
        }
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // Throws if the id is not found or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
