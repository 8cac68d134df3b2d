/*
 * Listens for connectivity-change broadcasts and republishes each one as a NetworkEven on the
 * default EventBus. The event's flag is set from NetworkUtil.isNetworkAvailable, and broadcasts
 * with any other action are ignored.
 */
package com.velbevio.weinicaishuicommonbusiness.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.velbevio.weinicaishuicommonbusiness.common.even.NetworkEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络状态广播接收者
 */

public class NetworkReceiver extends BroadcastReceiver {

    private final static String TAG = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //网络状态改变的广播
        if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            //网络是否可用 true/false
            if (NetworkUtil.isNetworkAvailable(context)) {
                // Both branches post a newly built event and differ only in the flag, which is
                // true here and false in the else branch.
                NetworkEven networkEven = new NetworkEven();
                networkEven.setNetworkAvaiable(true);
                EventBus.getDefault().post(networkEven);

            } else {
                NetworkEven networkEven = new NetworkEven();
                networkEven.setNetworkAvaiable(false);
                EventBus.getDefault().post(networkEven);
            }
        }
    }

    /**
     * Maps a type code to a display label: 0 gives the mobile-data label, 1 gives the Wi-Fi label,
     * and any other value returns an empty string.
     */
    private String  getConnectionType(int type){
        String connType = "";
        if (type == 0) {
            connType = "4G网络数据";
        } else if (type == 1) {
            connType = "WIFI网络";
        }
        return connType;
    }
}
