/*
 * Integer request codes, matched against the code handed back to a result callback. No two share a
 * value. They are not in numeric order (33 comes before 32), so a new code must be checked against
 * every existing value, 273 and 274 included.
 */
package com.velbevio.weinicaishuicommonbusiness.common.constants;

/**
 * 需要回调的activity的请求码.
 */

public class ActivityRequestCode {
    public static final int COMPANY_CODE = 1;//公司
    public static final int REIMBURSEMENT_CODE = 2;//单据
    public static final int CREATE_EXPENSE_ACCOUNT_CODE = 3;//创建报销
    public static final int SEARCH_CODE = 4;
    public static final int EXPENSE_ACCOUNT_CODE = 5;//费用
    public static final int REQUEST_CODE_SELECT_ALBUM = 6;//选择库里的图片
    public static final int ORG_CODE = 7;//部门
    public static final int COST_CODE = 8;//成本
    public static final int SITE_CODE =14;//增票信息中的地点
    /**
     * These two sit far above the other values. For matching, what counts is only that they differ
     * from the rest.
     */
    public static final int OUT_STUFF_ADDD = 273;
    public static final int ADD_TRAVEL = 274;
    public static final int CORP_PROVIDER_FUNCTION = 18;//外协公司选择
    public static final int SELECT_LOAN_INFO = 19;//选择借款信息
    public static final int SELECT_OUT_STAFF = 20;//选择外共人员
    public static final int SELECT_PROJECT_NAME = 21;//选择项目名字
    public static final int SELECT_PAY_DEPAREMTN = 22;//缴费地点
    public static final int SELECT_TRAFFIC_TOOL = 23;//交通工具
    public static final int SELECT_OTHER_FEE_TYPE = 24;//其他费用类型
    public static final int SELECT_POSITION_LEVEL = 25;//岗位级别
    public static final int SELECT_OUT_FEE = 33;//外协费用
    public static final int SELECT_REIMBTYPE = 32;//选择报销提交方式
}
