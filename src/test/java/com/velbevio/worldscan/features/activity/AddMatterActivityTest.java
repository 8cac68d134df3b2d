/*
 * Opens the quick-add sheet three times, each time with a count of 3 in its intent, and changes
 * the create_reimb_auth preference between opens. It checks the greeting built from the stored
 * login name and that count, which screen each entry starts and with which extras, and that each
 * entry that starts a screen, like the close button, finishes the sheet. With the right set the
 * expense entry is shown; without it that entry is gone.
 */
package com.velbevio.worldscan.features.activity;

import static com.velbevio.worldscan.features.activity.MainScreen.tap;
import static com.velbevio.worldscan.features.activity.MainScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.expenseaccount.features.reimbursement.CreateExpenseAccountActivity;
import com.velbevio.invoicefolder.features.imagehandle.AddInvoiceActivity;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.features.login.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J16: the quick-add sheet greets the user with the count it is given and opens its entries. */
@RunWith(HostRunner.class)
public class AddMatterActivityTest {

    @Test
    public void sheetShowsTheUpdatedCountAndOpensItsEntriesByRights() throws Exception {
        AppHost.prepare();
        SPUtils.getInstance().put("login_name", "zhangsan");
        SPUtils.getInstance().put("create_reimb_auth", 1);
        AddMatterActivity sheet = open();
        assertEquals("zhangsan，你有3个报销单状态已更新", text(sheet, R.id.tv_name));
        tap(sheet.findViewById(R.id.tv_smartreporting));
        Intent started = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(CreateExpenseAccountActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("extra:home_jupm", false));
        assertTrue(sheet.isFinishing());

        // The new value is checked on a sheet opened after the change.
        SPUtils.getInstance().put("create_reimb_auth", 0);
        sheet = open();
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_smartreporting).getVisibility());
        tap(sheet.findViewById(R.id.tv_invoicebusinesscard));
        // This entry starts no screen; the test waits for its toast instead.
        Accounts.until(() -> "正在开发中...".equals(Accounts.toast()), 3000);
        tap(sheet.findViewById(R.id.tv_invoice));
        started = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(AddInvoiceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("extra:update_type", 0));
        assertTrue(sheet.isFinishing());
        sheet = open();
        tap(sheet.findViewById(R.id.iv_shut_down));
        assertTrue(sheet.isFinishing());
    }

    private static AddMatterActivity open() throws Exception {
        // The count passed as "extra:num" is the number that appears in the greeting asserted
        // above.
        Intent intent = new Intent(AppHost.app(), AddMatterActivity.class).putExtra("extra:num", 3);
        return (AddMatterActivity) AppHost.start(intent);
    }
}
