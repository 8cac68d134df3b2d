/*
 * Exercises the connection object g with listeners that record each callback in told and return a
 * chosen value from the connect callback. The first test connects with a listener answering 0 and
 * sees the info stored in g_3 under its key. A second connection with a listener answering -1
 * leaves no entry. On disconnect, the key leaves g_3 and h_2 keeps only the other owner's entries.
 * The second test shows the same h_2 clearing after a connection whose listener answered -1.
 */
package com.igexin.push.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import com.igexin.push.core.f;
import com.igexin.sdk.aidl.a;
import com.velbevio.worldscan.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** J17: g, the push SDK's connection to a remote service, run on the stand-in's internals. */
@RunWith(HostRunner.class)
public class GTest {
    private final List<String> told = new ArrayList<>();

    @Test
    public void connectRegistersTheServiceAndDisconnectRequeuesItsPendingRequests() {
        c owner = new c();
        b info = new b("owner-1", "com.example.push", listener(0));
        g connection = new g(owner, info, "k1");
        // A static flag, so it is turned on for this test and back off at the end to avoid
        // reaching other tests.
        com.igexin.push.core.g.l = true;
        connection.onServiceConnected(null, new Binder());
        assertSame(info, owner.g_3.get("k1"));
        assertNotNull(info.a());
        // The listener saw the connect for key k1 and then the network callback, in that order.
        assertEquals("[connected k1, network]", told.toString());

        // A listener answering -1 leaves no entry under k2.
        new g(owner, new b("owner-2", "com.example.push", listener(-1)), "k2").onServiceConnected(null, new Binder());
        assertFalse(owner.g_3.containsKey("k2"));

        // Two pending entries name owner-1 and one names owner-2. After owner-1 disconnects, only
        // S-9 remains, and S-42 shows up in f.a().g() with a equal to 42.
        owner.h_2.put("S-42", "owner-1");
        owner.h_2.put("T-7", "owner-1");
        owner.h_2.put("S-9", "owner-2");
        connection.onServiceDisconnected(null);
        assertFalse(owner.g_3.containsKey("k1"));
        assertEquals(42, f.a().g().get("S-42").a);
        assertEquals("[S-9]", owner.h_2.keySet().toString());
        com.igexin.push.core.g.l = false;
    }

    /** A service whose connection was refused still has its pending requests requeued when it disconnects. */
    @Test
    public void refusedServiceThatDisconnectsRequeuesItsPendingRequests() {
        c owner = new c();
        g connection = new g(owner, new b("owner-3", "com.example.push", listener(-1)), "k3");
        connection.onServiceConnected(null, new Binder());
        owner.h_2.put("S-77", "owner-3");

        connection.onServiceDisconnected(null);

        assertEquals(77, f.a().g().get("S-77").a);
        assertTrue(owner.h_2.isEmpty());
    }

    /**
     * Each listener appends a line to told for every callback and returns the given answer from
     * onASNLConnected.
     */
    private b.Listener listener(int answer) {
        return new b.Listener() {
            @Override
            public int onASNLConnected(a service, String packageName, String key, int flags) {
                told.add("connected " + key);
                return answer;
            }

            @Override
            public void onASNLNetworkConnected() {
                told.add("network");
            }
        };
    }
}
