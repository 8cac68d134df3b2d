/*
 * Application subclass that, on start, sets up LitePal storage, crash reporting, default server
 * addresses, location and Getui push, then tracks live activities through lifecycle callbacks. The
 * lifecycle callbacks fill a weak-reference activity list, and closeAllActivities and
 * isActivityInStack read that list. logout is the other main path. It fires the server logout,
 * saves push data, and wipes stored preferences except the login-page images. It then blanks the
 * token, answers the JS bridge callback and restarts at LoginActivity.
 */
package com.velbevio.worldscan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.utils.log.LogUtil;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.igexin.sdk.PushManager;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.db.IDao;
import com.velbevio.weinicaishuicommonbusiness.common.db.LitePalDao;
import com.velbevio.invoicefolder.features.imagehandle.CameraActivity;
import com.velbevio.invoicefolder.features.imagehandle.EditPointImageActivity;
import com.velbevio.worldscan.common.constants.AppConfig;
import com.velbevio.worldscan.common.getui.DemoIntentService;
import com.velbevio.worldscan.common.getui.DemoPushService;
import com.velbevio.worldscan.features.activity.MainActivity;
import com.velbevio.worldscan.features.login.LoginActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class App extends BaseCommonApp {

    /**
     * Weak references to activities created after lifecycleCallBack registered the callbacks; an
     * entry is removed when its activity is destroyed, and the list stays null until onCreate
     * reaches lifecycleCallBack, which the readers below check.
     */
    private List<WeakReference<Activity>> mActivites;
    private static App sInstance;
    /**
     * Returns the instance stored by onCreate; if none is stored yet, it builds one with the
     * constructor and keeps it until onCreate overwrites it.
     */
    public static App getInstance(){
        if (null == sInstance){
            sInstance = new App();
        }
        return sInstance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        sInstance = this;
        // The base address is set in AppConfig before initUrl, which only seeds SPUtils keys that
        // are still empty.
        AppConfig.IP_PORT = "http://app-main.example/";
        mDao = new LitePalDao();
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        initUrl();
        VelbevioConfig.getInstance().setNeededClass(EditPointImageActivity.class, CameraActivity.class, LoginActivity.class);
        // The client gets address lookup enabled through its option and a listener registered
        // here, but this method does not start it.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);

        mainActivity = new MainActivity();

        /**
         * 推送
         */
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
        // mActivites is only created inside this call, so before it closeAllActivities and
        // isActivityInStack see null and do nothing.
        lifecycleCallBack();
    }

    private void lifecycleCallBack() {
        mActivites = new ArrayList<>();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.d(activity.getClass().getSimpleName(), "onCreate");
                // Each created activity is appended; a re-created activity is a new object and
                // gets its own entry.
                mActivites.add(new WeakReference<>(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.d(activity.getClass().getSimpleName(), "onStart");

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.d(activity.getClass().getSimpleName(), "onResumed");

            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.d(activity.getClass().getSimpleName(), "onPaused");

            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.d(activity.getClass().getSimpleName(), "onStoped");

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtil.d(activity.getClass().getSimpleName(), "onCreate");

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.d(activity.getClass().getSimpleName(), "onDestory");
                // Walks backwards so removing index i does not shift entries not yet visited;
                // besides the destroyed activity it also drops references the garbage collector
                // has already cleared.
                for (int i = mActivites.size() - 1; i >= 0; i--) {
                    Activity item = mActivites.get(i).get();
                    if (item == null || item == activity) {
                        mActivites.remove(i);
                    }
                }

            }
        });
    }

    @Override
    public void initUrl() {
        // Reads all three stored addresses first and writes a default only for a key that is
        // missing or empty, so an address saved earlier, such as a changed baseUrl, survives later
        // starts.
        String baseUrl = SPUtils.getInstance().getString("baseUrl");
        String accountEasy = SPUtils.getInstance().getString("account_easy");
        String enterpriseUrl = SPUtils.getInstance().getString("enterpriseUrl");
        if (ObjectUtils.isEmpty(baseUrl)) {
            SPUtils.getInstance().put("baseUrl", "http://app-main.example/");
        }
        if (ObjectUtils.isEmpty(accountEasy)) {
            SPUtils.getInstance().put("account_easy", "http://app-account.example/");
        }
        if (ObjectUtils.isEmpty(enterpriseUrl)) {
            SPUtils.getInstance().put("enterpriseUrl", "http://app-enterprise.example/");
        }
    }

    /**
     * Finishes every tracked activity that is still alive and not already finishing, then empties
     * the list, so later onActivityDestroyed calls find nothing to remove; a null or empty list
     * does nothing.
     */
    public final void closeAllActivities(){
        if (mActivites != null && !mActivites.isEmpty()){
            for (int i = 0, length = mActivites.size(); i < length; ++i){
                WeakReference<Activity> activityWeakReference = mActivites.get(i);
                if (activityWeakReference != null){
                    Activity activity = activityWeakReference.get();
                    if (activity != null && !activity.isFinishing()){
                        activity.finish();
                    }
                }
            }
            mActivites.clear();
        }
    }

    /**
     * Returns true when a live tracked activity's class is activityClass itself or a superclass or
     * interface of it, because isAssignableFrom is called on the activity's class; for example
     * passing a subclass of a running activity's class gives true, while a null argument or no
     * tracked activities gives false.
     */
    public boolean isActivityInStack(Class activityClass){
        if (activityClass != null && mActivites != null && !mActivites.isEmpty()){
            for (WeakReference<Activity> activityWeakReference : mActivites){
                if (activityWeakReference != null){
                    if (activityWeakReference.get() != null && activityWeakReference.get().getClass().isAssignableFrom(activityClass)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void logout(String pageJson, CallBackFunction callBackFunction) {
        // The server logout is fired without waiting and both outcomes are ignored, so the local
        // cleanup below runs whatever the network result is.
        VelbevioAPI.logout().subscribe(res -> {
            // 登出成功

        }, throwable -> {

        });
        if (ObjectUtils.isNotEmpty(pageJson)) {
            String pushUrl = null;
            String siteID = "";
            try {
                JSONObject object = new JSONObject(pageJson);
                // success must be the string "1"; a numeric 1 parses as an Integer and does not
                // equal it, so nothing is saved, and a missing success or data key throws
                // JSONException, caught below, which also skips saving.
                if (object.get("success").equals("1")) {
                    SharedPreferences lookSharedPreferences = getSharedPreferences("LOOK", MODE_PRIVATE);
                    // siteID is read from LOOK here, before LOOK is cleared further down, so it is
                    // carried into LASTLOOK.
                    siteID = lookSharedPreferences.getString("siteID", "");
                    JSONObject value = object.getJSONObject("data");
                    // A JSON null url stores no push URL; a number is stored as its text.
                    pushUrl = JSONObject.NULL.equals(value.get("url")) ? null : value.getString("url");
                    // Example: {"success":"1","data":{"url":"u"}} writes pushUrl u plus the LOOK
                    // siteID into LASTLOOK, which this method never clears.
                    SharedPreferences sharedPreferences = getSharedPreferences("LASTLOOK", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("pushUrl", pushUrl);
                    editor.putString("siteID", siteID);
                    editor.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The six login-page image URLs and paths are read before clearing so they can be written
        // back; absent keys read as empty strings.
        SharedPreferences lookSharedPreferences = getSharedPreferences("LOOK", MODE_PRIVATE);
        String appLoginImgUrl = lookSharedPreferences.getString("appLoginImgUrl", "");
        String loginBgFileUrl = lookSharedPreferences.getString("loginBgFileUrl", "");
        String loginLogoFileUrl = lookSharedPreferences.getString("loginLogoFileUrl", "");

        String appLoginImgPath = lookSharedPreferences.getString("appLoginImgPath", "");
        String loginBgFilePath = lookSharedPreferences.getString("loginBgFilePath", "");
        String loginLogoFilePath = lookSharedPreferences.getString("loginLogoFilePath", "");


        SharedPreferences sharedPreferences = getSharedPreferences("LOOK", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //清除 user preferences，再写回登录页图片设置
        editor.clear().commit();

        // Only non-empty values are restored, so a key that held an empty string is gone after
        // logout, and everything else in LOOK, siteID included, stays cleared.
        if (appLoginImgUrl.length() > 0) {
            editor.putString("appLoginImgUrl", appLoginImgUrl);
        }
        if (loginBgFileUrl.length() > 0) {
            editor.putString("loginBgFileUrl", loginBgFileUrl);
        }
        if (loginLogoFileUrl.length() > 0) {
            editor.putString("loginLogoFileUrl", loginLogoFileUrl);
        }

        if (appLoginImgPath.length() > 0) {
            editor.putString("appLoginImgPath", appLoginImgPath);
        }
        if (loginBgFilePath.length() > 0) {
            editor.putString("loginBgFilePath", loginBgFilePath);
        }
        if (loginLogoFilePath.length() > 0) {
            editor.putString("loginLogoFilePath", loginLogoFilePath);
        }
        editor.commit();

        // The token is set to an empty string rather than removed from SPUtils storage.
        SPUtils.getInstance().put("token", "");

        // The JS bridge caller receives an object with empty data, success "1" and code "200"
        // whatever the server logout returned.
        if (ObjectUtils.isNotEmpty(callBackFunction)) {
            JSONObject ret = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                ret.put("data", data);
                ret.put("success", "1");
                ret.put("code", "200");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackFunction.onCallBack(ret.toString());
        }
        // All activities are finished first; the login screen is then started from the application
        // context, which needs FLAG_ACTIVITY_NEW_TASK because no activity context is used.
        ActivityUtils.finishAllActivities();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    private static MainActivity mainActivity = null;

}
