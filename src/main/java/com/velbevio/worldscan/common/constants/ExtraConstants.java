/*
 * String keys under which values are put into and read from intents and routing requests;
 * DemoIntentService, for example, sends ISNOT as a boolean through both a plain Intent and an
 * ARouter request. A writer and its reader must use the same constant. Most keys share the
 * "extra:" prefix, but a few, such as CROP_PATH, BIZ_CODE and TRAVEL_LIST, do not.
 */
package com.velbevio.worldscan.common.constants;

public class ExtraConstants {
    public static final String UPLOAD_TYPE = "extra:upload_type";
    public static final String TITLE = "extra:title";
    public static final String CROP_PATH = "crop_path";
    /**
     * The value is "single", not a path-like or prefixed key, so a reader must use this constant
     * rather than guess the key from the name.
     */
    public static final String IMAGE_PATH = "single";
    /**
     * The value is the bare shared prefix; keys are matched whole, so it is still distinct from
     * every other key here.
     */
    public static final String IMAGE_PATH_LIST = "extra:";
    public static final String VIEW_TYPE = "extra:view_type";
    public static final String IMAGE_LIST = "extra:image_list";
    public static final String FILE_ID = "extra:file_id";
    public static final String IMAGE_ID = "extra:img_id";
    public static final String URL = "extra:url";
    public static final String ROTATION_DEGREES = "extra:rotation_degrees";
    public static final String CHECK = "extra:check";
    public static final String NEED_DELETE = "extra:need_delete";
    public static final String CREATE_REIMBURL = "extra:create_reimbUrl";
    public static final String REIMBURSEMENT_ITEM = "extra:reimbursement_item";
    public static final String SEARCH_ITEM = "extra:search_item";
    public static final String SITE_ITEM = "extra:site_item";
    public static final String EDIT_JUPM = "extra:edit_jupm";
    public static final String SELECT_POSITION = "extra:select_position";
    public static final String CORP_ID = "extra:corp_id";
    public static final String COMPANY_TYPE = "extra:company_type";
    public static final String MODE = "extra:mode";
    public static final String WEBVIEW_TYPE = "extra:webview_type";
    public static final String WEBVIEW_TITLE = "extra:webview_title";
    public static final String WEBVIEW_SUB_TITLE = "extra:webview_sub_title";
    /**
     * The stored key reads "post_man", not the constant's name, so look it up by the constant.
     */
    public static final String WEBVIEW_POST_PARAM = "extra:post_man";
    public static final String WEBVIEW_JOINT_ID = "extra:webview_joint_id";
    public static final String PUSH_STATUS = "extra:push_status";
    public static final String APPLY_REIMB_NO = "extra:apply_reimb_no";
    public static final String HOME_JUPM = "extra:home_jupm";
    public static final String URL_PARAM = "extra:url_param";
    public static final String IS_SELECT_PHOTO = "extra:is_select_photo";
    public static final String BILL_PACK_ID = "extra:bill_pack_id";
    public static final String BILL_ID = "extra:bill_id";
    /**
     * The key spells "hide_title" although the constant's name differs.
     */
    public static final String HIDDLE_TITLE = "extra:hide_title";
    /**
     * DemoIntentService sets this to true when it opens the login screen and for type 0
     * reimbursements, and to false for type 1.
     */
    public static final String ISNOT = "extra:ISNOT";
    public static final String BIZ_CODE = "biz_code";
    public static final String OUT_STAFF_INFO = "outStaffLIstInfo";
    public static final String TRAVEL_LIST = "travelList";
    public static final String REIMB_ID = "extra:reimb_id";
    public static final String TOTAL_AMT = "extra:total_amt";
    public static final String TICKET_BILL_IMAGE_LIST = "extra:ticket_bill_image_list";
    public static final String UPDATE_TYPE = "extra:update_type";
    public static final String NUM = "extra:num";
    public static final String ZIP_FILE_PATH = "extra:zip_file_path";
}
