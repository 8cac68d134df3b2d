/*
 * Keeps one process-wide ExpenseDetailProxy in an eagerly created singleton. Callers store it
 * through the chainable setter, which returns the instance, and read it back later. Until a setter
 * call has run, the getter returns null.
 */
package com.velbevio.expenseaccount.common;

import com.velbevio.expenseaccount.features.reimbursement.ExpenseDetailProxy;

public class ExpenseConfig {
    private static ExpenseConfig expenseConfig = new ExpenseConfig();
    private ExpenseDetailProxy mExpenseDetailProxy;

    private ExpenseConfig() {
    }

    public static ExpenseConfig getInstance() {
        return expenseConfig;
    }


    public ExpenseConfig setExpenseDetailProxy(ExpenseDetailProxy expenseDetailProxy) {
        mExpenseDetailProxy = expenseDetailProxy;
        return this;
    }

    public ExpenseDetailProxy getExpenseDetailProxy() {
        return mExpenseDetailProxy;
    }
}
