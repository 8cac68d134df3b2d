package com.velbevio.worldscan.features.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Test helper for the account jobs: the user's part (typing, taps, dialogs, toasts, the codes a phone
 * receives) and the system's (starting each screen the app asks for, destroying each one it finishes,
 * so that a closed screen leaves the event bus as it does on a phone).
 */
public final class Accounts {
    /**
     * Controllers of the screens still open, oldest first, so top() is the last one. The list is
     * static and outlives a test, which is why loginScreen() clears it.
     */
    private static final List<ActivityController<? extends Activity>> LIVE = new ArrayList<>();
    /**
     * Static, so it carries over between tests in one JVM, and the first submit of a test may also
     * wait. It is 0 before any submit, so that first wait is 0.
     */
    private static long lastSubmit;

    private Accounts() {
    }

    /** The server stand-in and the login screen, on clean statics. */
    public static LoginActivity loginScreen() throws Exception {
        // Cleared before anything starts, so screens left from an earlier test never count as
        // top().
        LIVE.clear();
        AppHost.prepare();
        return (LoginActivity) start(new Intent(AppHost.app(), LoginActivity.class));
    }

    /**
     * The intent must name a component: a null component throws here. until() passes on only
     * intents that have one.
     */
    static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the screen through create, start and resume to visible, so it is
        // interactive on return.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        LIVE.add(controller);
        return controller.get();
    }

    /** Runs the app (looper, network, started and finished screens) until the condition holds. */
    public static Activity until(BooleanSupplier done, long millis) throws Exception {
        // The deadline is wall-clock time. Each round moves the main looper 20 ms and also sleeps
        // 20 ms, so work off the main thread gets real time to finish.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // Reports the screen and toast the flow stopped on.
                throw new AssertionError("not reached within " + millis + " ms; top " + top() + ", toast " + toast());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Takes one started screen per round; further ones are picked up in the next rounds.
            Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
            }
            // Iterates over a copy, since finished controllers are removed from LIVE inside the
            // loop.
            for (ActivityController<? extends Activity> c : new ArrayList<>(LIVE)) {
                if (c.get().isFinishing()) {
                    // Drives the finishing screen to onDestroy, as a phone would, so it leaves the
                    // event bus.
                    c.pause().stop().destroy();
                    LIVE.remove(c);
                }
            }
            Thread.sleep(20);
        }
        return top();
    }

    /** Runs the app until the newest open screen is of that class; returns it. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A until(Class<A> screen, long millis) throws Exception {
        // Matches the exact class, so a subclass of the screen does not count.
        return (A) until(() -> top() != null && top().getClass() == screen, millis);
    }

    /** The newest screen still open. */
    public static Activity top() {
        return LIVE.isEmpty() ? null : LIVE.get(LIVE.size() - 1).get();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Types the name and password and taps the login button. The button takes one tap a second, counted from the
     * end of the accepted tap's handling (its throttle starts its timer then), so taps are spaced from there.
     */
    public static void submit(Activity login, String name, String password) throws InterruptedException {
        // One second of throttle plus 300 ms of margin. For example, a submit 500 ms after the
        // last one sleeps 800 ms.
        Thread.sleep(Math.max(0, lastSubmit + 1300 - System.currentTimeMillis()));
        type(login, R.id.et_username, name);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_confirm);
        // Stamped after the tap's handling returns, matching when the button's throttle starts
        // counting.
        lastSubmit = System.currentTimeMillis();
    }

    /** Waits for a dialog with that title and answers it with the button (DialogInterface.BUTTON_*). */
    public static void answer(String title, int button) throws Exception {
        until(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a null title into "null", so a dialog without a title fails the
            // match instead of throwing.
            return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
        }, 5000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** The text of the latest toast (the app's own toasts carry it in their view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Falls back to the shadow's text when the toast has no view or no TextView in it. With no
        // toast at all, the result is null.
        View message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message instanceof TextView ? ((TextView) message).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** What the phone receives: the latest SMS code sent to it. */
    public static String smsCode(StandInServer server, String mobile) {
        String code = null;
        // Gson keeps a JsonObject's insertion order, so the last match is the last code stored.
        // The result is null when that mobile has none.
        for (Map.Entry<String, JsonElement> e : server.data().getAsJsonObject("smsCodes").entrySet()) {
            JsonObject sms = e.getValue().getAsJsonObject();
            if (sms.get("mobile").getAsString().equals(mobile)) {
                code = sms.get("code").getAsString();
            }
        }
        return code;
    }
}
