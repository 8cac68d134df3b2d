/*
 * Declares callbacks for sharing URLs, and for checking before and acting after a regenerate click
 * on a photo adapter with the details presenter.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.expenseaccount.features.reimbursement.presenter.ExpenseAccountDetailsPresenter;

/**
 * <p>描述：费用明细接口</p>
 */
public interface ExpenseDetailProxy {
    void share(String... urls);
    boolean doSomethingCheckWhenClickRegenerate(PhotoAdapter photoAdapter);
    void doSomethingAfterRegenerate(ExpenseAccountDetailsPresenter expenseAccountDetailsPresenter,  PhotoAdapter photoAdapter);
}
