/*
 * Holds app-wide addresses, flags and the cache path. The static fields are computed once, when
 * the class first loads. getVelbevioUrl and getEnterpreseUrl instead re-read SPUtils on every
 * call, so values that VelbevioConfig stores later reach those getters but not the fields.
 */
package com.velbevio.weinicaishuicommonbusiness.common.config;

import android.os.Environment;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

public class AppConfig {
    public static final String APPTYPE_INFO = "5";
    public static String IP_PORT = "http://test.appserver.example/";
    public static String ZYJ_PORT = "http://"+ SPUtils.getInstance().getString("zyj_url")+"/";
    public static final String REGISTERAGREEMENTURL = "http://app.appserver.example/";
    public static final String FTPFEEDBACK_ID = "ftpfeedback";
    public static String CACHE_PATH;
    public static final float LIGHTVALUES = 25.00f;
    public static final String FEEKBACKURL = "http://app.appserver.example/app/form/feedBack/userForm.htm?feedBackId=1CIH0U8K61VQ0D01140A0000ADDD844A";
    static {
        // The app's external cache directory comes first. getExternalCacheDir returns null when
        // shared storage is unavailable, and the external storage root is used in that case.
        File externalCacheDir = Utils.getApp().getExternalCacheDir();
        if (externalCacheDir!=null){
            CACHE_PATH = externalCacheDir.getAbsolutePath();
        }else
        CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    /**
     * Reads "baseUrl" on every call, so it follows whatever VelbevioConfig.setVelbevioUrl stored.
     */
    public static String getVelbevioUrl(){
        return SPUtils.getInstance().getString("baseUrl");
    }
    /**
     * Reads "enterpriseUrl" on every call, the same key VelbevioConfig.setEnterpriseUrl writes.
     */
    public static CharSequence getEnterpreseUrl(){
        return SPUtils.getInstance().getString("enterpriseUrl");
    }
}
