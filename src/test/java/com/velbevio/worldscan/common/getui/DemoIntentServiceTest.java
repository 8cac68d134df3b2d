/*
 * Drives the push integration the way the system and the Getui SDK would. Services the app asks to
 * start are taken from the shadow application's queue and run by hand, and PushManager's send
 * methods hand a client id or a pass-through payload to the app's intent service. The tests check
 * that the client id reaches DaoPrefs, and that a reimbursement carried in the payload's remark
 * opens its detail only for the logged-in user, or opens the login screen when nobody is logged
 * in.
 */
package com.velbevio.worldscan.common.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.velbevio.expenseaccount.features.reimbursement.ExpenseAccountDetailsActivity;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.features.activity.MainScreen;
import com.velbevio.worldscan.features.login.Accounts;
import com.velbevio.worldscan.features.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;

/** J17: the push core service the app starts, the client id and the messages Getui hands the app's receiver. */
@RunWith(HostRunner.class)
public class DemoIntentServiceTest {

    @Test
    public void pushServiceRunsAndTheClientIdIsStored() throws Exception {
        AppHost.prepare();
        Service core = run(DemoPushService.class).get();
        // The core service must have stopped itself once its start command ran.
        assertTrue(shadowOf(core).isStoppedBySelf());

        // Sending only queues the delivery; nothing reaches the app until the intent service start
        // it causes is run on the next line.
        assertTrue(PushManager.getInstance().sendClientId(AppHost.app(), "cid-20240105"));
        run(DemoIntentService.class);
        assertEquals("cid-20240105", DaoPrefs.getInstance().getClientId());
    }

    @Test
    public void messageOpensTheExpenseDetailForTheUserLoggedIn() throws Exception {
        MainScreen.login(Accounts.loginScreen(), "zhangsan");
        // Starts queued during login are dropped so that run picks the intent service start caused
        // by this test's pushes, not an older one.
        shadowOf(AppHost.app()).clearStartedServices();
        // An empty remark and a remark for a different user must both be ignored, leaving no
        // activity start queued.
        push("");
        assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());
        push("{\"id\":\"r-BX202401002\",\"applyReimbNo\":\"BX202401002\",\"userName\":\"lisi\",\"type\":0}");
        assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());

        push("{\"id\":\"r-BX202401002\",\"applyReimbNo\":\"BX202401002\",\"userName\":\"zhangsan\",\"type\":0,"
                + "\"reimbStatus\":\"2\"}");
        ExpenseAccountDetailsActivity detail = Accounts.until(ExpenseAccountDetailsActivity.class, 5000);
        assertEquals("BX202401002", detail.mReimbursement.applyReimbNo);
        assertTrue(detail.isNot);
    }

    @Test
    public void messageWhenLoggedOutOpensLogin() throws Exception {
        AppHost.prepare();
        shadowOf(AppHost.app()).clearStartedServices();
        push("{\"id\":\"r-BX202401002\",\"userName\":\"zhangsan\",\"type\":0}");
        Intent login = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("extra:ISNOT", false));
    }

    /** What Getui hands over for a pass-through message whose remark is the reimbursement. */
    private static void push(String reimbursement) {
        GTTransmitMessage message = new GTTransmitMessage();
        // JSONObject.quote turns the reimbursement into a JSON string literal, so the payload is
        // an object whose remark holds that text; an empty argument gives {"remark":""}.
        message.setPayload(("{\"remark\":" + org.json.JSONObject.quote(reimbursement) + "}").getBytes(StandardCharsets.UTF_8));
        assertTrue(PushManager.getInstance().sendMessageData(AppHost.app(), message));
        run(DemoIntentService.class);
    }

    /** Runs the next start of that service the app asked for, as the system does. */
    private static <S extends Service> ServiceController<S> run(Class<S> service) {
        Intent intent;
        // Starts of other services are consumed and discarded during the search, so a later run
        // cannot see them; if the queue empties without a match the test fails with an
        // AssertionError.
        while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                // The service is built with the queued intent and gets one start command with
                // flags 0 and start id 1, as from a single system start.
                return Robolectric.buildService(service, intent).create().startCommand(0, 1);
            }
        }
        throw new AssertionError(service.getSimpleName() + " not started");
    }
}
