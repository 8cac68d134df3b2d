/*
 * Builds endpoint URLs for login, password reset, registration, user settings, version checks and
 * home data by joining a base address to fixed paths. Most methods call getBaseUrl, which prefers
 * an injected CustomUrl and otherwise reads an address from SPUtils chosen by the stored user
 * type. Other endpoints read their own stored hosts or token. Values are read on each call, so
 * results follow later settings changes, except the two static fields computed once at class load.
 */
package com.velbevio.weinicaishuicommonbusiness.common.api;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.weinicaishuicommonbusiness.common.utils.Util;

public class ApiUrl {

    /**
     * Evaluated once when the class loads, so it keeps that value even if setCustomUrl or stored
     * settings change later, unlike methods that call getBaseUrl.
     */
    public static String BASE_URL = getBaseUrl();  // 域名


    public static CustomUrl mCustomUrl;

    /**
     * When non-null, getBaseUrl returns this hook's address and skips the stored lookup; passing
     * null brings the stored lookup back.
     */
    public static void setCustomUrl(CustomUrl customUrl) {
        mCustomUrl = customUrl;
    }

    public interface VelbevioUrl {
        String DEMO = "http://demo.portal.example/";
        String TEST = "http://test.portal.example/";
        String LOCAL = "";
        String BETA = "http://beta.portal.example/";
        String PRODUCTION = "http://portal.example/";
    }


    public interface EnterpriseURL {
        String DEMO = "http://demo.gov.example/";
        String TEST = "http://test.gov.example/";
        String LOCAL = "";
        String BETA = "http://beta.gov.example/";
        String PRODUCTION = "http://gov.example/";
    }

    public interface ZYJ {
        String DEMO = "http://demo.bills.example/";
        String TEST = "http://test.bills.example/";
        String BETA = "http://beta.bills.example/";
        String PRODUCTION = "http://bills.example/";
    }


    public interface CustomUrl {
        String getBaseUrl();
    }

    public static String pushSuccess() {
        // The stored "misDomainApp" value is joined to a path that starts with a slash.
        return SPUtils.getInstance().getString("misDomainApp") + "/app/sso/imageUploadResult.json";
    }

    /**
     * 登录 相关接口
     */
    public static String getLoginAppTokenLogin() {
        return "appRh/user/login/appTokenLogin.json";
    }

    public static String getLoginCheckUser() {
        // Local mode swaps in the fixed test portal host instead of the configured base address.
        String url;
        if (Util.isLocalType()) {
            url = "http://test.portal.example/";
        } else {
            url = getBaseUrl();
        }
        return url + "appRh/user/login/checkUser.json";
    }

    public static String getLoginUserLogin() {
        String url;
        if (Util.isLocalType()) {
            url = "http://test.portal.example/";
        } else {
            url = getBaseUrl();
        }
        return url + "appRh/user/login/login.json";
    }

    /**
     * 重置密码 相关接口
     */
    public static String getResetPasswordResetPassword() {
        return getBaseUrl() + "appRh/user/resetPassword/resetPassword.json";
    }

    public static String getResetPasswordValidateRegisterInfo() {
        return getBaseUrl() + "appRh/user/resetPassword/validateRegistInfo.json";
    }

    public static String getResetPasswordCheckUser() {
        return getBaseUrl() + "appRh/user/resetPassword/checkUser.json";
    }

    public static String getResetPasswordSendPhoneCode() {
        return getBaseUrl() + "appRh/user/resetPassword/sendPhoneCode.json";
    }

    /**
     * 注册 相关接口
     */
    public static String getRegisterCheckMobile() {
        return getBaseUrl() + "appRh/user/register/checkMobile.json";
    }

    public static String getRegisterVCode() {
        return getBaseUrl() + "appRh/user/register/vcode.json";
    }

    public static String getRegisterSendPhoneCode() {
        return getBaseUrl() + "appRh/user/register/sendPhoneCode.json";
    }

    public static String getIdentiferInfo() {
        // Treats the stored "zyj_url" as a bare host by prefixing the scheme, and passes the
        // stored token as the token query parameter.
        return "http://" + SPUtils.getInstance().getString("zyj_url") + "/app/h5/reimb/queryBillIdByBarCode.json?token=" + SPUtils.getInstance().getString("token");
    }

    /**
     * 个人中心账户安全 相关接口
     */


    public static String getAddUserSystemRelInfo() {
        return getBaseUrl() + "app/user/userInfo/addUserSystemRelInfo.json";
    }


    /**
     * 系统配置
     */
    public static String getGetUserUploadSet() {
        // The result of getBaseUrl is concatenated directly with no separator handling.
        return getBaseUrl() + "/app/user/userInfo/getUserUploadSet.json";
    }

    public static String getUpdateUserUploadSet() {
        return getBaseUrl() + "/app/user/userInfo/updateUserUploadSet.json";
    }

    public static String getCheckUserActivation() {
        return getBaseUrl() + "/app/user/userInfo/checkUserActivation.json";
    }

    /**
     * 版本检测
     */
    public static String VERSION = getBaseUrl() + "app/about/checkNewVersion.json";

    public static String getVERSION() {
        return getBaseUrl() + "app/about/checkNewVersion.json";
    }

    /**
     * 获取当前首页数据信息
     */
    public static String getHomeInfoUrl() {
        String url;
        if (Util.isLocalType()) {
            url = getBaseUrl();
        } else {
            url = "http://" + SPUtils.getInstance().getString("zyj_url") + "/";
        }
        return url + "app/h5/home/homeInfo.json";
    }

    public static String getCheckUserUrl() {
        return getZYJBaseUrl() + "app/h5/home/checkUser.json";
    }


    public static String getReimbImgListUrl() {
        return SPUtils.getInstance().getString("reimb_bill_img_url_list");
    }

    public static String getLogoutUrl() {
        return getBaseUrl() + "appRh/user/login/logout.json";
    }

    public static String getZYJBaseUrl() {
        // Returns the stored "account_easy" value unchanged, and getCheckUserUrl appends its path
        // directly.
        return SPUtils.getInstance().getString("account_easy");
    }

    public static String getBaseUrl() {
        if (mCustomUrl != null) {
            return mCustomUrl.getBaseUrl();
        }
        // A missing "user_type_ll" reads as -1, so only a stored 1 selects "enterpriseUrl". For
        // example, type 2 or no type falls through to "baseUrl".
        if (SPUtils.getInstance().getInt("user_type_ll", -1) != 1) {
            return SPUtils.getInstance().getString("baseUrl");
        } else {
            return SPUtils.getInstance().getString("enterpriseUrl");
        }
    }

}
