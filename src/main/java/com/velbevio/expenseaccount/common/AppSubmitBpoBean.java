/*
 * Holds two package-private String fields, applyReimbNo and reimbId, with no methods.
 */
package com.velbevio.expenseaccount.common;

public class AppSubmitBpoBean {

    String applyReimbNo;
    String reimbId;
}
