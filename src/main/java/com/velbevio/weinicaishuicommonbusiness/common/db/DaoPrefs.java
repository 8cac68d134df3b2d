/*
 * Keeps app settings and login/session data in the private SharedPreferences file "DbConfig",
 * reached through one lazily created instance. Each setter writes one key through the shared
 * editor and commits at once, and each getter reads that key back with a fixed default. The user
 * record is stored as a JSON string and parsed on read by getUser(), whose id also serves as the
 * key for a per-user entry. Two static methods reach the same file name through SPUtils without
 * creating the instance.
 */
package com.velbevio.weinicaishuicommonbusiness.common.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.app.BaseApplication;
import com.cydavio.library.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.bean.User;

/**
 * @des DaoPrefs 单例模式
 * 基于 SharedPreferences 保存配置数据
 */

public class DaoPrefs {

    /**
     * Opened once in the constructor, and every getter reads from it.
     */
    private SharedPreferences mPreferences;

    /**
     * One editor is shared by every setter, so each put is followed by commit() in the same
     * method; a put without its commit would stay pending until some later setter commits.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Created on the first getInstance() call and reused after that, so all callers share one
     * editor and one preferences object.
     */
    private static DaoPrefs sInstance;

    // 配置文件名
    private static final String NAME = "DbConfig";

    /**
     * Read by getVersionCode() with a default of 1000.
     */
    private static final String VERSION_CODE = "version_code";

    private static final String VERSION = "version";

    // 当前用户的Token
    private static final String CURRENT_TOKEN_INFO = "current_token_info";
    // 当前用户名称
    private static final String LOGIN_NAME = "login_name";
    // 用户信息json
    private static final String USER_INFO = "user_info";
    // 用户id
    private static final String USER_ID = "user_id";
    // 第一次登录标识
    private static final String IS_FIRST_LOGIN = "is_first_login";
    // 城市编码
    private static final String CITY_CODES = "city_codes";
    // WIFI设置标识
    private static final String WIFI = "WIFI";
    // 广告页面的地址
    private static final String AD_FILE_URL = "ad_file_url";
    /**
     * The keys from here down are plain string keys; each one is read and written only by the
     * getter and setter pair that uses it.
     */
    private static final String CUST_CODE = "cust_code";
    private static final String FILE_SORT_CODE = "file_sort_code";
    private static final String PARTNER_ID = "partner_id";
    private static final String IMAGE_SORT_CODE = "image_sort_code";
    private static final String FEE_ID = "fee_id";
    // 启动页logo
    private static final String START_LOGO_URL = "start_logo_url";
    // 广告链接地址
    private static final String AD_LINK_URL = "ad_link_url";
    /**
     * These FTP keys are public and not final, unlike the others, so assigning one of them
     * elsewhere moves every later read and write of that value to a different key.
     */
    public static String FTP_ID = "ftp_id";
    public static String FTP_USER_NAME = "ftp_user_name";
    public static String FTP_URL = "ftp_url";
    public static String FTP_TYPE = "ftp_type";
    public static String FTP_PASSWORD = "ftp_password";
    public static String FTP_PORT = "ftp_port";
    public static String FTP_WORK_DIR = "ftp_work_dir";
    private static final String FEE_CODE = "fee_code";
    /**
     * 客户端id
     */
    private static final String CLIENT_ID = "clientid";
    /**
     * 下载id
     */
    private static final String DOWNLOAD_ID = "download_ID";
    /**
     * 停车场id
     */
    private static final String PARK_ID = "park_id";
    /**
     * 停车场name
     */
    private static final String PARK_NAME = "park_name";

    private static final String CITY_ID = "city_id";

    private static final String CITY_NAME = "city_name";

    /**
     * 城市数据最后修改时间
     */
    private static final String LASTMODIFYTIME = "lastModifyTime";

    /**
     * 登录密码
     */
    private static final String LOGIN_PWD = "user_pwd";

    /**
     * 停车场域名
     */
    private static final String PARK_DO_MAIN = "park_do_main";


