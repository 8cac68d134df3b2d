/*
 * Integer codes that tag broadcast events, each with a different value. They are declared out of
 * order, with 20 after 21 and 16 last, so a new code must be checked against all of them.
 */
package com.velbevio.weinicaishuicommonbusiness.common.constants;

public class BroadCastCode {
    //更换头像
    public static final int REFRESHPHOTO = 1;
    //更改昵称
    public static final int REFRESHNICKNAME = 2;
    //登陆
    public static final int LOGIN = 3;
    //刷新收货地址
    public static final int REFRESH_ADDR = 4;
    //更换默认单位
    public static final int REFRESH_ORGN = 5;
    //切换
    public static final int REFRESH_UNBIND_ORGN = 6;
    //刷新门店状态
    public static final int REFRESH_STORE = 7;
    //刷新我的报销界面
    public static final int REFRESH_CHECK_MY = 8;
    //刷新二级审批列表
    public static final int REFRESH_SECOND_LIST = 9;
    //刷新岗位申请列表
    public static final int REFRESH_POST_LIST = 17;
    //刷新获取审批详情按钮状态
    public static final int REFRESH_ACTION_LIST = 19;
    //刷新岗位列表
    public static final int REFRESH_POST_CODE = 21;
    //web端登录后，通知首页刷新
    public static final int WEB_LOGIN = 20;
    //消息已读
    public static final int MSG_READ_CODE = 22;
    /**
     * These continue after 22. The values 10 to 15 and 18 are unused here.
     */
    public static final int NEED_SERVER_CONTROL = 23;//需要考核
    public static final int PERSON_CODE = 24;//人员价格列表刷新

    //token过期
    public static final int LOGINOUT = 16;
}
