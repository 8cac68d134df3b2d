/*
 * Application base class for the business modules. onCreate sets the static instance, then
 * initialises utilities, routing, HTTP, an indexed default EventBus and a connectivity receiver.
 * Subclasses supply the DAO, the location client, server URLs and logout. exitApplication closes
 * every activity and then kills the process.
 */
package com.velbevio.weinicaishuicommonbusiness;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Process;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.cydavio.library.app.BaseApplication;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lzy.okgo.OkGo;
import com.velbevio.expenseaccount.MyExpenseAccountLibIndex;
import com.velbevio.invoicefolder.MyInvoiceFolderLibIndex;
import com.velbevio.weinicaishuicommonbusiness.common.db.IDao;
import com.velbevio.weinicaishuicommonbusiness.common.receiver.NetworkReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 业务模块公共的Application基类：初始化各模块共用的库，提供数据库、定位、登出和退出
 */
public class BaseCommonApp extends BaseApplication {

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static BaseCommonApp sInstance;

    /**
     * 数据库操作，子类在LitePal初始化后创建
     */
    protected IDao mDao;

    /**
     * 百度定位，子类创建并注册myListener；需要定位的页面调用start()
     */
    public LocationClient mLocationClient;

    /**
     * 定位结果：把定位到的城市存入SP "current_city"（选择城市时作为当前城市）
     */
    public BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
        // Runs for each location fix; a null fix or an empty city leaves the stored city
        // unchanged.
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            String city = location.getCity();
            if (ObjectUtils.isNotEmpty(city)) {
                SPUtils.getInstance().put("current_city", city);
            }
        }
    };

    /**
     * Activities and JS handlers call this to reach the shared location client, DAO and logout.
     */
    public static BaseCommonApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // AppConfig等静态初始化要用Utils.getApp()，必须最先
        Utils.init(this);
        // ARouter and OkGo are set up after Utils.init. The EventBus indexes register the
        // subscriber methods of the expense-account and invoice-folder modules ahead of time,
        // instead of finding them by reflection.
        ARouter.init(this);
        OkGo.getInstance().init(this);
        try {
            EventBus.builder()
                    .addIndex(new MyExpenseAccountLibIndex())
                    .addIndex(new MyInvoiceFolderLibIndex())
                    .installDefaultEventBus();
        } catch (EventBusException e) {
            // 默认EventBus每个进程只能安装一次，已安装时沿用
        }
        // 网络变化广播只能动态注册（清单中的静态注册收不到）
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Returns null until a subclass assigns mDao.
     */
    public IDao getDao() {
        return mDao;
    }

    /**
     * 初始化服务器地址，由子类实现
     */
    public void initUrl() {
    }

    /**
     * 登出（H5的MS_AppLogout等调用），由子类实现
     */
    public void logout(String data, CallBackFunction function) {
    }

    /**
     * 退出应用：结束所有Activity并结束进程
     */
    public void exitApplication() {
        // All activities are finished first so none is left on the stack, and then the process
        // itself is killed.
        ActivityUtils.finishAllActivities();
        Process.killProcess(Process.myPid());
    }
}
