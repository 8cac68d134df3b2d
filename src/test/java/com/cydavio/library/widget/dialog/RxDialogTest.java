package com.cydavio.library.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.library.LibraryScreen;
import com.cydavio.library.R;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** J39: RxDialog and QRxDialog turn a dialog into a Single: the button clicked, or the default on timeout. */
@RunWith(HostRunner.class)
public class RxDialogTest {
    /**
     * Countdown timers on the computation scheduler use this clock, so time passes only when the
     * test advances it.
     */
    private final TestScheduler clock = new TestScheduler();
    private LibraryScreen screen;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        screen = Robolectric.buildActivity(LibraryScreen.class).setup().get();
        // the countdown's seconds pass on a clock the test moves
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // IO work runs at once on the calling thread, so no background thread has to be awaited.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // RxJavaPlugins is global. Resetting it keeps the test clock and the trampoline out of
        // other tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void emitsTheButtonClickedAndCloses() {
        TestObserver<Integer> result = new RxDialog(screen)
                .withMessage("确认提交？")
                .withPositiveBtn(R.string.yes)
                .withNegativeBtn(R.string.update_exit)
                .show().test();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认提交？", text(dialog, R.id.dialog_hint));
        // Only a message and the positive and negative buttons were set, so the neutral button and
        // the image stay hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_neutral).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_image_layout).getVisibility());

        dialog.findViewById(R.id.btn_negative).performClick();

        // The value emitted is the string id given to the clicked button.
        result.assertResult(R.string.update_exit);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emitsTheDefaultButtonWhenTheTimeRunsOut() {
        TestObserver<Integer> result = new RxDialog(screen)
                .withPositiveBtn(R.string.yes)
                .withNegativeBtn(R.string.update_exit)
                .setConfirmQWhenTimeOut(true)
                .setTimeout(5)
                .show().test();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Four of the five seconds pass with no emission, and the fifth makes the timeout fire.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        // The main looper is drained after each advance, so work the tick posted runs before the
        // assert.
        idle();
        result.assertEmpty();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();

        // With confirm on timeout, the timeout emits the positive button's id.
        result.assertResult(R.string.yes);
        assertFalse(dialog.isShowing());

        // without confirm, the time running out counts as the negative button
        result = new RxDialog(screen)
                .withPositiveBtn(R.string.yes)
                .withNegativeBtn(R.string.update_exit)
                .setConfirmQWhenTimeOut(false)
                .setTimeout(5)
                .show().test();
        // Here the timeout emits the negative button's id instead.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        result.assertResult(R.string.update_exit);
    }

    @Test
    public void cancelableDialogIsClosedByBack() {
        new RxDialog(screen).withPositiveBtn(R.string.yes).setCancelable(true).show().test();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tipDialogEmitsOnTimeout() {
        TestObserver<Integer> result = new QRxDialog(screen).withMessage("正在同步").show().test();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup tip = (ViewGroup) dialog.findViewById(R.id.contentWrap);
        // The message is the last child of contentWrap.
        assertEquals("正在同步", ((TextView) tip.getChildAt(tip.getChildCount() - 1)).getText().toString());

        // No timeout is set on this tip, and 60 s of clock is enough for it to emit 1 and close.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        idle();

        result.assertResult(1);
        assertFalse(dialog.isShowing());
    }

    /**
     * Runs every task queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
