/*
 * Forwards every Service lifecycle callback shown here to the GTServiceManager singleton, which
 * runs the push service. The class itself holds no state.
 */
package com.velbevio.worldscan.common.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.GTServiceManager;

/**
 * 个推核心服务, 运行在 ":pushservice" 进程 (见 AndroidManifest), 生命周期全部交给 GTServiceManager.
 */
public class DemoPushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        GTServiceManager.getInstance().onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The value returned here tells the system how to restart the service. The manager's value
        // is returned, and the result of super is ignored.
        return GTServiceManager.getInstance().onStartCommand(this, intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is left entirely to the manager, which decides what binder, if any, to return.
        return GTServiceManager.getInstance().onBind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GTServiceManager.getInstance().onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GTServiceManager.getInstance().onLowMemory();
    }
}
