/*
 * Integer codes gathered in one class so callers share the same values; each constant has a
 * distinct value, so comparing a returned code against them selects exactly one case.
 */
package com.velbevio.worldscan.common.constants;

public class ActivityRequestCode {
    public static final int COMPANY_CODE = 1;
    public static final int REIMBURSEMENT_CODE = 2;
    public static final int CREATE_EXPENSE_ACCOUNT_CODE = 3;
    public static final int SEARCH_CODE = 4;
    public static final int EXPENSE_ACCOUNT_CODE = 5;
    public static final int REQUEST_CODE_SELECT_ALBUM = 6;
    public static final int ORG_CODE = 7;
    public static final int COST_CODE = 8;
    public static final int SITE_CODE = 14;
    /**
     * These two sit far above the small codes, so they cannot collide with the sequence starting
     * at 1.
     */
    public static final int OUT_STUFF_ADDD = 273;
    public static final int ADD_TRAVEL = 274;
}
