/*
 * Keys for entries in SPUtils preferences. These persist across launches and match only by exact,
 * case-sensitive text. Some keys are shared with the config classes: "baseUrl" (ONLY_URL) is
 * written by VelbevioConfig.setVelbevioUrl and read by AppConfig.getVelbevioUrl. "account_easy"
 * (ZYJ) is written by VelbevioConfig.setZYJUrl. Values mix snake_case, camelCase and other forms
 * and often differ from the constant names, so an entry is found only through the exact value
 * these constants hold.
 */
package com.velbevio.weinicaishuicommonbusiness.common.constants;

public class SputilsConstant {

    //基础链接
    public static final String ONLY_URL = "baseUrl";

    public static final String LOGIN_NAME = "login_name";

    /**账号易链接 */
    public static final String ZYJ = "account_easy";

    //首次进入
    public static final String IS_FIRST = "is_first";
    public static final String TOKEN = "token";
    //报销单列表url
    public static final String MY_REIMB_LIST_URL = "my_reimb_list_url";

    public static final String RECORD_CITY = "record_city";
    public static final String CURRENT_CITY = "current_city";
    //查询未阅读信息
    public static final String QUERY_NO_READ_DATA_URL = "query_NO_READ_DATA_URL";

    //查询系统导航
    public static final String QUERY_BASE_PORTAL_LIST = "query_NO_base_portal";

    //差旅管家的身份认证key
    public static final String TRAVEL_AUTH = "travel_auth";

    //获取oss的key
    public static final String GET_OSS_CONFIG_URL = "get_oss_config_url";

    //个人中心的地址保存
    public static final String USER_CENTER_URL = "user_center_url";

    //查看报销详情的地址
    public static final String MY_OLD_REIMB_DETAIL_URL= "my_old_reimb_detail_url";

    /**
     * Paired with MY_OLD_REIMB_DETAIL_URL. The two keys hold separate entries.
     */
    public static final String MY_NEW_REIMB_DETAIL_URL = "my_new_reimb_detail_url";

    //查看报销图片地址
    public static final String QUERY_REIMB_BILL_LIST_URL = "reimb_bill_img_url_list";

    //查看新版本报销单列表数据地址
    public static final String QUERY_NEW_REIMB_LIST_URL = "query_new_reimb_list_url";

    //查询支付时选择的图片
    public static final String QUERY_SELECT_BILL_NUM_URL = "query_select_bill_num_url";

    //保存支付时选择的图片id
    public static final String  SELECT_BILL_URL = "select_bill_url";

    //保存报销的图片地址
    public static final String   SUBMIT_REIMB_URL = "submit_reimb_url";

    //没有上传的图片集合
    public static final String UN_UNLOPAD_IMG_MAP_LIST = "un_upload_img_map_list";

    public static final String IS_UP_LOAD_IMAGE_URL = "is_up_load_image_url";

    //修改刚添加的图片状态
    public static final String UPDATE_IMG_STATUS_URL = "update_img_status_url";

    //修改报销单的状态
    public static final String UPDATE_REIMB_STATUS_URL = "update_reimb_status_url";

    //创建报销单的url
    public static final String CREATE_REIMB_URL = "create_reimb_url";

    public static final String CREATE_REIMB_AUTH = "create_reimb_auth";

    /**
     * The value mixes cases and does not follow the constant's name, so only this exact text
     * reaches the entry.
     */
    public static final String CREATE_APPLY_INFO = "createMy_APPLIC";

    //企业性质类型封装
    public static final String USER_TYPE = "user_type_ll";

    //主页的url
    public static final String MAIN_HTML = "hegeMain";

    //修改单据状态
    public static final String UPDATE_BILL_DEL_STATUS_URL = "update_bill_del_status_url";

    public static final String BILL_PACK_INDEX_URL = "bill_pack_index_url";

    /**
     * AppConfig.ZYJ_PORT reads this key once, when AppConfig loads. It is a separate entry from
     * the one ZYJ names.
     */
    public static final String ZYJ_URL = "zyj_url";
    /**
     * Same key as AppConfig.getEnterpreseUrl and VelbevioConfig.setEnterpriseUrl. The space before
     * the semicolon is outside the string.
     */
    public static final String ENTERPRISE_URL = "enterpriseUrl" ;

    /**
     * From here, most values are camelCase. Because keys are case-sensitive, a snake_case or
     * lower-case spelling of the same words would be a separate entry.
     */
    public static final String MYAUDITAPPLYLISTURL ="myAuditApplyListUrl" ;


    public static final String QUERYHOMEDATAURL ="queryHomeDataUrl   " ;

    public static final String QUERYAUTHDATAURL ="queryAuthDataUrl" ;

    public static final String MYTRAVELAPPLYDETAILURL ="myTravelApplyDetailUrl" ;
    public static final String REVOKEREIMBFORMURL ="revokeReimbFormUrl" ;

    public static final String MYTRAVELORDERLISTULR ="myTravelOrderListUlr" ;
    public static final String UPDATEATTACHMENTREMARKURL ="updateAttachmentRemarkUrl" ;
    public static final String QUERYHOTCITYLISTURL ="queryHotCityListUrl" ;
    /**
     * The value is shorter than the constant name, and only this text is stored.
     */
    public static final String QUERY_AIR_SEAT_LEVEL_LIST_URL = "query_AIRLEVEL";

    public static final String SUBMITREIMBPULLOAURL = "submitReimbPullOAUrl";
    public static final String PUSH_REIMB_TO_OUT_SYSTEM_URL = "push_reimb_to_out_system_url";

    public static final String QUERYEXISTORDERURL = "queryExistOrderUrl";

    public static final String JOIN_PACK_URL = "join_pack_url";

    public static final String EXPENSE_IMG_LIST_JSON = "expense_img_list_json";
    /**
     * All lower-case, unlike its camelCase neighbours. A camelCase spelling of the same words
     * would name a different entry.
     */
    public static final String QUERYUPDATECITYLISTURL = "queryupdatecitylisturl";
    public static final String MY_TRAVEL_APLLY_LIST_URL = "myTravelApplyListUrl";
    public static final String BILL_EXCEPTIONS_URL = "bill_exceptions_url";
    public static final String MISDOMAINAPP = "misDomainApp";
    /**
     * The value lacks the "_url" ending that the constant name carries.
     */
    public static final String SAVE_PRE_ORDER_URL = "save_pre_order";
    public static final String AUDIT_RESULT_PAGE_URL = "audit_result_page_url";
    public static final String MY_REIMB_BILL_RESULT_URL = "my_reimb_bill_result_url";


}