    /**
     * 当前token编码
     */
    private static final String CURRENT_TOKEN_CODE = "current_token_code";

    /**
     * Needs BaseApplication.getInstance() to return a live context, so the first getInstance()
     * call must come after the application object exists.
     */
    private DaoPrefs() {
        mPreferences = BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // The editor is created only when preferences were obtained; setters depend on mEditor
        // being non-null.
        if (mPreferences != null) {
            mEditor = mPreferences.edit();
        }
    }

    /**
     * The null check and creation run without a lock.
     */
    public static DaoPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new DaoPrefs();
        }
        return sInstance;
    }

    /**
     * 设置用户token
     *
     * @param currentTokenInfo
     */
    public void setCurrentTokenInfo(String currentTokenInfo) {
        // commit() writes to disk synchronously before returning, so a getter called right after
        // sees the new token.
        mEditor.putString(CURRENT_TOKEN_INFO, currentTokenInfo);
        mEditor.commit();
    }

    /**
     * 获取当前token
     *
     * @return
     */
    public String getCurrentTokenInfo() {
        // Returns null, not an empty string, when no token was ever saved.
        return mPreferences.getString(CURRENT_TOKEN_INFO, null);
    }

    /**
     * 获取用户对象
     *
     * @return
     */
    public User getUser() {
        // Holds the raw JSON that setUserInfo() stored.
        String user = mPreferences.getString(USER_INFO, null);
        // Both a missing key (null) and an empty string give null without calling the parser; any
        // other text goes to GsonUtil.parse as a User.
        return TextUtils.isEmpty(user) ? null : GsonUtil.parse(user, User.class);
    }

    /**
     * 保存用户信息
     *
     * @param userInfo
     */
    public void setUserInfo(String userInfo) {
        // Stored as given, with no parsing, so malformed JSON is only noticed when getUser() reads
        // it.
        mEditor.putString(USER_INFO, userInfo);
        mEditor.commit();

    }

    /**
     * 获取记住的用户名
     *
     * @return
     */
    public String getLoginName() {
        return mPreferences.getString(LOGIN_NAME, null);
    }

    /**
     * 设置记住的用户名
     *
     * @param loginName
     */
    public void setLoginName(String loginName) {
        mEditor.putString(LOGIN_NAME, loginName);
        mEditor.commit();
    }

    /**
     * 是否是第一次登陆
     *
     * @return
     */
    public boolean isFirstLogin() {
        // Defaults to true, so a fresh install counts as a first login until
        // setIsFirstLogin(false) is committed.
        return mPreferences.getBoolean(IS_FIRST_LOGIN, true);
    }

    /**
     * 设置是否是第一次登录
     *
     * @param value
     */
    public void setIsFirstLogin(boolean value) {
        mEditor.putBoolean(IS_FIRST_LOGIN, value);
        mEditor.commit();
    }

    /**
     * 设置城市编码
     *
     * @param data
     */
    public void setCityCodes(String data) {
        mEditor.putString(CITY_CODES, data);
        mEditor.commit();
    }

    /**
     * 获取城市编码
     *
     * @return
     */
    public String getCityCodes() {
        // Null when no city codes were saved.
        return mPreferences.getString(CITY_CODES, null);
    }

    /**
     * 设置广告地址
     *
     * @param data
     */
    public void setAdFileUrl(String data) {
        mEditor.putString(AD_FILE_URL, data);
        mEditor.commit();
    }

    /**
     * 获取广告地址
     *
     * @return
     */
    public String getAdFileUrl() {
        // Null when no ad address was saved, for example before the first download of ad data.
        return mPreferences.getString(AD_FILE_URL, null);
    }


    /**
     * 设置启动页logo地址
     *
     * @param data
     */
    public void setStartLogoUrl(String data) {
        mEditor.putString(START_LOGO_URL, data);
        mEditor.commit();
    }

    /**
     * 获取启动页logo地址
     *
     * @return
     */
    public String getStartLogoUrl() {
        return mPreferences.getString(START_LOGO_URL, null);
    }

    /**
     * 设置广告链接地址
     *
     * @param data
     */
    public void setAdLinkUrl(String data) {
        mEditor.putString(AD_LINK_URL, data);
        mEditor.commit();
    }

    /**
     * 获取广告链接地址
     *
     * @return
     */
    public String getAdLinkUrl() {
        return mPreferences.getString(AD_LINK_URL, null);
    }


    /**
     * 获取下载id
     *
     * @return
     */
    public long getDownloadId() {
        // Returns 0 when no download id was stored.
        return mPreferences.getLong(DOWNLOAD_ID, 0);
    }

    /**
     * 设置下载id
     *
     * @param downloadId
     */
    public void setDownloadId(long downloadId) {
        mEditor.putLong(DOWNLOAD_ID, downloadId);
        mEditor.commit();
    }

    /**
     * 设置本地版本号
     *
     * @param versionCode
     */
    public void setVersionCode(int versionCode) {
        mEditor.putInt(VERSION_CODE, versionCode);
        mEditor.commit();
    }

    /**
     * 获取本地版本号，默认1000
     *
     * @return
     */
    public int getVersionCode() {
        // Defaults to 1000 when nothing was saved; for example, on a fresh install this returns
        // 1000 until setVersionCode() runs.
        return mPreferences.getInt(VERSION_CODE, 1000);
    }

    /**
     * 设置客户端id
     *
     * @param clientId
     */
    public void setClientId(String clientId) {
        mEditor.putString(CLIENT_ID, clientId);
        mEditor.commit();
    }

    /**
     * 获取客户端id
     *
     * @return
     */
    public String getClientId() {
        return mPreferences.getString(CLIENT_ID, null);
    }


    /**
     * 设置文件排序
     *
     * @param fileSort
     */
    public void setFileSort(int fileSort) {

        mEditor.putInt(FILE_SORT_CODE, fileSort);
        mEditor.commit();
    }

    public int getFileSort() {
        // Defaults to 0 when no file sort value was stored.
        return mPreferences.getInt(FILE_SORT_CODE, 0);
    }


    /**
     * 设置图片排序
     *
     * @param imageSort
     */
    public void setImageSort(int imageSort) {

        mEditor.putInt(IMAGE_SORT_CODE, imageSort);
        mEditor.commit();
    }

    public int getImageSort() {
        // Defaults to 0 when no image sort value was stored.
        return mPreferences.getInt(IMAGE_SORT_CODE, 0);
    }


    /**
     * 设置partnerId
     *
     * @param partnerId
     */
    public void setPartnerId(String partnerId) {

        mEditor.putString(PARTNER_ID, partnerId);
        mEditor.commit();
    }

    public String getPartnerId() {
        // Null until setPartnerId() has been called.
        return mPreferences.getString(PARTNER_ID, null);
    }


    /**
     * 设置客户编码
     *
     * @param custCode
     */
    public void setCustCode(String custCode) {

        mEditor.putString(CUST_CODE, custCode);
        mEditor.commit();
    }

    public String getCustCode() {
        return mPreferences.getString(CUST_CODE, null);
    }


    /**
     * 设置费用id
     *
     * @param feeId
     */
    public void setFeeId(String feeId) {

        mEditor.putString(FEE_ID, feeId);
        mEditor.commit();
    }

    public String getFeeId() {
        // Null until setFeeId() has been called.
        return mPreferences.getString(FEE_ID, null);
    }

    /**
     * 设置费用编码
     *
     * @param feeCode
     */
    public void setFeeCode(String feeCode) {
        mEditor.putString(FEE_CODE, feeCode);
        mEditor.commit();
    }

    public String getFeeCode() {
        return mPreferences.getString(FEE_CODE, null);
    }


    public void setIsWifi(boolean flag) {
        mEditor.putBoolean(WIFI, flag);
        mEditor.commit();
    }

    public boolean getIsWifi() {
        // Defaults to true when the flag was never set.
        return mPreferences.getBoolean(WIFI, true);
    }

    //FTP

    /**
     * 设置FtpId
     *
     * @param ftpId
     */
    public void setFtpId(String ftpId) {
        mEditor.putString(FTP_ID, ftpId);
        mEditor.commit();
    }

    /**
     * 获取ftpId
     *
     * @return
     */
    public String getFtpId() {
        return mPreferences.getString(FTP_ID, null);
    }

    /**
     * 设置FtpUserName
     *
     * @param ftpName
     */
    public void setFtpUserName(String ftpName) {
        mEditor.putString(FTP_USER_NAME, ftpName);
        mEditor.commit();
    }

    /**
     * 获取ftpUserName
     *
     * @return
     */
    public String getFtpUserName() {
        return mPreferences.getString(FTP_USER_NAME, null);
    }

    /**
     * 设置FtpUrl
     *
     * @param ftpUrl
     */
    public void setFtpUrl(String ftpUrl) {
        mEditor.putString(FTP_URL, ftpUrl);
        mEditor.commit();
    }

    /**
     * 获取ftpUrl
     *
     * @return
     */
    public String getFtpUrl() {
        return mPreferences.getString(FTP_URL, null);
    }

    /**
     * 设置FtpType
     *
     * @param ftpType
     */
    public void setFtpType(String ftpType) {
        mEditor.putString(FTP_TYPE, ftpType);
        mEditor.commit();
    }

    /**
     * 获取ftpType
     *
     * @return
     */
    public String getFtpType() {
        return mPreferences.getString(FTP_TYPE, null);
    }

    /**
     * 设置FtpPassword
     *
     * @param ftpPassword
     */
    public void setFtpPassword(String ftpPassword) {
        mEditor.putString(FTP_PASSWORD, ftpPassword);
        mEditor.commit();
    }

    /**
     * 获取ftpPassword
     *
     * @return
     */
    public String getFtpPassword() {
        // Stored and returned as plain text, with no transformation in either direction.
        return mPreferences.getString(FTP_PASSWORD, null);
    }

    /**
     * 设置FtpWorkDir
     *
     * @param ftpWorkDir
     */
    public void setFtpWorkDir(String ftpWorkDir) {
        mEditor.putString(FTP_WORK_DIR, ftpWorkDir);
        mEditor.commit();
    }

    /**
     * 获取ftpWorkDir
     *
     * @return
     */
    public String getFtpWorkDir() {
        return mPreferences.getString(FTP_WORK_DIR, null);
    }

    /**
     * 设置FtpPort
     *
     * @param ftpPort
     */
    public void setFtpPort(String ftpPort) {
        // The port is kept as a String, so callers must parse it before using it as a number.
        mEditor.putString(FTP_PORT, ftpPort);
        mEditor.commit();
    }

    /**
     * 获取ftpPort
     *
     * @return
     */
    public String getFtpPort() {
        // Null if setFtpPort() was never called; parsing that result as a number needs a null
        // check first.
        return mPreferences.getString(FTP_PORT, null);
    }

    /**
     * The key is the current user's id, so each user gets a separate entry. getUser() must return
     * a user here, otherwise this throws.
     */
    public void setUserIdAndCropId(String userIdAndCropId) {
        mEditor.putString(getUser().id, userIdAndCropId);
        mEditor.commit();
    }

    /**
     * True only when the current user's id key holds a non-empty string; like the setter, it calls
     * getUser().id, so it throws when no user is stored.
     */
    public boolean getUserIdAndCropId() {
        return !TextUtils.isEmpty(mPreferences.getString(getUser().id, null));
    }

    /**
     * 设置最后一次修改时间
     *
     * @param time
     */
    public static void setCityLastModifyTime(String time) {
        // Static and goes through SPUtils on the same file name, so the value sits alongside the
        // other keys without going through mEditor.
        SPUtils.getInstance(NAME).put(LASTMODIFYTIME, time);
    }

    /**
     * 获取最后一次修改时间
     */
    public static String getCityLastModifyTime() {
        // Returns "" rather than null when no time was saved.
        return SPUtils.getInstance(NAME).getString(LASTMODIFYTIME, "");
    }
}
