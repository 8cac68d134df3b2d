/*
 * App-wide settings, two of which are computed once, when the class is first loaded.
 */
package com.velbevio.worldscan.common.constants;

import android.os.Environment;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

public class AppConfig {
    //ip
    public static String IP_PORT = "http://test.api-server.example/";
    /**
     * Built from the stored value under ZYJ_URL at class load, so a value saved later does not
     * change this string until the process restarts.
     */
    public static String ZYJ_PORT = "http://" + SPUtils.getInstance().getString(SputilsConstant.ZYJ_URL) + "/";
    public static final String REGISTERAGREEMENTURL = "http://portal-server.example/";//注册协议

    public static final float LIGHTVALUES = 25f;
    public static final String FTPFEEDBACK_ID = "ftpfeedback";
    public static final String APPTYPE_INFO = "5";//应用类型
    public static final String FEEKBACKURL = "http://portal-server.example/app/form/feedBack/userForm.htm?feedBackId=FEEDBACK_FORM_ID";
    public static String CACHE_PATH;

    static {
        // When the external cache directory is null, the path falls back to the root of external
        // storage, so CACHE_PATH is always assigned.
        File externalCacheDir = Utils.getApp().getExternalCacheDir();
        CACHE_PATH = externalCacheDir != null ?
                externalCacheDir.getAbsolutePath() :
                Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
