/*
 * Process-wide configuration that a host app fills in through chained setters on one eagerly
 * created instance. Nearly all state lives in static fields, so each setter's effect is global and
 * the static getters read it without the instance. Classes and flags exist only in memory and
 * start as null, false or AppType.DEFAULT until set. setVelbevioUrl, setZYJUrl and
 * setEnterpriseUrl instead write SPUtils preferences, which survive restarts. Those three never
 * replace a stored non-empty value.
 */
package com.velbevio.weinicaishuicommonbusiness.common.config;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.functions.Consumer;

public class VelbevioConfig {
    /**
     * Private so that velbevioConfig stays the only instance.
     */
    private VelbevioConfig(){

    }
    private  boolean shouldCustomBaseUrl = false;//自定义url
    /**
     * Created when the class loads. The setters return this object, which lets calls be chained.
     */
    private static VelbevioConfig velbevioConfig = new VelbevioConfig();
    private Consumer<Object> mGetCall;
    private static Class<?> mEditClass;
    private static Class<?> mCamearClass;
    private static Class<?> mLoginClass;
    /**
     * setAppType stores any int without checking it against AppType, so the value is not limited
     * to the constants below.
     */
    private static int mAppType = AppType.DEFAULT;
    private static boolean mSimpleWebView;
    private static String mSimpleWebViewUrl;
    private static boolean mCanShowRemark;
    private static boolean mShowExpenseDetialShareBtn;
    private static boolean mCanTakePhoto;
    private static boolean mCanFindFourPoint;
    private static boolean mCanDeletePicInExpenseDetail;

    public interface AppType{
        int DEFAULT = 0;
        int ML_ZYD = 3;
        int SXGX = 4;
        int HEGE = 11;
    }
    public static VelbevioConfig getInstance(){
        return velbevioConfig;
    }

    /**
     * Kept in memory only, unlike the URL setters below. getSimpleWebViewUrl returns null until
     * this is called.
     */
    public VelbevioConfig setSimpleWebViewUrl(String url){
        mSimpleWebViewUrl = url;
        return velbevioConfig;
    }
    /**
     * Stores all three classes at once. Until it runs, getEditClass, getCameraClass and
     * getLoginClass return null.
     */
    public VelbevioConfig setNeededClass(Class<?> editClass,Class<?>cameaClass,Class<?>loginClasss){
        mEditClass = editClass;
        mCamearClass = cameaClass;
        mLoginClass = loginClasss;
        return velbevioConfig;
    }
    public static Class<?> getEditClass(){
        return mEditClass;
    }
    public static Class<?> getCameraClass(){
        return mCamearClass;
    }
    public static Class<?> getLoginClass(){
        return mLoginClass;
    }

    public VelbevioConfig setSimleWebView(boolean simpleWebView){
        mSimpleWebView = simpleWebView;
        return velbevioConfig;
    }
    /**
     * Writes only when the stored "baseUrl" is null or empty. Calling with A and then with B
     * leaves A stored, so AppConfig.getVelbevioUrl returns A, even after a restart. An empty url
     * passed first is written too, and a later call can still replace it.
     */
    public VelbevioConfig setVelbevioUrl(String url){
        if (ObjectUtils.isEmpty(SPUtils.getInstance().getString("baseUrl")))
            SPUtils.getInstance().put("baseUrl",url);
        return velbevioConfig;
    }
    /**
     * Same first-write-wins rule as setVelbevioUrl, but for key "account_easy"
     * (SputilsConstant.ZYJ), not "zyj_url".
     */
    public VelbevioConfig setZYJUrl(String url){
        if (ObjectUtils.isEmpty(SPUtils.getInstance().getString("account_easy")))
            SPUtils.getInstance().put("account_easy",url);
        return velbevioConfig;
    }

    /**
     * 是否可以添加备注
     */
    public VelbevioConfig setCanAddRemark(boolean canShowRemark){
        // Returns this, which is the same object as the singleton, unlike the other setters that
        // return velbevioConfig.
        mCanShowRemark = canShowRemark;
        return this;
    }
    /**
     * Instance method, like getCanShareExpenseDetailShareBtn, unlike the static getters, so
     * callers reach it through getInstance().
     */
    public boolean getCanShowRemark(){
        return mCanShowRemark;
    }

    /**
     * 是否可以显示分享到团队按钮
     */
    public VelbevioConfig setCanShowShareBtn(boolean canShowShareBtn){
        mShowExpenseDetialShareBtn = canShowShareBtn;
        return this;
    }
    public boolean getCanShareExpenseDetailShareBtn(){
        return mShowExpenseDetialShareBtn;
    }


    /**
     * Same check on "enterpriseUrl": a different url passed on a later launch is ignored while an
     * earlier non-empty one is stored.
     */
    public VelbevioConfig setEnterpriseUrl(String url){
        if (ObjectUtils.isEmpty(SPUtils.getInstance().getString("enterpriseUrl")))
            SPUtils.getInstance().put("enterpriseUrl",url);
        return velbevioConfig;
    }

    public VelbevioConfig setAppType(int appType){
        mAppType = appType;
        return velbevioConfig;
    }

    public VelbevioConfig setCanTakePhoto(boolean canTakePhoto){
        mCanTakePhoto = canTakePhoto;
        return velbevioConfig;
    }

    public VelbevioConfig setCanFindFourPoint(boolean canFindFourPoint){
        mCanFindFourPoint = canFindFourPoint;
        return velbevioConfig;
    }
    public static boolean canTakePhoto(){
        return mCanTakePhoto;
    }
    public static boolean canFindFourFoint(){
        return mCanFindFourPoint;
    }
    public static int getAppType(){
        return mAppType;
    }

    /**
     * Returns the flag set by canDeletePicInExpenseDetail, which is false until that is called.
     */
    public static boolean getDeleteExpenseDetail(){
        return mCanDeletePicInExpenseDetail;
    }

    public static boolean getSimpleWebView() {
        return mSimpleWebView;
    }

    public static String getSimpleWebViewUrl() {
        return mSimpleWebViewUrl;
    }


    public VelbevioConfig canDeletePicInExpenseDetail(boolean canDelete){
        mCanDeletePicInExpenseDetail = canDelete;
        return velbevioConfig;
    }

}
