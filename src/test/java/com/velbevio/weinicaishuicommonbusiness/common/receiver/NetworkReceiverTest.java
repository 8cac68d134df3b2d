/*
 * Checks that connectivity broadcasts reach EventBus subscribers as NetworkEven events carrying
 * the current state. A Heard subscriber records every event it receives. The shadow
 * ConnectivityManager's active network is set first to none and then to a connected Wi-Fi network,
 * with a CONNECTIVITY_ACTION broadcast sent after each change. The main looper is idled after
 * every broadcast so the receiver runs before the state changes again. The test then expects
 * exactly two events, unavailable and then available, in that order.
 */
package com.velbevio.weinicaishuicommonbusiness.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.velbevio.weinicaishuicommonbusiness.common.even.NetworkEven;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The app's start registers NetworkReceiver: a connectivity change posts NetworkEven with the current state. */
@RunWith(HostRunner.class)
public class NetworkReceiverTest {

    @Test
    public void connectivityChangePostsNetworkEven() {
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        try {
            ConnectivityManager manager = AppHost.app().getSystemService(ConnectivityManager.class);
            shadowOf(manager).setActiveNetworkInfo(null);
            AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Runs the queued broadcast now, while the active network is still null, so the first
            // event reflects that state.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();

            // Two broadcasts must give exactly two events, so the receiver posts once per
            // broadcast.
            assertEquals(2, heard.events.size());
            assertFalse(heard.events.get(0).isNetworkAvaiable());
            assertTrue(heard.events.get(1).isNetworkAvaiable());
        } finally {
            // Unregistering in finally keeps the default bus from holding this subscriber into
            // later tests, even when an assertion fails.
            EventBus.getDefault().unregister(heard);
        }
    }

    public static class Heard {
        final List<NetworkEven> events = new ArrayList<>();

        @Subscribe
        public void network(NetworkEven even) {
            events.add(even);
        }
    }
}
