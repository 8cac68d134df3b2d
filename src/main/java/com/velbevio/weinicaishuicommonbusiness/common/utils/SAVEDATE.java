/*
 * Holds the string keys under which server addresses, site data, login images and API URLs are
 * stored and read, for example "domainName" and "getOssTokenUrl". Interface fields are implicitly
 * public static final, so any class can use them as constants.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

public interface SAVEDATE {


    String FTPTABEL = "FTP"; // 外网环境下的存储标示

    String LASERTABEL = "LASTLOOK"; // 不同环境下的存储标示

    String TABEL = "LOOK"; // 不同环境下的存储标示

    String DOMAINNAME = "domainName"; // 服务器地址

    String PUSHURL = "pushUrl"; // 推送注册地址

    String APPTYPE = "appType"; // 用户登录类型

    /**
     * Key for the full set of sites, kept beside the single site's ID and name below.
     */
    String ALLSITE = "allSite";

    String SITEID = "siteID";

    String SITENAME = "siteName";

    String UNIONID = "unionId"; // 用户uniodId

    String LOGINBGFILEID = "loginBgFileId";

    String LOGINBGFILEURL = "loginBgFileUrl";

    String LOGINBGFILEPATH = "loginBgFilePath";

    String APPLOGINIMGURL = "appLoginImgUrl";

    String APPLOGINIMGPAHT = "appLoginImgPath";

    String LOGINLOGOFILEURL = "loginLogoFileUrl";

    String LOGINLOGOFILEPAHT = "loginLogoFilePath";

    String ACCOUNT = "account";


    // 获取城市的所有站点数量
    String USERALLSITE = "userAllSite";

    // 获取文章的url
    String MAINURL = "mainUrl";

    // 账单列表
    String GETBILLLISTURL = "getBillListUrl";

    // 账单数据
    String BILLDETAILINFOURL = "billDetailInfoUrl";

    // 文件夹分享链接获取api
    String CREATEPACKETURL = "createPacketUrl";

    // 获取oss的api
    String GETOSSTOKENURL = "getOssTokenUrl";

    // 文件上传到ftp
    String SUBMITFINISHURL = "submitFinishUrl";
}
